package megabyte.dm.support;

import java.util.regex.Pattern;

public final class PathUtil {
    /**
     * A scheme followed by "://", as in "http://" or "ftp://".
     */
    private static final Pattern PROTOCOL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);

    /**
     * A scheme followed by ':', as in "file:" or "javascript:". A dot or a port number after the
     * colon means a host instead, as in "example.com:8080".
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+-]*:(?!\\d).*", Pattern.DOTALL);

    private PathUtil() {
    }

    /**
     * The part of the URL after the last separator of its path, without query or fragment, still
     * URL encoded: "http://h/a/b%20c.zip?x=1" gives "b%20c.zip".
     */
    public static String getLastSegment(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        int hostStart = path.indexOf("://");
        int pos = path.lastIndexOf(FileUtils.PATH_SEPARATOR);
        return hostStart < 0 || pos > hostStart + 2 ? path.substring(pos + 1) : "";
    }

    public static boolean hasProtocol(String url) {
        return PROTOCOL.matcher(url).matches();
    }

    public static boolean hasScheme(String url) {
        return SCHEME.matcher(url).matches();
    }
}
