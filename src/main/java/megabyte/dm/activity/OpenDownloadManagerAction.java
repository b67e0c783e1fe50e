package megabyte.dm.activity;

final class OpenDownloadManagerAction implements Runnable {
    private final MainActivity activity;

    OpenDownloadManagerAction(MainActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.access$1300(activity, activity.downloadManagerView);
    }
}
