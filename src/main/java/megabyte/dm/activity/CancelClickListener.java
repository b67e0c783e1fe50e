package megabyte.dm.activity;

import android.view.View;

/**
 * Closes the download directory picker and leaves the setting as it was.
 */
final class CancelClickListener implements View.OnClickListener {
    private final DownloadDirectoryChangeActivity activity;

    CancelClickListener(DownloadDirectoryChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
