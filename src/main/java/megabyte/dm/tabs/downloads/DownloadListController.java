package megabyte.dm.tabs.downloads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;

import megabyte.dm.R;
import megabyte.dm.downloadmanager.DownloadItem;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.torrentmanager.TorrentDownloader;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.pojo.Torrent;

/**
 * Tapping a row of the download list offers what can be done with that download or torrent:
 * pause or resume, and remove (a torrent with or without its files).
 */
public class DownloadListController implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    private final Activity activity;
    private final DownloadItem downloadManager = new DownloadItem();
    private final TorrentDownloader torrentManager = new TorrentDownloader();

    private Dialog dialog;
    private Object item;
    private int[] actions;

    public DownloadListController(Activity activity, View rootView) {
        this.activity = activity;
        ((ListView) rootView.findViewById(R.id.downloadList)).setOnItemClickListener(this);
    }

    /**
     * Keeps the open choice in step with its download or torrent: closed once it is gone, shown
     * again with the actions its state now offers.
     */
    public void update() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A Torrent is a snapshot, so its current state is read again.
        if (item instanceof Torrent) {
            item = TorrentManagerJni.getInstance().getTorrent(((Torrent) item).getId());
        }
        if (item == null || !Arrays.equals(actions, getActions(item))) {
            dialog.dismiss();
            if (item != null) {
                show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position);
        show();
    }

    private void show() {
        actions = getActions(item);
        String[] labels = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = activity.getString(actions[i]);
        }
        String title = item instanceof Torrent ? ((Torrent) item).getDisplayName() : ((DownloadInfo) item).getName();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setItems(labels, this).show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (item instanceof Torrent) {
            Torrent torrent = (Torrent) item;
            switch (actions[which]) {
            case R.string.downloadActionPause:
                torrentManager.pause(torrent.getId());
                break;
            case R.string.downloadActionResume:
                torrentManager.resume(torrent.getId());
                break;
            default:
                torrentManager.remove(torrent.getId(), actions[which] == R.string.downloadActionRemoveWithFiles);
            }
        } else {
            long id = ((DownloadInfo) item).getId();
            switch (actions[which]) {
            case R.string.downloadActionPause:
                downloadManager.pause(id);
                break;
            case R.string.downloadActionResume:
                downloadManager.resume(id);
                break;
            default:
                downloadManager.remove(id);
            }
        }
    }

    /**
     * A finished download can only be removed; an active or waiting one can be paused, any other
     * resumed.
     */
    private static int[] getActions(Object item) {
        if (item instanceof Torrent) {
            return new int[]{((Torrent) item).isRunning() ? R.string.downloadActionPause : R.string.downloadActionResume,
                    R.string.downloadActionRemove, R.string.downloadActionRemoveWithFiles};
        }
        DownloadInfo download = (DownloadInfo) item;
        if (download.isCompleted()) {
            return new int[]{R.string.downloadActionRemove};
        }
        boolean pausable = download.isActive() || download.getStatus() == DownloadInfo.STATUS_WAITING;
        return new int[]{pausable ? R.string.downloadActionPause : R.string.downloadActionResume, R.string.downloadActionRemove};
    }
}
