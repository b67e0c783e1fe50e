/*
 * Declares a contract for scheduling torrent remove operations and later reading the scheduled
 * ones back.
 */
package megabyte.dm.torrentmanager.storage;

import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;

public interface TorrentStorage {

    void scheduleRemoveOperation(TorrentRemoveOperation torrentRemoveOperation);

    TorrentRemoveOperation[] getScheduledRemoveOperations();

}
