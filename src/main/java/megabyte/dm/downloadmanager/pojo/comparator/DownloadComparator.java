package megabyte.dm.downloadmanager.pojo.comparator;

import java.util.Comparator;

import megabyte.dm.downloadmanager.pojo.DownloadInfo;

/**
 * Orders downloads by name, ignoring case, like the torrents beside them.
 */
public class DownloadComparator implements Comparator<DownloadInfo> {
    @Override
    public int compare(DownloadInfo first, DownloadInfo second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
