package megabyte.dm.downloadmanager.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import megabyte.dm.R;
import megabyte.dm.activity.MainActivity;

/**
 * Builds the notification of a finished download or torrent. Tapping it opens MainActivity with
 * the target view as its APP_START_VIEW extra.
 */
public class FinishedNotificationBuilder {
    private static final String CHANNEL_ID = "downloads";

    private final Context context;
    private String title;
    private String targetView = "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM";

    public FinishedNotificationBuilder(Context context) {
        this.context = context;
    }

    public FinishedNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public FinishedNotificationBuilder setTargetView(String targetView) {
        this.targetView = targetView;
        return this;
    }

    public Notification build() {
        return create(context, android.R.drawable.stat_sys_download_done, title, targetView)
                .setContentText(context.getString(R.string.downloadStateSuccessful))
                .setAutoCancel(true)
                .build();
    }

    /**
     * From API 26 a notification shows only in a channel, so the shared one is created first.
     */
    static Notification.Builder create(Context context, int icon, String title, String targetView) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.initEntryDownloadManager), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class).putExtra("APP_START_VIEW", targetView)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each target view gets its own request code, so the two kinds of intent don't replace
        // each other's extra.
        return builder.setSmallIcon(icon).setContentTitle(title).setContentIntent(PendingIntent.getActivity(context,
                targetView.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
