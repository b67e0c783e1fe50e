/*
 * Drawer action that finishes MainActivity; it stops nothing else, such as running downloads.
 */
package megabyte.dm.activity;

final class QuitAction implements Runnable {
    private final MainActivity activity;

    QuitAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
