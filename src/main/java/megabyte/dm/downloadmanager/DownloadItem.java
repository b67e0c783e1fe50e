package megabyte.dm.downloadmanager;

import java.util.List;

import megabyte.dm.activity.internal.DownloadStartReceiver;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.support.FileUtils;
import megabyte.dm.support.PathUtil;

/**
 * What the rest of the app asks of HTTP downloads. Every instance talks to the one DownloadEngine,
 * which the first use starts, restoring the stored downloads. Answers and changes come back as
 * DownloadManagerMessages broadcasts.
 */
public class DownloadItem {

    /**
     * Starts the engine, which restores the stored downloads.
     */
    public void start() {
        DownloadEngine.getInstance();
    }

    /**
     * A copy, which the caller may sort.
     */
    public List<DownloadInfo> getDownloads() {
        return DownloadEngine.getInstance().getDownloads();
    }

    /**
     * Downloads url into the download directory, under name.
     */
    public void enqueue(String name, String url) {
        DownloadEngine.getInstance().enqueue(name, url);
        DownloadStartReceiver.send(name);
    }

    /**
     * The file name is made from the last segment of the URL.
     */
    public void enqueue(String url) {
        enqueue(FileUtils.toFileName(PathUtil.getLastSegment(url)), url);
    }

    public void pause(long id) {
        DownloadEngine.getInstance().pause(id);
    }

    public void resume(long id) {
        DownloadEngine.getInstance().resume(id);
    }

    public void remove(long id) {
        DownloadEngine.getInstance().remove(id);
    }
}
