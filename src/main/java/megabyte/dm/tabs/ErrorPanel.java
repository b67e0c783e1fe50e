/*
 * Shows at most one error banner above the download list, chosen from the current downloads and
 * torrents each time refresh is called. Priority is fixed: a connection-down error while no
 * network is available, then a connection-down error while network use is not allowed, then any
 * low-battery error; with none of these the container is emptied and hidden. showPanel inflates
 * the chosen banner into the container and sets a click listener that opens either system settings
 * or the app preferences.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import megabyte.dm.R;
import megabyte.dm.downloadmanager.DownloadItem;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.support.NetworkStatus;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.pojo.Torrent;

final class ErrorPanel
{
    private LayoutInflater layoutInflater;

    private FrameLayout container;
    /**
     * Package-private so the two click listeners can start activities with it.
     */
    Context context;

    /**
     * This instance is separate from the one held by DownloadManagerPage.
     */
    private DownloadItem downloadManagerData = new DownloadItem();

    private View.OnClickListener connectionHelpListener = new ConnectionHelpClickListener(this);

    private View.OnClickListener settingsListener = new OpenSettingsClickListener(this);

    public ErrorPanel(Activity activity, FrameLayout container)
    {
        this.context = activity;
        this.container = container;
        this.layoutInflater = activity.getLayoutInflater();
    }

    public final void refresh()
    {
        List<DownloadInfo> downloads = downloadManagerData.getDownloads();
        List<Torrent> torrents = TorrentManagerJni.getInstance().getTorrents();

        // Example: with no network but no item reporting a connection-down error this is false,
        // and the checks fall through to the allowed-network and battery tests.
        boolean isNetworkDown = !NetworkStatus.isNetworkAvailable() &&
                hasConnectionDownError(downloads, torrents);

        if(isNetworkDown){
            showPanel(R.layout.download_manager_connection_down_error, settingsListener);
        }
        else if(!NetworkStatus.isNetworkAllowed() && hasConnectionDownError(downloads, torrents))
        {
            showPanel(R.layout.download_manager_download_connection_down_error, connectionHelpListener);
        }
        else
        {
            // Downloads are checked first and torrents only if no download has a battery error; a
            // single hit in either list is enough.
            boolean hasBatteryError = false;
            for(DownloadInfo downloadInfo : downloads)
            {
                if(downloadInfo.hasLowBatteryError())
                {
                    hasBatteryError = true;
                    break;
                }
            }

            if(!hasBatteryError)
            {
                for(Torrent torrent : torrents)
                {
                    if(torrent.getError().isLowBatteryError())
                    {
                        hasBatteryError = true;
                        break;
                    }
                }
            }

            if(hasBatteryError)
                showPanel(R.layout.download_manager_low_battery_error, connectionHelpListener);
            else
            {
                container.removeAllViews();
                // Gone, so the empty container takes no space.
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the previous banner before inflating, so repeated refreshes never stack layouts;
     * inflate with a non-null root attaches the new layout to the container.
     */
    private void showPanel(int layoutRes, View.OnClickListener listener)
    {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        layoutInflater.inflate(layoutRes, container);
        container.setOnClickListener(listener);
    }

    /**
     * Returns true on the first download or torrent reporting a connection-down error; two empty
     * lists give false.
     */
    private static boolean hasConnectionDownError(List<DownloadInfo> downloads,
                                                  List<Torrent> torrents)
    {
        for(DownloadInfo downloadInfo : downloads)
            if(downloadInfo.hasConnectionDownError())
                return true;

        for(Torrent torrent : torrents)
            if(torrent.getError().isConnectionDownError())
                return true;

        return false;
    }
}
