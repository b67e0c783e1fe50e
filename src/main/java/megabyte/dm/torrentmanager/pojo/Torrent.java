/*
 * Holds one immutable reading of a torrent's id, name, save path, state, pause flag, sizes and
 * error, and derives the progress and status flags from them. The state is compared against the
 * three int constants, and the pause flag is kept apart from it, so a paused torrent can still
 * report finished or downloading metadata.
 */
package megabyte.dm.torrentmanager.pojo;

/**
 * Snapshot of one torrent as the torrent library reports it. A paused torrent keeps its state and
 * is not running.
 */
public final class Torrent {
    /**
     * Values the state field is matched against; any other value makes isFinished and
     * isDownloadingMetaData both false.
     */
    public static final int STATE_DOWNLOADING_METADATA = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SEEDING = 3;

    private final TorrentId id;
    private final String displayName;
    private final String savePath;
    private final int state;
    private final boolean paused;
    private final long totalSize;
    private final long downloadedSize;
    private final TorrentErrorCode error;

    public Torrent(TorrentId id, String displayName, String savePath, int state, boolean paused,
                   long totalSize, long downloadedSize, TorrentErrorCode error) {
        this.id = id;
        this.displayName = displayName;
        this.savePath = savePath;
        this.state = state;
        this.paused = paused;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.error = error;
    }

    public TorrentId getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 0..100; 0 while the size is unknown (metadata not yet received).
     */
    public int getPercentProgress() {
        // Multiplies before dividing so small fractions are not lost, and integer division
        // truncates: 512 of 2048 gives 51200 / 2048 = 25, and 999 of 1000 gives 99, not 100.
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }

    /**
     * Never null: a torrent without error holds TorrentErrorCode.noErrorCode.
     */
    public TorrentErrorCode getError() {
        return error;
    }

    public boolean isRunning() {
        return !paused;
    }

    public boolean isFinished() {
        return state == STATE_SEEDING;
    }

    public boolean isDownloadingMetaData() {
        return state == STATE_DOWNLOADING_METADATA;
    }

    public boolean isDownloadStartingOrDownloading() {
        // Only the seeding state is excluded, so both metadata and downloading states count: a
        // running torrent with state 1 or 2 gives true, and a paused one always gives false.
        return !paused && state != STATE_SEEDING;
    }
}
