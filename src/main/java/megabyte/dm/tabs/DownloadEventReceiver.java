/*
 * Broadcast receiver for torrent manager events that rebuilds the download page's list on every
 * broadcast, whatever its action. It reads downloads from the page's DownloadItem and torrents
 * from the TorrentManagerJni singleton, sorts each in place with the page's comparators, passes
 * both to the adapter, then refreshes the error panel and the list controller.
 */
package megabyte.dm.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.pojo.Torrent;

final class DownloadEventReceiver
        extends BroadcastReceiver {
    final DownloadManagerPage page;

    DownloadEventReceiver(DownloadManagerPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        List<DownloadInfo> downloads = page.downloadManagerData.getDownloads();
        Collections.sort(downloads, page.downloadComparator);

        List<Torrent> torrents = TorrentManagerJni.getInstance().getTorrents();
        Collections.sort(torrents, page.torrentComparator);

        page.adapter.updateData(downloads, torrents);

        page.errorPanel.refresh();
        page.downloadListController.update();
    }
}
