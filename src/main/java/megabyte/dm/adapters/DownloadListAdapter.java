/*
 * Positions 0 to downloads.size() - 1 are downloads and the rest are torrents: with 3 downloads
 * and 2 torrents, position 4 is torrents.get(1). Every torrent row goes through asDownload, so one
 * row layout and the DownloadStatusText helpers serve both kinds. updateData swaps in both lists
 * by reference and redraws, so the lists must not change underneath the adapter without a call to
 * it.
 */
package megabyte.dm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import megabyte.dm.R;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.support.DownloadStatusText;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;

/**
 * Rows of the download manager list: the downloads first, then the torrents. Items are
 * DownloadInfo or Torrent; a torrent is shown through the same status texts as a download.
 */
public class DownloadListAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private List<DownloadInfo> downloads;
    private List<Torrent> torrents;

    public DownloadListAdapter(Activity activity, List<DownloadInfo> downloads, List<Torrent> torrents) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.downloads = downloads;
        this.torrents = torrents;
    }

    public void updateData(List<DownloadInfo> downloads, List<Torrent> torrents) {
        this.downloads = downloads;
        this.torrents = torrents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return downloads.size() + torrents.size();
    }

    @Override
    public Object getItem(int position) {
        return position < downloads.size() ? downloads.get(position) : torrents.get(position - downloads.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.download_list_item, parent, false);
        Object item = getItem(position);
        DownloadInfo download = item instanceof Torrent ? asDownload((Torrent) item) : (DownloadInfo) item;
        // Progress is a percentage of the total: 250 of 1000 bytes gives 100 * 250 / 1000 = 25. A
        // total of zero or less shows 0 instead of dividing by zero, and the product is worked out
        // in long before the cast.
        long total = download.getTotalBytes();

        ((TextView) row.findViewById(R.id.downloadName)).setText(download.getName());
        ((ProgressBar) row.findViewById(R.id.downloadProgressBar)).setProgress(total > 0 ? (int) (100 * download.getBytesSoFar() / total) : 0);
        ((TextView) row.findViewById(R.id.downloadProgress)).setText(DownloadStatusText.getProgressText(download));
        ((TextView) row.findViewById(R.id.downloadSpeed)).setText(DownloadStatusText.getSpeedText(download));
        TextView status = row.findViewById(R.id.downloadStatus);
        status.setText(DownloadStatusText.getStatusText(download));
        // DownloadStatusText gives a color resource id, resolved here against the activity's
        // resources.
        status.setTextColor(activity.getResources().getColor(DownloadStatusText.getStatusColor(download)));
        return row;
    }

    /**
     * The torrent's state in download terms: a condition the app paused it with waits, another
     * error fails, a complete one is finished.
     */
    private static DownloadInfo asDownload(Torrent torrent) {
        TorrentErrorCode error = torrent.getError();
        // The wait checks run in this order, so a torrent stopped for both connection and battery
        // reports the connection wait.
        int waitReason = error.isConnectionDownError() ? DownloadInfo.WAITING_FOR_CONNECTION
                : error.isLowBatteryError() ? DownloadInfo.WAITING_FOR_BATTERY
                : error.isDownloadScheduleError() ? DownloadInfo.WAITING_FOR_SCHEDULE : 0;
        // Waiting wins over failed, failed over finished and finished over running; a torrent that
        // is none of these shows as paused.
        int status = waitReason != 0 ? DownloadInfo.STATUS_WAITING
                : error.isError() ? DownloadInfo.STATUS_FAILED
                : torrent.isFinished() ? DownloadInfo.STATUS_SUCCESSFUL
                : torrent.isRunning() ? DownloadInfo.STATUS_RUNNING : DownloadInfo.STATUS_PAUSED;
        // Built afresh on every getView call from the torrent's current sizes and state, and never
        // kept.
        return new DownloadInfo(0, torrent.getDisplayName(), null, null, status, waitReason,
                torrent.getTotalSize(), torrent.getDownloadedSize(), false);
    }
}
