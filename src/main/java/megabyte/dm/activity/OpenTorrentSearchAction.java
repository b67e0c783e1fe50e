package megabyte.dm.activity;

final class OpenTorrentSearchAction implements Runnable {
    private final MainActivity activity;

    OpenTorrentSearchAction(MainActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.access$1300(activity, activity.torrentSearchView);
    }
}
