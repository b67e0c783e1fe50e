package megabyte.dm.tabs.browser.core;

import java.util.Locale;

import megabyte.dm.support.FileType;
import megabyte.dm.support.FileTypes;
import megabyte.dm.support.FileUtils;
import megabyte.dm.support.PathUtil;
import megabyte.dm.support.TorrentLinks;

/**
 * Shortens a link to the name of the file it points at.
 */
public final class UrlShortener {

    /**
     * The name for a torrent link, or for a link whose last segment has a known file type
     * extension; null for any other link, which is a page to browse. FileTypes counts web pages
     * (htm, html) as documents, but the browser shows them.
     */
    public final String getFileName(String url) {
        if (TorrentLinks.isTorrentLink(url)) {
            return TorrentLinks.getTorrentName(url);
        }
        String segment = PathUtil.getLastSegment(url);
        int dot = segment.lastIndexOf('.');
        String extension = segment.substring(dot + 1).toLowerCase(Locale.US);
        if (dot < 0 || extension.matches("x?html?") || FileTypes.getFileType(extension) == FileType.OTHER) {
            return null;
        }
        return FileUtils.toFileName(segment);
    }
}
