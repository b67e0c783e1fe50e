/*
 * Handles the positive button of the new-download dialog. It reads the name and URL fields and
 * shows a toast when the URL is empty. Torrent links go to TorrentDownloader and anything else is
 * queued as a DownloadItem; in every case it then reports onSubmitted to the callback.
 */
package megabyte.dm.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import megabyte.dm.R;
import megabyte.dm.downloadmanager.DownloadItem;
import megabyte.dm.torrentmanager.TorrentDownloader;

final class AddDownloadClickListener implements DialogInterface.OnClickListener {
    private final DialogCallback callback;
    private final EditText nameEdit;
    private final EditText urlEdit;
    private final Activity activity;

    AddDownloadClickListener(DialogCallback callback, EditText nameEdit, EditText urlEdit, Activity activity) {
        this.callback = callback;
        this.nameEdit = nameEdit;
        this.urlEdit = urlEdit;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            String name = nameEdit.getText().toString();
            String url = urlEdit.getText().toString();

            // An empty URL only shows the toast: no download is started, yet onSubmitted still
            // runs.
            if (url.length() == 0) {
                Toast.makeText(activity, R.string.newDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT).show();
            } else {
                if (TorrentLinks.isTorrentLink(url)) {
                    TorrentDownloader torrentDownloader = new TorrentDownloader();
                    torrentDownloader.download(url);
                } else {
                    DownloadItem downloadItem = new DownloadItem();

                    // The name is not trimmed, so a name made only of spaces counts as given.
                    if (name.length() > 0) {
                        downloadItem.enqueue(name, url);
                    } else {
                        downloadItem.enqueue(url);
                    }
                }
            }
        } finally {
            // Inside finally so the callback fires even when starting the download throws.
            callback.onSubmitted();
        }
    }
}
