package megabyte.dm.torrentmanager;

import java.io.File;

/* Callback applied to each file of a torrent. */
interface FileCallback {
    /**
     * Called once per torrent file, with its path already joined to the save path.
     */
    void accept(File file);
}
