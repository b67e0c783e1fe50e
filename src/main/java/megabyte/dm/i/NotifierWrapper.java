package megabyte.dm.i;

import android.app.Notification;

/**
 * Simple wrapper to make it easier to make Notifiers thread safe.
 */
public final class NotifierWrapper implements Notifier {
    private Notifier delegate;

    public NotifierWrapper(Notifier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final synchronized void notify(int id, Notification notification) {
        delegate.notify(id, notification);
    }

    @Override
    public final synchronized void cancel(int id) {
        delegate.cancel(id);
    }
}
