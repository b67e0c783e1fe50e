package megabyte.dm.support;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class FileNameSanitizer {
    private static final String TAG = FileNameSanitizer.class.getSimpleName();

    private FileNameSanitizer() {
    }

    /**
     * Decoding comes first so that percent escapes are transliterated and filtered as plain
     * characters. A name that is not valid percent-encoding is filtered as it is. A null input
     * returns the argument unchanged through the catch.
     */
    public static String sanitizeFileName(String fileName) {
        try {
            String retval = fileName;
            try {
                retval = URLDecoder.decode(fileName, "UTF-8");
            } catch (IllegalArgumentException e) {
                // A bare '%' is no escape: the name is kept undecoded.
            }
            retval = Transliterator.transliterate(retval);
            retval = FileUtils.stripIllegalChars(retval).trim();

            // Remove all characters at the beginning which are not alphanumeric
            String toCheck = retval.trim();
            int pos = 0;
            for (pos = 0; pos < toCheck.length(); pos++) {
                if (Character.isLetterOrDigit(toCheck.charAt(pos))) {
                    break;
                }
            }
            // Every leading non-alphanumeric character goes, so "..hidden" becomes "hidden".
            retval = retval.substring(pos);

            // If nothing is left, use the original string but URL encoded
            if (retval.length() > 0) {
                fileName = retval;
            } else {
                // URLEncoder leaves dots as they are and turns spaces into '+'.
                fileName = URLEncoder.encode(fileName, "UTF-8");
                //
                // Change the remaining dots to their URL encoding
                //
                fileName = fileName.replace(".", "%2E");
            }

        } catch (Exception e) {
            // If anything goes wrong, simply return the original filename
        }
        return fileName;
    }
}
