/*
 * Periodic refresh for the download page: each run reads downloads and torrents, sorts them with
 * the page's comparators, passes them to the adapter and refreshes the error panel and list
 * controller. It reads the page's fields on every run, so a replaced adapter or panel is picked up
 * on the next tick.
 */
package megabyte.dm.tabs;

import java.util.Collections;
import java.util.List;

import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.pojo.Torrent;

final class RefreshTask implements Runnable {

    final DownloadManagerPage page;

    RefreshTask(DownloadManagerPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // Reposted before the refresh runs, so the next run is already queued. onPause cancels it
        // with removeCallbacks.
        page.handler.postDelayed(page.refreshRunnable, page.refreshInterval);

        List<DownloadInfo> downloads = page.downloadManagerData.getDownloads();
        Collections.sort(downloads, page.downloadComparator);

        List<Torrent> torrents = TorrentManagerJni.getInstance().getTorrents();
        Collections.sort(torrents, page.torrentComparator);

        page.adapter.updateData(downloads, torrents);

        page.errorPanel.refresh();
        page.downloadListController.update();
    }
}
