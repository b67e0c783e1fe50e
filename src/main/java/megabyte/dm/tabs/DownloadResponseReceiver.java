/*
 * Broadcast receiver for download manager responses that first reports failed pause or resume
 * requests with a short toast, then runs the same refresh as RefreshTask: fetch, sort, update the
 * adapter, refresh the error panel and list controller. Any exception thrown along the way is
 * caught and dropped, so it ends this update early and is not rethrown.
 */
package megabyte.dm.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.downloadmanager.DownloadManagerMessages;
import megabyte.dm.downloadmanager.MessageType;
import megabyte.dm.downloadmanager.ResponseStatus;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.pojo.Torrent;

final class DownloadResponseReceiver extends BroadcastReceiver
{
    final DownloadManagerPage page;

    DownloadResponseReceiver(DownloadManagerPage page)
    {
        super();
        this.page = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            MessageType messageType = DownloadManagerMessages.getMessageType(intent.getAction());
            // Only a pause response whose RESP_STATUS_PARAM extra maps to PAUSE_NOT_SUPPORTED
            // shows the toast; other pause statuses go straight to the refresh.
            boolean pauseDownload = messageType == MessageType.PAUSE_DOWNLOAD_RESP;
            // If the intent carries no extras, getExtras returns null and the resulting exception
            // is caught below, skipping the refresh as well.
            if(pauseDownload && DownloadManagerMessages.getResponseStatus(intent.getExtras()
                    .getString("RESP_STATUS_PARAM")) == ResponseStatus.PAUSE_NOT_SUPPORTED)
            {
                Toast.makeText(context,
                        context.getResources()
                                .getString(R.string.pauseUnsupportedForDownload),
                        Toast.LENGTH_SHORT).show();
            } else
            if(messageType == MessageType.RESUME_DOWNLOAD_RESP
                    && DownloadManagerMessages.getResponseStatus(intent.getExtras()
                    .getString("RESP_STATUS_PARAM")) == ResponseStatus.NOK)
            {
                Toast.makeText(context,
                        context.getResources()
                                .getString(R.string.resumeFailedForDownload),
                        Toast.LENGTH_SHORT).show();
            }

            // Neither toast branch returns, so every action this receiver is registered for, not
            // just pause and resume, ends in a refresh.
            List<DownloadInfo> downloads = page.downloadManagerData.getDownloads();
            Collections.sort(downloads, page.downloadComparator);

            List<Torrent> torrents = TorrentManagerJni.getInstance().getTorrents();
            Collections.sort(torrents, page.torrentComparator);

            page.adapter.updateData(downloads, torrents);

            page.errorPanel.refresh();
            page.downloadListController.update();
        }
        catch(Exception e)
        {
        }
    }
}
