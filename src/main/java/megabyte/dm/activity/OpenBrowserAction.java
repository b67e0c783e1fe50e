package megabyte.dm.activity;

final class OpenBrowserAction implements Runnable {
    private final MainActivity activity;

    OpenBrowserAction(MainActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.access$1300(activity, activity.browserView);
    }
}
