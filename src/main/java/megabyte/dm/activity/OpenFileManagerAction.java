/*
 * Drawer action that switches MainActivity to its file manager view through showView.
 */
package megabyte.dm.activity;

final class OpenFileManagerAction implements Runnable {
    private final MainActivity activity;

    OpenFileManagerAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showView(activity.fileManagerView);
    }
}
