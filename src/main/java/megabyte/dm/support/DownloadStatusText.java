/*
 * Turns a DownloadInfo into the text and color resource that describe it: a size or percent
 * progress line, a speed line, a status label and a color. All labels are read from resources
 * once, when the class is first loaded, through the application context. That context must
 * therefore exist by then, and later resource changes such as a locale switch are not picked up.
 * Status text checks activity first, then the status code, and only for the remaining codes looks
 * at the wait reasons and the error code.
 */
package megabyte.dm.support;

import android.content.Context;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;

public final class DownloadStatusText {
    /**
     * Resolved in static initializers, so an exception here surfaces as
     * ExceptionInInitializerError on the first use of the class.
     */
    private static final String failedLabel = getStringRes(R.string.downloadStateFailed);
    private static final String pausedLabel = getStringRes(R.string.downloadStatePaused);
    private static final String pendingLabel = getStringRes(R.string.downloadStatePending);
    private static final String runningLabel = getStringRes(R.string.downloadStateRunning);
    private static final String successfulLabel = getStringRes(R.string.downloadStateSuccessful);
    private static final String cannotResumeLabel = getStringRes(R.string.downloadErrorCannotResume);
    private static final String externalStorageMissingLabel = getStringRes(R.string.downloadErrorExternalStorageNotFound);
    private static final String fileExistsLabel = getStringRes(R.string.downloadErrorFileAlreadyExists);
    private static final String otherFileErrorLabel = getStringRes(R.string.downloadErrorOtherFileError);
    private static final String httpDataErrorLabel = getStringRes(R.string.downloadErrorHttpDataError);
    private static final String insufficientSpaceLabel = getStringRes(R.string.downloadErrorInsufficientSpace);
    private static final String tooManyRedirectsLabel = getStringRes(R.string.downloadErrorToManyRedirects);
    private static final String unhandledHttpCodeLabel = getStringRes(R.string.downloadErrorUnhandledHttpCode);
    private static final String unknownErrorLabel = getStringRes(R.string.downloadErrorUnknown);
    private static final String timeoutLabel = getStringRes(R.string.downloadErrorTimeout);
    private static final String localFileDeletedLabel = getStringRes(R.string.downloadErrorLocalFileDeleted);
    private static final String remoteFileRemovedLabel = getStringRes(R.string.downloadErrorRemoteFileRemoved);
    private static final String remoteFileChangedLabel = getStringRes(R.string.downloadErrorRemoteFileChanged);
    private static final String connectionLostLabel = getStringRes(R.string.downloadErrorConnectionLost);
    private static final String waitingForConnectionLabel = getStringRes(R.string.downloadErrorWaitingForConnection);
    private static final String batteryLowLabel = getStringRes(R.string.downloadErrorBatteryLow);
    private static final String scheduleLabel = getStringRes(R.string.downloadErrorSchedule);

    public static String getProgressText(DownloadInfo downloadInfo) {
        // Completed downloads show only the size reached, with the unit SizeText picks for it;
        // others show done, total and percent through ProgressFormatter.
        if (downloadInfo.isCompleted()) {
            long bytesSoFar = downloadInfo.getBytesSoFar();

            return String.format("%s%s", SizeText.format(bytesSoFar), SizeText.unitFor(bytesSoFar).getSuffix());
        } else {
            // An unfinished download whose total is 0 or less shows 0 percent.
            return ProgressFormatter.formatPercent(downloadInfo.getBytesSoFar(), downloadInfo.getTotalBytes());
        }
    }

    public static String getSpeedText(DownloadInfo downloadInfo) {
        // Empty unless the download is active and the speed is positive, so idle or finished rows
        // show no speed.
        return downloadInfo.isActive() && downloadInfo.getSpeed() > 0 ? ProgressFormatter.formatSpeed(downloadInfo.getSpeed()) : "";
    }

