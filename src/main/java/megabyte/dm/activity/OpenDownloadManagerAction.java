/*
 * Drawer action that switches MainActivity to its download manager view by handing it to showView.
 */
package megabyte.dm.activity;

final class OpenDownloadManagerAction implements Runnable {
    private final MainActivity activity;

    OpenDownloadManagerAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showView(activity.downloadManagerView);
    }
}
