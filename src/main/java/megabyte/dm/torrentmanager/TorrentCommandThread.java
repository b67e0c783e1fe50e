/*
 * Runs one worker thread that takes command and status intents from a queue and turns them into
 * torrent-manager calls, database updates, notifications and broadcasts. Callers hand intents in
 * through enqueue, and run takes them in batches: it waits up to a second for the first, drains
 * the rest, dispatches each by its action, then has the torrent manager process events. The
 * constructor registers event listeners and applies stored settings. Every five seconds the loop
 * calls the idle listener when nothing is queued and no torrent is active. shutdown stops the loop
 * by interrupting the thread and waits for it to end.
 */
package megabyte.dm.torrentmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import megabyte.dm.db.DaoProvider;
import megabyte.dm.db.dao.TorrentUnresolvedMetaDataDao;
import megabyte.dm.schedule.DownloadScheduler;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.BatteryStatus;
import megabyte.dm.support.MediaStoreHelper;
import megabyte.dm.support.NetworkStatus;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;
import megabyte.dm.torrentmanager.pojo.UnresolvedTorrentMetaData;

class TorrentCommandThread extends Thread {
    static final String TAG = TorrentCommandThread.class.getSimpleName();
    /**
     * Unbounded queue of pending intents, filled by enqueue and read only by the loop in run.
     */
    private LinkedBlockingQueue intentQueue = new LinkedBlockingQueue();
    /**
     * The initial value reads and clears the interrupt flag of the thread that constructs this
     * object; afterwards it latches true once run sees an interrupt.
     */
    private boolean stopRequested = interrupted();
    /**
     * Used to re-add unresolved torrents at start-up and to set blocking error codes on a torrent.
     */
    private TorrentDownloader torrents = new TorrentDownloader();

    /**
     * Package-private so TorrentEventHandler can reach it through its manager field.
     */
    TorrentManagerJni torrentManager = TorrentManagerJni.getInstance();

    /**
     * Holds a row per torrent whose metadata is still being fetched; the event handler inserts it,
     * and resolve, finish, error or removal deletes it.
     */
    TorrentUnresolvedMetaDataDao metaDataDao = DaoProvider.getTorrentUnresolvedMetaDataDao();

    private LowBatteryController batteryMonitor = new LowBatteryController();

    private ConnectionDownController connectivityMonitor;

    NotificationController notificationController = new NotificationController();

    TorrentBroadcaster broadcaster;

    /**
     * Used by TorrentEventHandler when a torrent finishes, to add its files to the media store.
     */
    FileCallback mediaFileAdder = new DeleteFileCallback(this);

    /**
     * Assigned in the constructor after mediaFileRemover is built; MediaRemoveCallback only reads
     * it when a file is passed in.
     */
    MediaStoreHelper mediaStore;

    private FileCallback mediaFileRemover;

    private PeriodicTask idleListener;

    private DownloadScheduler scheduler;

    private DownloadScheduleController scheduleController;

    /**
     * Elapsed-realtime mark of the last idle check; this clock keeps counting during device sleep.
     */
    private long lastCheckElapsed = SystemClock.elapsedRealtime();

    /**
     * Every collaborator the loop uses is set here, and the two event listeners are registered
     * before the stored settings are pushed to the torrent manager.
     */
    public TorrentCommandThread(Context context, PeriodicTask idleListener,
                                DownloadScheduler scheduler, DownloadScheduleController scheduleController) {

        mediaFileRemover = new MediaRemoveCallback(this);

        this.idleListener = idleListener;

        broadcaster = new TorrentBroadcaster(context);

        connectivityMonitor = new ConnectionDownController(scheduleController);

        this.scheduler = scheduler;
        this.scheduleController = scheduleController;

        mediaStore = new MediaStoreHelper(context.getContentResolver());

        torrentManager.addListener(new DefaultTorrentListener());

        torrentManager.addListener(new TorrentEventHandler(this));

        // Apply initial settings
        setPort(Settings.getTorrentPort());
        setDiscCacheSize(Settings.getTorrentDiscCacheSize());

        setEncryptionPolicy(Settings.getTorrentEncryptionPolicy());

        setProxyEnabled(Settings.isTorrentProxyEnabled());

        applyLimits(Settings.getTorrentUploadSpeedLimit(), Settings.getTorrentDownloadSpeedLimit(),
                    Settings.getTorrentConnectionsLimit(), Settings.getTorrentMaxActiveDownloads(),
                    Settings.getTorrentMaxActiveSeeds());

        applyFlags(Settings.isTorrentDhtEnabled(), Settings.isTorrentUtpEnabled(),
                   Settings.isTorrentLsdEnabled(), Settings.isTorrentUpnpEnabled(),
                   Settings.isTorrentNatPmpEnabled());
    }

