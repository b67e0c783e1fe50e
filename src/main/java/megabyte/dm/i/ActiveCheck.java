package megabyte.dm.i;

/**
 * Provides an interface needed for NotificationUpdater
 * to decide whether to keep scheduling notification updates.
 */
public interface ActiveCheck {
    boolean isActive();
}
