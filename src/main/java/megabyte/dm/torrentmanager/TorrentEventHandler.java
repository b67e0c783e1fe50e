/*
 * Handles torrent events on behalf of TorrentCommandThread, using its metadata DAO, media
 * callback, notifications and broadcaster. The start of a metadata download stores the source URI
 * so it can be replayed at the next application start, and resolve, finish or error drops that
 * row. A finished torrent has its files added to the media store and is then paused, removed or
 * left as the finish setting says. Finish and error both cancel the progress notification.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.settings.Settings;
import megabyte.dm.support.AdClickTracker;
import megabyte.dm.torrentmanager.listener.TorrentEventListener;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;
import megabyte.dm.torrentmanager.pojo.UnresolvedTorrentMetaData;

final class TorrentEventHandler implements TorrentEventListener {
    final TorrentCommandThread manager;

    TorrentEventHandler(TorrentCommandThread manager) {
        this.manager = manager;
    }

    @Override
    public final void onMetaDataDownloadStart(TorrentId torrentId, String originalTorrentUri) {
        manager.metaDataDao.insert(new UnresolvedTorrentMetaData(torrentId, originalTorrentUri));
        String tag = TorrentCommandThread.TAG;
        String message = "TorrentId: " + torrentId + " metadata download started from URI:" +
                originalTorrentUri;
    }

    @Override
    public final void onMetaDataReceived(TorrentId torrentId, String resolvedTorrentName,
                                         String torrentFilePath) {
        manager.metaDataDao.delete(torrentId);
        manager.broadcaster.broadcastMetaDataReceived(torrentId);
        String tag = TorrentCommandThread.TAG;
        String message = "TorrentId: " + torrentId + ", resolvedTorrentName: " + resolvedTorrentName +
                ", torrentFilePath: " + torrentFilePath;
    }

    @Override
    public final void onTorrentFinished(TorrentId torrentId) {
        // Fetched before the finish action, since REMOVE_TORRENT may drop the torrent while the
        // finished notification still needs it.
        Torrent finishedTorrent = manager.torrentManager.getTorrent(torrentId);

        // Must run before the switch: forEachFile looks the torrent up by id for its paths, which
        // a removal would prevent.
        manager.forEachFile(torrentId, manager.mediaFileAdder);

        switch (Settings.getOnTorrentFinish()) {
            case PAUSE_TORRENT:
                // Pauses with the graceful flag set.
                manager.torrentManager.pauseTorrent(torrentId, true);
                break;
            case REMOVE_TORRENT:
                // Removes the torrent but keeps its downloaded files.
                manager.torrentManager.removeTorrent(torrentId, false);
                break;
            default:
                break;
        }

        clearTorrentState(torrentId);

        manager.notificationController.showFinishedNotification(finishedTorrent);
        manager.broadcaster.broadcastFinished(torrentId);
        String tag = TorrentCommandThread.TAG;
        String message = "TorrentId: " + torrentId + " finished";
    }

    @Override
    public final void onTorrentError(TorrentId torrentId, int errorCategory, int errorCode) {
        // Combines the category and code into one value for the broadcast and the error report.
        TorrentErrorCode torrentErrorCode = new TorrentErrorCode(errorCategory, errorCode);
        clearTorrentState(torrentId);
        manager.broadcaster.broadcastError(torrentId, torrentErrorCode);
        AdClickTracker.reportTorrentError(torrentErrorCode);
        String tag = TorrentCommandThread.TAG;
        String message = "TorrentId: " + torrentId + ", error category: " + errorCategory + ", error code: " +
                errorCode;
    }

    /**
     * Drops any stored metadata row and cancels the torrent's progress notification.
     */
    private void clearTorrentState(TorrentId torrentId) {
        manager.metaDataDao.delete(torrentId);
        manager.notificationController.cancelNotification(torrentId);
    }
}
