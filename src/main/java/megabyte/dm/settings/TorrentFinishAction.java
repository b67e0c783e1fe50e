package megabyte.dm.settings;

/**
 * What to do when finished downloading torrent
 */
public enum TorrentFinishAction {

    /**
     * Pause torrent
     */
    PAUSE_TORRENT,

    /**
     * Remove torrent
     */
    REMOVE_TORRENT,

    /**
     * Keep seeding the torrent
     */
    KEEP_SEEDING
}