    /**
     * put on this unbounded queue does not wait for space; if the calling thread is interrupted it
     * throws, and the intent is dropped.
     */
    public final void enqueue(Intent intent) {
        try {
            intentQueue.put(intent);
        } catch (InterruptedException e) {
            String tag = TAG;
        }
    }

    /**
     * interrupt is seen by run either through interrupted at the top of a pass or as an
     * InterruptedException in pollIntents; join then waits for run to return.
     */
    public final void shutdown() {
        try {
            interrupt();
            join();
        } catch (InterruptedException e) {
            String tag = TAG;
        }
    }

    public final void setPort(int port) {
        torrentManager.setPort(port);
    }

    public final void setDiscCacheSize(int discCacheSize) {
        torrentManager.setDiscCacheSize(discCacheSize);
    }

    public final void setEncryptionPolicy(EncryptionPolicy policy) {
        torrentManager.setEncryptionPolicy(policy);
    }

    /**
     * When enabled, the proxy built by TorrentManagerFactory.create is set; otherwise any proxy is
     * cleared.
     */
    public final void setProxyEnabled(boolean proxyEnabled) {
        if (proxyEnabled) {
            torrentManager.setProxy(TorrentManagerFactory.create());
        } else {
            torrentManager.clearProxy();
        }
    }

    public final void applyLimits(int uploadSpeedLimit, int downloadSpeedLimit,
                                  int connectionsLimit, int activeDownloadsLimit, int activeSeedsLimit) {
        torrentManager.applyLimits(uploadSpeedLimit, downloadSpeedLimit, connectionsLimit, activeDownloadsLimit,
                          activeSeedsLimit);
    }

    public final void applyFlags(boolean dhtEnabled, boolean utpEnabled, boolean lsdEnabled,
                          boolean upnpEnabled, boolean natPmpEnabled) {
        torrentManager.applyFlags(dhtEnabled, utpEnabled, lsdEnabled, upnpEnabled, natPmpEnabled);
    }

