package megabyte.dm.downloadmanager.pojo;

/**
 * The byte range one connection of a download fetches, as DownloadThreadDao stores it. Both offsets
 * are inclusive; an end of -1 means the length is unknown and the segment runs to the end of the
 * stream. Only the connection's worker advances the position.
 */
public class DownloadSegment {
    private long id;
    private final long downloadId;
    private final long start;
    private final long end;
    private volatile long position;

    public DownloadSegment(long id, long downloadId, long start, long end, long position) {
        this.id = id;
        this.downloadId = downloadId;
        this.start = start;
        this.end = end;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getPosition() {
        return position;
    }

    public void advance(int bytes) {
        position += bytes;
    }

    public boolean isDone() {
        return end >= 0 && position > end;
    }
}
