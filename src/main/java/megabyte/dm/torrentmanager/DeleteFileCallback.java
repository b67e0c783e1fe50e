/*
 * Adds each file it is given to the media store by absolute path; it serves as the command
 * thread's mediaFileAdder for finished torrents.
 */
package megabyte.dm.torrentmanager;

import java.io.File;

import megabyte.dm.support.MediaStoreHelper;

final class DeleteFileCallback implements FileCallback {
    final TorrentCommandThread manager;

    DeleteFileCallback(TorrentCommandThread manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(File file) {
        MediaStoreHelper.addToMediaStore(file.getAbsolutePath());
    }
}
