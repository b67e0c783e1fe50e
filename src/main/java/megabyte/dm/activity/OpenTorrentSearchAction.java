/*
 * Drawer action that switches MainActivity to its torrent search view through showView.
 */
package megabyte.dm.activity;

final class OpenTorrentSearchAction implements Runnable {
    private final MainActivity activity;

    OpenTorrentSearchAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showView(activity.torrentSearchView);
    }
}
