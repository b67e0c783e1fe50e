package megabyte.dm.support;

import java.text.Normalizer;

/**
 * Turns letters into plain Latin ones so that file names stay readable on any file system.
 */
public final class Transliterator {
    private static final String CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяіїєґ";
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n",
            "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya", "i", "yi", "ye", "g"};
    private static final String SPECIAL = "ßæøłđœþ";
    private static final String[] SPECIAL_LATIN = {"ss", "ae", "o", "l", "d", "oe", "th"};

    private Transliterator() {
    }

    /**
     * Accents are dropped ("é" gives "e"), Cyrillic and a few other letters are spelled in Latin
     * ("Жук" gives "Zhuk"); everything else stays as it is.
     */
    public static String transliterate(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char lower = Character.toLowerCase(c);
            int pos = CYRILLIC.indexOf(lower);
            String latin = pos >= 0 ? LATIN[pos] : (pos = SPECIAL.indexOf(lower)) >= 0 ? SPECIAL_LATIN[pos] : null;
            if (latin == null) {
                sb.append(c);
            } else if (lower != c && latin.length() > 0) {
                sb.append(Character.toUpperCase(latin.charAt(0))).append(latin.substring(1));
            } else {
                sb.append(latin);
            }
        }
        // Decomposing splits accented letters into letter and marks; the marks after Latin letters
        // are dropped and the rest is composed again.
        String latin = Normalizer.normalize(sb, Normalizer.Form.NFD).replaceAll("(?<=\\p{IsLatin})\\p{Mn}+", "");
        return Normalizer.normalize(latin, Normalizer.Form.NFC);
    }
}
