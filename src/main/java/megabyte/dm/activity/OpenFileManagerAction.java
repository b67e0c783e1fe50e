package megabyte.dm.activity;

final class OpenFileManagerAction implements Runnable {
    private final MainActivity activity;

    OpenFileManagerAction(MainActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.access$1300(activity, activity.fileManagerView);
    }
}
