package megabyte.dm.torrentmanager;

import java.io.File;

import megabyte.dm.support.MediaStoreHelper;

/**
 * Adds each file to the media store. No file is deleted here, and manager is not read.
 */
final class MediaAddCallback implements FileCallback {
    final TorrentCommandThread manager;

    MediaAddCallback(TorrentCommandThread manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(File file) {
        MediaStoreHelper.addToMediaStore(file.getAbsolutePath());
    }
}
