/*
 * Classifies a file by a lowercased key. The key is first looked up in a fixed extension map; if
 * that fails, keys such as r01 count as archive parts, and everything else as other.
 */
package megabyte.dm.support;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public final class FileTypes {
    private static Map extensionTypes = Collections.unmodifiableMap(new FileTypeMap());

    private static List archivePatterns = new ArrayList(Arrays.asList(Pattern.compile("r\\d+")));

    private static Set videoExtensions = new HashSet(Arrays.asList("3gp", "3gpp", "wmv", "mp4", "mkv", "m4v", "mov", "flv", "avi",
            "rmvb", "rm", "ts", "tp", "divx", "xvid", "mpg", "mpeg", "m1v", "m2v", "m2t", "m2ts", "m2p", "qt", "webm"));

    public static FileType getFileType(String fileName) {
        // The whole lowercased argument is the key, with nothing split off at a dot, so it matches
        // only when it equals a map entry exactly; a null argument throws.
        FileType type = (FileType)extensionTypes.get(fileName.toLowerCase());
        if (type == null) {
            fileName = fileName.toLowerCase();
            boolean matches = false;
            for (Pattern pattern : (List<Pattern>) archivePatterns) {
                // matches() needs the whole string: "R01" lowercases to "r01" and matches, while
                // "r01a" and "r" do not.
                if (pattern.matcher(fileName).matches()) {
                    matches = true;
                    break;
                }
            }
            if (matches) {
                return FileType.ARCHIVE;
            } else {
                type = FileType.OTHER;
            }
        }
        return type;
    }

    public static boolean isVideoFile(String fileName) {
        FileType type = (FileType)extensionTypes.get(fileName.toLowerCase());
        // Relies on the map alone, so a name absent from it is not video.
        return type != null && type == FileType.VIDEO;
    }
}
