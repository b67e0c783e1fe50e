package megabyte.dm.support;

import java.io.File;
import java.util.LinkedList;

public final class FileUtils {
    public static final String PATH_SEPARATOR = "/";

    /**
     * The file system root, the volume of any path that no storage volume contains.
     */
    public static final String DEFAULT_PATH = PATH_SEPARATOR;

    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    private FileUtils() {
    }

    /**
     * Turns a URL path segment into a file name that can be saved. A link with no name, to a host
     * or a directory ("/" at its end), names the page the server sends for it: "index.html".
     */
    public static String toFileName(String path) {
        String name = FileNameSanitizer.sanitizeFileName(path);
        return name.isEmpty() ? "index.html" : name;
    }

    /**
     * "/a/b/c.apk" gives "/a/b"; a name without a separator gives "".
     */
    public static String getParentPath(String path) {
        int pos = path.lastIndexOf(PATH_SEPARATOR);
        return pos > 0 ? path.substring(0, pos) : pos == 0 ? PATH_SEPARATOR : "";
    }

    /**
     * True when file lies somewhere below directory; directory itself is not within itself.
     */
    public static boolean isWithin(File file, File directory) {
        File dir = new File(normalizePath(directory.getAbsolutePath()));
        for (File parent = new File(normalizePath(file.getAbsolutePath())).getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the characters that FAT and most other file systems refuse in a name, and control
     * characters.
     */
    public static String stripIllegalChars(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= ' ' && c != 127 && ILLEGAL_CHARS.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Absolute path with "." and ".." resolved and repeated separators dropped, ending with one
     * separator, so that a prefix test against it matches only paths inside that directory:
     * "/sdcard//dm/./x/../" gives "/sdcard/dm/".
     */
    public static String normalizePath(String path) {
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : new File(path).getAbsolutePath().split(PATH_SEPARATOR)) {
            if (segment.equals("..")) {
                if (!segments.isEmpty()) {
                    segments.removeLast();
                }
            } else if (segment.length() > 0 && !segment.equals(".")) {
                segments.add(segment);
            }
        }
        StringBuilder sb = new StringBuilder(PATH_SEPARATOR);
        for (String segment : segments) {
            sb.append(segment).append(PATH_SEPARATOR);
        }
        return sb.toString();
    }
}
