/*
 * Declares how code posts and cancels notifications by integer id.
 */
package megabyte.dm.i;

import android.app.Notification;

public interface Notifier {
    void notify(int id, Notification notification);
    void cancel(int id);
}
