/*
 * Removes each given file's absolute path from the command thread's media store, and is passed to
 * forEachFile before a torrent is removed with its files.
 */
package megabyte.dm.torrentmanager;

import java.io.File;

final class MediaRemoveCallback implements FileCallback {
    final TorrentCommandThread manager;

    MediaRemoveCallback(TorrentCommandThread manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(File file) {
        // The manager's mediaStore is read at call time, not at construction, so it may still be
        // unset when this object is built.
        manager.mediaStore.removeFromMediaStore(file.getAbsolutePath());
    }
}
