/*
 * Mutable record of one download's name, URL, path, status and byte counts, read through getters
 * and the status predicates at the end. Every field except id and the final strings is volatile,
 * so each read sees the latest write from any thread, though updates of several fields are not
 * done as one step.
 */
package megabyte.dm.downloadmanager.pojo;

/**
 * One HTTP download as the list shows it and DownloadDao stores it. Status codes: 1 pending,
 * 2 running, 4 paused, 8 successful, 16 failed, 32 waiting for a condition (network, battery,
 * schedule), whose reason is kept in the error code.
 */
public class DownloadInfo {
    /**
     * Each status is a distinct bit, but status holds only one of them at a time, since every
     * predicate below compares it with ==.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int STATUS_WAITING = 32;

    /**
     * These reasons count only while status is STATUS_WAITING: the predicates test both fields, so
     * an error code of 3001 with status 16 reads as no waiting at all.
     */
    public static final int WAITING_FOR_CONNECTION = 3001;
    public static final int WAITING_FOR_BATTERY = 3002;
    public static final int WAITING_FOR_SCHEDULE = 3003;

    /**
     * The only identity field with a setter; name, url and path stay fixed for the life of the
     * object.
     */
    private long id;
    private final String name;
    private final String url;
    private final String path;
    private volatile int status;
    private volatile int errorCode;
    private volatile long totalBytes;
    private volatile long bytesSoFar;
    private volatile long speed;
    private volatile boolean rangesSupported;

    public DownloadInfo(long id, String name, String url, String path, int status, int errorCode,
                        long totalBytes, long bytesSoFar, boolean rangesSupported) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.status = status;
        this.errorCode = errorCode;
        this.totalBytes = totalBytes;
        this.bytesSoFar = bytesSoFar;
        this.rangesSupported = rangesSupported;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The error code is 0 for none, a failure code, or the waiting reason.
     */
    public void setStatus(int status, int errorCode) {
        // Two separate volatile writes, so another thread may see the new status with the old
        // error code until the second write lands.
        this.status = status;
        this.errorCode = errorCode;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getBytesSoFar() {
        return bytesSoFar;
    }

    public void setBytesSoFar(long bytesSoFar) {
        this.bytesSoFar = bytesSoFar;
    }

    /**
     * Bytes per second over the last second.
     */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public boolean isRangesSupported() {
        return rangesSupported;
    }

    public void setRangesSupported(boolean rangesSupported) {
        this.rangesSupported = rangesSupported;
    }

    /**
     * Paused, waiting, failed and successful downloads all answer false here.
     */
    public boolean isActive() {
        return status == STATUS_PENDING || status == STATUS_RUNNING;
    }

    public boolean isCompleted() {
        return status == STATUS_SUCCESSFUL;
    }

    /**
     * Status 32 with error code 3001 gives true; status 32 with 3002 gives false and makes
     * isBatteryLow true instead.
     */
    public boolean isWaitingForConnection() {
        return status == STATUS_WAITING && errorCode == WAITING_FOR_CONNECTION;
    }

    public boolean isBatteryLow() {
        return status == STATUS_WAITING && errorCode == WAITING_FOR_BATTERY;
    }

    public boolean isScheduled() {
        return status == STATUS_WAITING && errorCode == WAITING_FOR_SCHEDULE;
    }

    /**
     * The same test as isWaitingForConnection, so a lost connection is reported as waiting, not as
     * failed.
     */
    public boolean hasConnectionDownError() {
        return isWaitingForConnection();
    }

    public boolean hasLowBatteryError() {
        return isBatteryLow();
    }
}