    /**
     * Nothing in the loop catches exceptions from the handlers, so one thrown while dispatching an
     * intent leaves run and ends the thread.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Bundle bundle;
        TorrentId torrentId;
        String torrentUri;
        MessageType msgType;
        while (true) {
            // interrupted clears the flag, so its result is kept in stopRequested; reading it only
            // while false keeps a later false read from undoing a stop that pollIntents set.
            if (!stopRequested) {
                stopRequested = interrupted();
            }

            if (stopRequested) {
                break;
            }

            // Blocks for at most one second, so a pass, and processEvents below, still runs about
            // once a second when no intents arrive.
            List<Intent> intents = pollIntents();
            for (Intent intent : intents) {
                msgType = MessageTypeResolver.fromAction(intent.getAction());
                bundle = intent.getExtras();

                switch (msgType) {
                    case ADD_TORRENT_REQ:
                        torrentUri = bundle.getString("TORRENT_URI_PARAM");
                        String torrentSaveDirPath = bundle.getString("TORRENT_SAVE_DIR_PATH_PARAM");

                        String tag = TAG;
                        String message = "Received ADD_TORRENT_REQ, torrentUri: " + torrentUri +
                                ", torrentSaveDirPath: " + torrentSaveDirPath;

                        TorrentId newTorrentId = torrentManager.addTorrent(torrentUri, torrentSaveDirPath);
                        // Only a valid id gets the blocking-error checks and a progress
                        // notification; the added broadcast is sent either way, with OK or NOK.
                        if (newTorrentId.isValid()) {
                            reportBlockingErrors(newTorrentId);
                            notificationController.showProgressNotification(
                                    TorrentManagerJni.getInstance().getTorrent(newTorrentId));
                        }

                        ResponseStatus msgResponse = newTorrentId.isValid() ? ResponseStatus.OK : ResponseStatus.NOK;
                        broadcaster.broadcastAdded(newTorrentId, torrentUri, msgResponse);
                        break;
                    case PAUSE_TORRENT_REQ:
                        // The sender must put a TorrentId under this key; another type makes the
                        // cast throw.
                        torrentId = (TorrentId) bundle.get("TORRENT_ID_PARAM");
                        boolean gracefulPause = bundle.getBoolean("TORRENT_GRACEFUL_PAUSE_PARAM");

                        tag = TAG;
                        message = "Received PAUSE_TORRENT_REQ, torrentId: " + torrentId;

                        torrentManager.pauseTorrent(torrentId, gracefulPause);
                        notificationController.cancelNotification(torrentId);
                        broadcaster.broadcastPaused(torrentId);
                        break;
                    case RESUME_TORRENT_REQ:
                        torrentId = (TorrentId) bundle.get("TORRENT_ID_PARAM");

                        tag = TAG;
                        message = "Received RESUME_TORRENT_REQ, torrentId: " + torrentId;

                        torrentManager.resumeTorrent(torrentId);
                        // Runs after the resume, so a torrent resumed while the network is not
                        // allowed, the battery is low and unplugged, or outside the schedule gets
                        // the matching error code at once.
                        reportBlockingErrors(torrentId);
                        notificationController.showProgressNotification(
                                TorrentManagerJni.getInstance().getTorrent(torrentId));
                        broadcaster.broadcastResumed(torrentId);
                        break;
                    case REMOVE_TORRENT_REQ:
                        torrentId = (TorrentId) bundle.get("TORRENT_ID_PARAM");
                        boolean removeDownloadedFiles = bundle.getBoolean("TORRENT_REMOVE_DOWNLOADED_FILES_PARAM");

                        tag = TAG;
                        message = "Received REMOVE_TORRENT_REQ, torrentId: " + torrentId;

                        // This must stay before removeTorrent. forEachFile looks the
                        // torrent up by id for its file paths and save path.
                        if (removeDownloadedFiles) {
                            forEachFile(torrentId, mediaFileRemover);
                        }

                        torrentManager.removeTorrent(torrentId, removeDownloadedFiles);
                        // Deleting the metadata row keeps a torrent removed before its metadata
                        // arrived from being re-added at the next application start.
                        metaDataDao.delete(torrentId);
                        notificationController.removeNotifications(torrentId);
                        broadcaster.broadcastRemoved(torrentId);
                        break;
                    case SET_TORRENT_ERROR_REQ:
                        torrentId = (TorrentId) bundle.get("TORRENT_ID_PARAM");
                        TorrentErrorCode errorCode = (TorrentErrorCode) bundle.get("TORRENT_ERROR_CODE_PARAM");

                        tag = TAG;
                        message = "Received SET_TORRENT_ERROR_REQ, torrentId: " + torrentId;

                        torrentManager.setTorrentError(torrentId, errorCode);
                        notificationController.cancelNotification(torrentId);
                        broadcaster.broadcastErrorSet(torrentId);
                        break;
                    case ON_APPLICATION_START:
                        String torrentSaveDir = bundle.getString("TORRENT_SAVE_DIR_PATH_PARAM");

                        tag = TAG;
                        message = "Received ON_APPLICATION_START, torrentSaveDir: " + torrentSaveDir;

                        torrentManager.restoreTorrents(torrentSaveDir);
                        // Re-adds torrents whose metadata had not arrived when their rows were
                        // stored.
                        resumeUnresolvedMetaData();

                        connectivityMonitor.checkConnectionDown();
                        batteryMonitor.checkLowBattery();

                        notificationController.showAllProgress();
                        break;
                    case CONNECTIVITY_CHANGE_IND:
                        connectivityMonitor.onNetworkChanged();
                        break;
                    case CONNECTIVITY_NEW_SETTINGS_IND:
                        connectivityMonitor.onNetworkSettingsChanged();
                        break;
                    case NOTIFICATIONS_NEW_SETTINGS_IND:
                        notificationController.refreshNotifications();
                        break;
                    case BATTERY_CHARGER_STATE_CHANGE_IND:
                        batteryMonitor.onPowerStateChanged();
                        break;
                    case BATTERY_NEW_SETTINGS_IND:
                        batteryMonitor.onBatterySettingsChanged();
                        break;
                    case BATTERY_LOW:
                        batteryMonitor.onBatteryLow();
                        break;
                    case TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND:
                        // Schedule errors are cleared, then pauseOutsideSchedule is applied, and
                        // only then are the alarms rescheduled for the new settings.
                        scheduleController.clearScheduleErrors();
                        scheduleController.pauseOutsideSchedule();

                        scheduler.rescheduleAlarms();
                        break;
                    case TORRENT_DOWNLOAD_SCHEDULE_START_IND:
                        boolean scheduleErrorCleared = scheduleController.clearScheduleErrors();
                        if (scheduleErrorCleared) {
                            // The scheduler hears of the start only when clearScheduleErrors
                            // returned true.
                            scheduler.onScheduleStart();
                        }
                        break;
                    case TORRENT_DOWNLOAD_SCHEDULE_END_IND:
                        boolean scheduleErrorSet = scheduleController.pauseOutsideSchedule();
                        if (scheduleErrorSet) {
                            // The scheduler hears of the end only when pauseOutsideSchedule
                            // returned true.
                            scheduler.onScheduleEnd();
                        }
                        break;
                    default:
                        // Any other type is ignored and the rest of the batch goes on.
                        tag = TAG;
                        message = "Wrong msg type received: " + msgType.name();
                        break;
                }
            }

            // Runs once per pass after the batch, even when the poll timed out with no intents.
            torrentManager.processEvents();

            long now = SystemClock.elapsedRealtime();
            // Example: with lastCheckElapsed at 10000 ms, now at 14999 skips the check and now at
            // 15000 runs it; since the poll waits up to a second, checks come roughly every five
            // to six seconds.
            if (((now - lastCheckElapsed) >= (TimeUnit.SECONDS.toMillis(5)))) {
                boolean intentsQueued = intentQueue.size() > 0;
                // Idle means no intent is queued and the active-torrent list is empty.
                boolean idle = !intentsQueued && TorrentManagerJni.getInstance().getActiveTorrents().size() <= 0;
                if (idle) {
                    idleListener.run();
                }
                // A fresh reading is taken, so time spent in idleListener.run does not count
                // toward the next interval; the mark resets whether or not the thread was idle.
                lastCheckElapsed = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Loads every stored row, clears the table, then re-adds each torrent by its URI; an empty
     * table re-adds nothing.
     */
    private void resumeUnresolvedMetaData() {
        List<UnresolvedTorrentMetaData> entries = metaDataDao.loadAll();

        // Clearing before re-adding means any row inserted while re-adding, for example by
        // onMetaDataDownloadStart, is not wiped by this method.
        metaDataDao.deleteAll();

        for (UnresolvedTorrentMetaData metaData : entries) {
            torrents.addTorrent(metaData.getTorrentUri());
        }
    }

