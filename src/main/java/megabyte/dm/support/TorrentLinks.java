package megabyte.dm.support;

import java.net.URLDecoder;
import java.util.Locale;

public final class TorrentLinks {
    private static final String MAGNET_PREFIX = "magnet:";
    private static final String TORRENT_SUFFIX = ".torrent";

    private TorrentLinks() {
    }

    /**
     * A magnet link, or a URL whose path ends with ".torrent" (query and fragment aside).
     */
    public static boolean isTorrentLink(String url) {
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith(MAGNET_PREFIX) || lower.replaceFirst("[?#].*$", "").endsWith(TORRENT_SUFFIX);
    }

    /**
     * The display name ("dn" parameter) of a magnet link, or the file name of a .torrent URL
     * without its extension. A magnet link without a name gives "".
     */
    public static String getTorrentName(String url) {
        url = url.trim();
        if (url.toLowerCase(Locale.US).startsWith(MAGNET_PREFIX)) {
            int query = url.indexOf('?');
            for (String param : url.substring(query + 1).split("&")) {
                if (param.startsWith("dn=")) {
                    try {
                        return URLDecoder.decode(param.substring(3), "UTF-8");
                    } catch (Exception e) {
                        return param.substring(3);
                    }
                }
            }
            return "";
        }
        String name = FileUtils.toFileName(PathUtil.getLastSegment(url));
        return name.toLowerCase(Locale.US).endsWith(TORRENT_SUFFIX) ? name.substring(0, name.length() - TORRENT_SUFFIX.length()) : name;
    }
}