    public static String getStatusText(DownloadInfo downloadInfo) {
        // An active download with no bytes yet reads as pending whatever its status, for example a
        // running download still at 0 bytes.
        if (downloadInfo.isActive() && downloadInfo.getBytesSoFar() == 0) {
            return pendingLabel;
        }

        // Reached for inactive downloads, or for active ones that already have bytes.
        int status = downloadInfo.getStatus();

        switch (status) {
            case DownloadInfo.STATUS_PENDING:
                return pendingLabel;
            case DownloadInfo.STATUS_RUNNING:
                return runningLabel;
            case DownloadInfo.STATUS_PAUSED:
                return pausedLabel;
            case DownloadInfo.STATUS_SUCCESSFUL:
                return successfulLabel;
            // Any other status, such as STATUS_FAILED, passes through the connection, battery and
            // schedule checks before counting as failed.
            default:
                // The first flag that is set wins, so connection beats battery and battery beats
                // schedule; the error code matters only when all three are clear.
                if (downloadInfo.isWaitingForConnection()) {
                    return waitingForConnectionLabel;
                } else if (downloadInfo.isBatteryLow()) {
                    return batteryLowLabel;
                } else if (downloadInfo.isScheduled()) {
                    return scheduleLabel;
                } else {
                    String errorText;
                    // The code picks the label shown in parentheses after the failed label; any
                    // code without a case here, such as 1003 or 0, shows the unknown-error label.
                    switch (downloadInfo.getErrorCode()) {
                        case 1001:
                            errorText = otherFileErrorLabel;
                            break;
                        case 1002:
                            errorText = unhandledHttpCodeLabel;
                            break;
                        case 1004:
                            errorText = httpDataErrorLabel;
                            break;
                        case 1005:
                            errorText = tooManyRedirectsLabel;
                            break;
                        case 1006:
                            errorText = insufficientSpaceLabel;
                            break;
                        case 1007:
                            errorText = externalStorageMissingLabel;
                            break;
                        case 1008:
                            errorText = cannotResumeLabel;
                            break;
                        case 1009:
                            errorText = fileExistsLabel;
                            break;
                        case 2000:
                            errorText = timeoutLabel;
                            break;
                        case 2001:
                            errorText = localFileDeletedLabel;
                            break;
                        case 2002:
                            errorText = remoteFileRemovedLabel;
                            break;
                        case 2003:
                            errorText = remoteFileChangedLabel;
                            break;
                        case 2004:
                            errorText = connectionLostLabel;
                            break;
                        default:
                            errorText = unknownErrorLabel;
                    }

                    // Gives "failed label (error label)", for example the failed text followed by
                    // the timeout text in parentheses for code 2000.
                    return String.format("%s (%s)", failedLabel, errorText);
                }
        }
    }

    /**
     * Uses the application context rather than one from a caller, so it works in static
     * initializers where no other context is at hand.
     */
    private static String getStringRes(int id) {
        Context context = DownloadManagerApplication.getAppContext();

        return context.getResources().getString(id);
    }

    public static int getStatusColor(DownloadInfo downloadInfo) {
        // Returns a color resource id, not a color value, so callers still have to resolve it.
        // Pending shares the paused color, and unlisted statuses get the other-state color.
        switch (downloadInfo.getStatus()) {
            case DownloadInfo.STATUS_RUNNING:
                return R.color.downloadRunningStateColor;
            case DownloadInfo.STATUS_SUCCESSFUL:
                return R.color.downloadFinishedStateColor;
            // STATUS_FAILED has its own color here, while its text comes from the default branch
            // of getStatusText.
            case DownloadInfo.STATUS_FAILED:
                return R.color.downloadErrorStateColor;
            case DownloadInfo.STATUS_PAUSED:
                return R.color.downloadPausedStateColor;
            case DownloadInfo.STATUS_PENDING:
                return R.color.downloadPausedStateColor;
            default:
                return R.color.downloadOtherStateColor;
        }
    }
}