    /**
     * The three checks are independent, so one torrent can get up to three setTorrentError calls,
     * in the order network, battery, schedule.
     */
    private void reportBlockingErrors(TorrentId torrentId) {
        if (!NetworkStatus.isNetworkAllowed()) {
            torrents.setTorrentError(torrentId, TorrentErrorCode.connectionDownErrorCode);
        }
        if (BatteryStatus.isLowBatteryUnplugged()) {
            torrents.setTorrentError(torrentId, TorrentErrorCode.lowBatteryErrorCode);
        }
        if (!DownloadScheduler.isWithinSchedule()) {
            torrents.setTorrentError(torrentId, TorrentErrorCode.downloadScheduleErrorCode);
        }
    }

    /**
     * Waits up to 1000 ms for a first intent; on timeout the list is empty, otherwise everything
     * else queued is drained behind it.
     */
    private List pollIntents() {
        ArrayList elements = new ArrayList(32);
        try {
            Intent firstIntent = (Intent) intentQueue.poll(1000, TimeUnit.MILLISECONDS);
            if (firstIntent != null) {
                intentQueue.drainTo(elements);
                // Putting the first intent back at index 0 keeps queue order: with A, B and C
                // queued, poll takes A, drainTo yields B and C, and the list becomes A, B, C.
                elements.add(0, firstIntent);
            }
        } catch (InterruptedException e) {
            String tag = TAG;
            // Makes run exit at the top of its next pass, after the empty batch and processEvents.
            stopRequested = true;
        }
        return elements;
    }

    /**
     * Joins each relative file path to the torrent's save path and passes the resulting File to
     * the callback; it looks the torrent up by id, so the torrent must still be known, and an
     * empty path list calls nothing.
     */
    final void forEachFile(TorrentId torrentId, FileCallback callback) {
        List<String> filePaths = TorrentManagerJni.getInstance().getFilePaths(torrentId);
        for (String filePath : filePaths) {
            // The torrent is looked up again for every file.
            String torrentSavePath = TorrentManagerJni.getInstance().getTorrent(torrentId).getSavePath();
            File file = new File(torrentSavePath, filePath);
            callback.accept(file);
        }
    }
}
