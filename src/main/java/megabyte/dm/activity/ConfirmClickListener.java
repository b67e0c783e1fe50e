package megabyte.dm.activity;

import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.settings.Settings;

/**
 * Stores the selected directory as the download directory and closes the picker. With no directory
 * selected the picker stays and says so.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private final DownloadDirectoryChangeActivity activity;

    ConfirmClickListener(DownloadDirectoryChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (File file : (List<File>) activity.fileManagerView.getSelectedFiles()) {
            if (file.isDirectory()) {
                Settings.setDownloadDirectoryRoot(file);
                activity.finish();
                return;
            }
        }
        Toast.makeText(activity, R.string.downloadDirectorySelectMsg, Toast.LENGTH_SHORT).show();
    }
}
