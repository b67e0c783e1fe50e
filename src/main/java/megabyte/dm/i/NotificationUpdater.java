package megabyte.dm.i;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;

/**
 * NotificationUpdater is a wrapper around the system's NotificationManager.
 * <p/>
 * Calls to NotificationUpdater.notify post the notification and schedule
 * periodic updates while the checker reports activity.
 */
public class NotificationUpdater implements Runnable, Notifier {
    private static final String TAG = NotificationUpdater.class.getSimpleName();

    private NotificationManager notificationManager;
    private Handler handler = new Handler();
    private long delay = 5000; // Five seconds
    private boolean scheduled = false;
    private ActiveCheck checker = null;

    public NotificationUpdater(NotificationManager notificationManager, ActiveCheck checker) {
        this.notificationManager = notificationManager;
        this.checker = checker;
    }

    /**
     * Posts this notification, and schedules an update if necessary.
     */
    @Override
    public final void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
        if (false == scheduled){
            handler.post(this);
            scheduled = true;
        }
    }

    @Override
    public final void cancel(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public void run() {
        if (checker.isActive()) {
            rescheduleUpdate();
        } else {
            if (scheduled)
            {
                handler.removeCallbacks(this);
                scheduled = false;
            }
        }
    }



    private void rescheduleUpdate() {
        handler.postDelayed(this, delay);
    }


}
