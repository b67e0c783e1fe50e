package megabyte.dm.downloadmanager;

import android.content.Intent;

import megabyte.dm.DownloadManagerApplication;

/**
 * Broadcast actions of the download engine. Each action is the package prefix followed by the
 * name of its MessageType, so the type is read back from the action.
 */
public final class DownloadManagerMessages {
    private static final String PREFIX = "megabyte.dm.downloadmanager.";

    public static final String STATE_ACTION = PREFIX + MessageType.DOWNLOAD_STATE_IND;
    public static final String PROGRESS_ACTION = PREFIX + MessageType.DOWNLOAD_PROGRESS_IND;
    public static final String ERROR_ACTION = PREFIX + MessageType.DOWNLOAD_ERROR_IND;
    public static final String COMPLETE_ACTION = PREFIX + MessageType.DOWNLOAD_COMPLETE_IND;
    public static final String PAUSE_ACTION = PREFIX + MessageType.PAUSE_DOWNLOAD_RESP;
    public static final String RESUME_ACTION = PREFIX + MessageType.RESUME_DOWNLOAD_RESP;

    public static final String RESP_STATUS_PARAM = "RESP_STATUS_PARAM";

    private DownloadManagerMessages() {
    }

    public static MessageType getMessageType(String action) {
        return MessageType.valueOf(action.substring(PREFIX.length()));
    }

    public static ResponseStatus getResponseStatus(String status) {
        return ResponseStatus.valueOf(status);
    }

    static Intent createMessage(MessageType type) {
        return new Intent(PREFIX + type).setPackage(DownloadManagerApplication.getInstance().getPackageName());
    }
}
