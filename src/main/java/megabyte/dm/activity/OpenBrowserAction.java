/*
 * Drawer action that brings MainActivity's browser view to the front through showView.
 */
package megabyte.dm.activity;

final class OpenBrowserAction implements Runnable {
    private final MainActivity activity;

    OpenBrowserAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showView(activity.browserView);
    }
}
