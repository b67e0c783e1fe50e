package megabyte.dm.downloadmanager;

/**
 * What a download engine broadcast tells; each type has its own action (DownloadManagerMessages).
 */
public enum MessageType {
    DOWNLOAD_STATE_IND,
    DOWNLOAD_PROGRESS_IND,
    DOWNLOAD_ERROR_IND,
    DOWNLOAD_COMPLETE_IND,
    PAUSE_DOWNLOAD_RESP,
    RESUME_DOWNLOAD_RESP
}
