package megabyte.dm.downloadmanager.notification;

import android.app.Notification;
import android.content.Context;

/**
 * Builds the ongoing notification of a running download or torrent, with a percent progress bar
 * or an indeterminate one. Tapping it opens the download manager view.
 */
public class ProgressNotificationBuilder {
    private final Context context;
    private String title;
    private boolean indeterminate;
    private int progress;

    public ProgressNotificationBuilder(Context context) {
        this.context = context;
    }

    public ProgressNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProgressNotificationBuilder setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return this;
    }

    /**
     * Percent, 0 to 100.
     */
    public ProgressNotificationBuilder setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public Notification build() {
        return FinishedNotificationBuilder.create(context, android.R.drawable.stat_sys_download, title,
                "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM")
                .setProgress(100, progress, indeterminate)
                .setOngoing(true)
                .build();
    }
}
