/*
 * Keeps the list of HTTP downloads and moves each between pending, running, waiting, paused,
 * failed and successful. enqueue, pause, resume and remove only post tasks to the engine thread
 * and answer by broadcast, so the state is changed by that one thread in the order of the posted
 * tasks. Each start of a download creates a Transfer that all of its worker results carry; fail
 * and onSegmentDone drop any result whose Transfer is no longer the download's current one, which
 * is how a stopped run is silenced. Progress lives in the segments' positions: getBytes sums them,
 * save stores them through DownloadThreadDao, and a later start of a download with ranges
 * continues from them.
 */
package megabyte.dm.downloadmanager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.db.DaoProvider;
import megabyte.dm.downloadmanager.notification.FinishedNotificationBuilder;
import megabyte.dm.downloadmanager.notification.ProgressNotificationBuilder;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.downloadmanager.pojo.DownloadSegment;
import megabyte.dm.schedule.ScheduleSettings;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.BatteryStatus;
import megabyte.dm.support.HttpConnections;
import megabyte.dm.support.NetworkStatus;

/**
 * Runs the HTTP downloads. One engine thread makes every change of state, in order; worker threads
 * copy the bytes of each segment into the file and hand their outcome back to it. Once a second the
 * engine applies the network, battery and schedule conditions, starts pending downloads up to
 * Settings.getMaxParallelDownloads(), and stores and reports progress.
 */
final class DownloadEngine {
    /**
     * Failure codes, as DownloadStatusText names them.
     */
    static final int ERROR_FILE = 1001, ERROR_UNHANDLED_HTTP_CODE = 1002, ERROR_HTTP_DATA = 1004,
            ERROR_TOO_MANY_REDIRECTS = 1005, ERROR_INSUFFICIENT_SPACE = 1006, ERROR_CANNOT_RESUME = 1008,
            ERROR_FILE_ALREADY_EXISTS = 1009, ERROR_TIMEOUT = 2000, ERROR_LOCAL_FILE_DELETED = 2001,
            ERROR_REMOTE_FILE_REMOVED = 2002, ERROR_REMOTE_FILE_CHANGED = 2003, ERROR_CONNECTION_LOST = 2004;

    /**
     * Each download's notification id is its base plus the download id cast to int, so download 7
     * uses 100007 for progress and 200007 when finished.
     */
    private static final int PROGRESS_NOTIFICATION_ID = 100000, FINISHED_NOTIFICATION_ID = 200000;

    /**
     * Created on first use by getInstance under the class lock; the constructor starts the
     * periodic engine task, so each instance runs its own engine.
     */
    private static DownloadEngine instance;

    /**
     * Copy-on-write so getDownloads and the loops here can iterate while the engine thread adds or
     * removes entries.
     */
    private final List<DownloadInfo> downloads = new CopyOnWriteArrayList<DownloadInfo>();
    /**
     * Engine thread only: the segments of each download, loaded when first needed, and the
     * transfer of each running download.
     */
    private final Map<Long, List<DownloadSegment>> segments = new HashMap<Long, List<DownloadSegment>>();
    private final Map<Long, Transfer> transfers = new HashMap<Long, Transfer>();

    /**
     * A single thread, so posted tasks and the periodic round never overlap and the maps above
     * need no lock.
     */
    private final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor();
    /**
     * A cached pool grows to one thread per connection in use, so a download split into several
     * ranges takes several threads at once.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();

    static synchronized DownloadEngine getInstance() {
        if (instance == null) {
            instance = new DownloadEngine();
        }
        return instance;
    }

    /**
     * Restores the stored downloads; those that were running when the app stopped are pending
     * again.
     */
    DownloadEngine() {
        // This runs on the thread that first calls getInstance and reads the database there; a
        // download stored as running becomes pending and is started again by the first round.
        for (DownloadInfo download : DaoProvider.getDownloadDao().loadAll()) {
            if (download.getStatus() == DownloadInfo.STATUS_RUNNING) {
                download.setStatus(DownloadInfo.STATUS_PENDING, 0);
            }
            downloads.add(download);
        }
        // First round at once, then one second after each round ends, so a slow round delays the
        // following ones rather than overlapping them.
        engine.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // An exception would end the periodic run for good, so it only ends this round.
                try {
                    schedule();
                    reportProgress();
                } catch (Exception e) {
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    List<DownloadInfo> getDownloads() {
        // A snapshot of the list; the DownloadInfo objects in it are the engine's own and keep
        // changing after the copy is made.
        return new ArrayList<DownloadInfo>(downloads);
    }

    void enqueue(String name, String url) {
        // The target is the download directory root plus the given name; the id stays 0 until
        // insert sets the row id on the engine thread.
        final DownloadInfo download = new DownloadInfo(0, name, url, new File(Settings.getDownloadDirectoryRoot(), name).getPath(),
                DownloadInfo.STATUS_PENDING, 0, 0, 0, false);
        // Insert, list change and scheduling run on the engine thread, so the new download is
        // ordered with every other change of state.
        engine.execute(new Runnable() {
            @Override
            public void run() {
                DaoProvider.getDownloadDao().insert(download);
                downloads.add(download);
                broadcast(MessageType.DOWNLOAD_STATE_IND);
                schedule();
            }
        });
    }

    void pause(final long id) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInfo download = find(id);
                // NOK is also the answer for an unknown id or a download that is neither active
                // nor waiting, such as one already paused or finished.
                ResponseStatus status = ResponseStatus.NOK;
                // Without ranges a stopped download would have to start over; one still connecting
                // has no segments yet and nothing to lose.
                if (download != null && download.getStatus() == DownloadInfo.STATUS_RUNNING && !download.isRangesSupported()
                        && !segments(download).isEmpty()) {
                    status = ResponseStatus.PAUSE_NOT_SUPPORTED;
                } else if (download != null && (download.isActive() || download.getStatus() == DownloadInfo.STATUS_WAITING)) {
                    stop(download);
                    setStatus(download, DownloadInfo.STATUS_PAUSED, 0, MessageType.DOWNLOAD_STATE_IND);
                    status = ResponseStatus.OK;
                    // Pausing a running download frees a slot, which this round can give to a
                    // pending one.
                    schedule();
                }
                respond(MessageType.PAUSE_DOWNLOAD_RESP, status);
            }
        });
    }

    void resume(final long id) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInfo download = find(id);
                ResponseStatus status = ResponseStatus.NOK;
                // Only paused or failed downloads can resume; any other state, or an unknown id,
                // answers NOK.
                if (download != null && (download.getStatus() == DownloadInfo.STATUS_PAUSED || download.getStatus() == DownloadInfo.STATUS_FAILED)) {
                    // A download with ranges and bytes already written cannot continue without its
                    // file, so it fails instead and the answer stays NOK.
                    if (isLocalFileLost(download)) {
                        setStatus(download, DownloadInfo.STATUS_FAILED, ERROR_LOCAL_FILE_DELETED, MessageType.DOWNLOAD_ERROR_IND);
                    } else {
                        setStatus(download, DownloadInfo.STATUS_PENDING, 0, MessageType.DOWNLOAD_STATE_IND);
                        status = ResponseStatus.OK;
                        schedule();
                    }
                }
                respond(MessageType.RESUME_DOWNLOAD_RESP, status);
            }
        });
    }

    /**
     * Forgets the download. The file stays when it is complete or was never written by this
     * download.
     */
    void remove(final long id) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInfo download = find(id);
                if (download == null) {
                    return;
                }
                stop(download);
                downloads.remove(download);
                // Segments exist from the first handled response of the current split until
                // completion; before that, begin refuses to write when a file is already at the
                // path, so without segments the file is not this download's and is kept.
                if (!download.isCompleted() && !segments(download).isEmpty()) {
                    new File(download.getPath()).delete();
                }
                // The cached and stored segments go as well, so a later download that reuses
                // nothing of this id starts clean.
                segments.remove(id);
                DaoProvider.getDownloadThreadDao().deleteAll(id);
                DaoProvider.getDownloadDao().delete(download);
                notificationManager().cancel(PROGRESS_NOTIFICATION_ID + (int) id);
                notificationManager().cancel(FINISHED_NOTIFICATION_ID + (int) id);
                broadcast(MessageType.DOWNLOAD_STATE_IND);
                schedule();
            }
        });
    }

    /**
     * Puts active downloads on hold while a condition forbids downloading, and back to pending once
     * none does; then starts pending downloads while fewer than the maximum run.
     */
    private void schedule() {
        // -1 means not asked yet: getWaitReason runs at most once per round, and only when some
        // download is active or waiting.
        int reason = -1;
        int running = 0;
        for (DownloadInfo download : downloads) {
            boolean waiting = download.getStatus() == DownloadInfo.STATUS_WAITING;
            if (!download.isActive() && !waiting) {
                continue;
            }
            if (reason < 0) {
                reason = getWaitReason();
            }
            // Active downloads, and those waiting for some other reason, are stopped and marked
            // with the current reason; one already waiting for this reason is left alone so it is
            // not saved and broadcast again every second. For example, a download waiting for
            // battery becomes WAITING_FOR_CONNECTION when the network goes.
            if (reason > 0 && !(waiting && download.getErrorCode() == reason)) {
                stop(download);
                setStatus(download, DownloadInfo.STATUS_WAITING, reason, MessageType.DOWNLOAD_STATE_IND);
            } else if (reason == 0 && waiting) {
                // Back to pending here, so the second loop of this same round can start it.
                setStatus(download, DownloadInfo.STATUS_PENDING, 0, MessageType.DOWNLOAD_STATE_IND);
            }
            // Counted after the changes above, so only downloads still running take up a slot.
            if (download.getStatus() == DownloadInfo.STATUS_RUNNING) {
                running++;
            }
        }
        for (DownloadInfo download : downloads) {
            // Downloads start in list order, so earlier ones go first; start may fail or complete
            // at once, so only those left running add to the count.
            if (download.getStatus() == DownloadInfo.STATUS_PENDING && running < Settings.getMaxParallelDownloads()) {
                start(download);
                if (download.getStatus() == DownloadInfo.STATUS_RUNNING) {
                    running++;
                }
            }
        }
    }

    /**
     * 0 when downloading may go on, else the waiting reason; a missing connection comes first.
     */
    private static int getWaitReason() {
        if (!NetworkStatus.isNetworkAllowed()) {
            return DownloadInfo.WAITING_FOR_CONNECTION;
        } else if (BatteryStatus.isLowBatteryUnplugged()) {
            return DownloadInfo.WAITING_FOR_BATTERY;
        } else if (!ScheduleSettings.isInSchedule()) {
            return DownloadInfo.WAITING_FOR_SCHEDULE;
        }
        return 0;
    }

    /**
     * A download with stored ranges goes on with its unfinished segments. Any other starts over
     * with a request that tells the length and whether ranges are accepted.
     */
    private void start(final DownloadInfo download) {
        // The stored segments of the download, loaded here when not cached yet.
        final List<DownloadSegment> downloadSegments = segments(download);
        final Transfer transfer = new Transfer();
        // Registering the new Transfer before anything starts makes every late result of an
        // earlier run for this id fail the identity check in fail and onSegmentDone.
        transfers.put(download.getId(), transfer);
        setStatus(download, DownloadInfo.STATUS_RUNNING, 0, MessageType.DOWNLOAD_STATE_IND);
        // Downloads with stored ranges continue from each segment's position instead of asking for
        // the whole file again.
        if (download.isRangesSupported() && !downloadSegments.isEmpty()) {
            if (isLocalFileLost(download)) {
                fail(download, transfer, ERROR_LOCAL_FILE_DELETED);
                return;
            }
            for (DownloadSegment segment : downloadSegments) {
                if (!segment.isDone()) {
                    // The count is complete before any worker can report: each onSegmentDone is
                    // posted to the engine thread and runs only after this task ends.
                    transfer.remaining++;
                    workers.execute(new SegmentTask(download, transfer, segment, null));
                }
            }
            // When every stored segment was already done, the download completes without opening a
            // connection.
            if (transfer.remaining == 0) {
                complete(download);
            }
        } else {
            // begin does network work, so it runs on a worker; isNew is true only when nothing of
            // this download was ever split, and then an existing file at the path is not
            // overwritten.
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    begin(download, transfer, downloadSegments.isEmpty());
                }
            });
        }
    }

    /**
     * Worker thread: asks for the whole file, splits it into up to
     * Settings.getMaxConnectionsPerDownload() ranges when the server gives a length and accepts
     * ranges, else copies it through this one connection.
     */
    private void begin(final DownloadInfo download, final Transfer transfer, boolean isNew) {
        try {
            File file = new File(download.getPath());
            if (isNew && file.exists()) {
                throw new DownloadError(ERROR_FILE_ALREADY_EXISTS);
            }
            // open registers the pending connection and then the connection itself with the
            // transfer, so stop can cancel or close it at either point.
            HttpURLConnection connection = transfer.open(HttpConnections.openConnectionAsync(new URL(download.getUrl()), "GET", "identity"));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadError(ERROR_UNHANDLED_HTTP_CODE);
            }
            long length = HttpConnections.getContentLength(connection);
            // Ranges are used only when the length is known and the server answers Accept-Ranges:
            // bytes; otherwise one connection copies the whole body.
            boolean ranges = length > 0 && "bytes".equals(connection.getHeaderField("Accept-Ranges"));
            file.getAbsoluteFile().getParentFile().mkdirs();
            // Compared with the usable space of the target directory; an unknown length of 0 or
            // less never fails this check.
            if (length > file.getAbsoluteFile().getParentFile().getUsableSpace()) {
                throw new DownloadError(ERROR_INSUFFICIENT_SPACE);
            }
            final List<DownloadSegment> split = split(download.getId(), length, ranges ? Settings.getMaxConnectionsPerDownload() : 1);
            // Set before any segment starts, as range answers are checked against the length.
            // An unknown length stays 0, as before the answer.
            download.setTotalBytes(Math.max(length, 0));
            download.setRangesSupported(ranges);
            // onBegun is posted before any segment task starts, so the engine thread sets
            // remaining and the segment rows before the first onSegmentDone arrives.
            engine.execute(new Runnable() {
                @Override
                public void run() {
                    onBegun(download, transfer, split);
                }
            });
            if (ranges) {
                // This connection only served to learn the length and range support; each range
                // opens its own connection from its position.
                connection.disconnect();
                for (DownloadSegment segment : split) {
                    workers.execute(new SegmentTask(download, transfer, segment, null));
                }
            } else {
                // Without ranges this worker copies the single open range through the response
                // already open, truncating the file first.
                new SegmentTask(download, transfer, split.get(0), connection).run();
            }
        } catch (Exception e) {
            failed(download, transfer, e);
        }
    }

    private void onBegun(DownloadInfo download, Transfer transfer, List<DownloadSegment> split) {
        // A new split counts from zero, and the rows of any earlier split are replaced by the new
        // ones.
        download.setBytesSoFar(0);
        DaoProvider.getDownloadThreadDao().deleteAll(download.getId());
        for (DownloadSegment segment : split) {
            DaoProvider.getDownloadThreadDao().insert(segment);
        }
        segments.put(download.getId(), split);
        // remaining is set here rather than in begin because it belongs to the engine thread.
        transfer.remaining = split.size();
        DaoProvider.getDownloadDao().update(download);
    }

    /**
     * Equal ranges, the last one taking the rest; never more ranges than bytes. An unknown
     * length gives one open range.
     */
    private static List<DownloadSegment> split(long downloadId, long length, int connections) {
        List<DownloadSegment> result = new ArrayList<DownloadSegment>();
        if (length <= 0) {
            // An end of -1 marks an open range: copy reads until the stream ends, and SegmentTask
            // skips its completeness check.
            result.add(new DownloadSegment(0, downloadId, 0, -1, 0));
            return result;
        }
        // For length 10 and 4 connections: count 4, size 2, ranges 0-1, 2-3, 4-5 and 6-9; for
        // length 3 and 8 connections, three ranges of one byte each. Each range's position starts
        // at its start.
        int count = (int) Math.max(1, Math.min(connections, length));
        long size = length / count;
        for (int i = 0; i < count; i++) {
            long start = i * size;
            result.add(new DownloadSegment(0, downloadId, start, i == count - 1 ? length - 1 : start + size - 1, start));
        }
        return result;
    }

    /**
     * Worker thread: the connection's failure, told to the engine thread with its error code.
     */
    private void failed(final DownloadInfo download, final Transfer transfer, Exception e) {
        // The code is derived on the worker, but the change of state itself runs on the engine
        // thread.
        final int errorCode = getErrorCode(e);
        engine.execute(new Runnable() {
            @Override
            public void run() {
                fail(download, transfer, errorCode);
                // The failure frees a slot, so a pending download may start in the same task.
                schedule();
            }
        });
    }

    private static int getErrorCode(Exception e) {
        if (e instanceof DownloadError) {
            return ((DownloadError) e).errorCode;
        } else if (e instanceof SocketTimeoutException) {
            return ERROR_TIMEOUT;
        } else if (e instanceof ProtocolException) {
            // HttpURLConnection follows redirects itself and gives up with this one.
            return ERROR_TOO_MANY_REDIRECTS;
        }
        // Any other exception, including an IOException from a dropped connection, counts as a
        // lost connection.
        return ERROR_CONNECTION_LOST;
    }

    /**
     * Ignored once the transfer was stopped, as stopping makes its connections fail.
     */
    private void fail(DownloadInfo download, Transfer transfer, int errorCode) {
        if (transfers.get(download.getId()) == transfer) {
            stop(download);
            setStatus(download, DownloadInfo.STATUS_FAILED, errorCode, MessageType.DOWNLOAD_ERROR_IND);
        }
    }

    private void onSegmentDone(DownloadInfo download, Transfer transfer) {
        // Only the current transfer counts down; when the last segment reports, the download
        // completes and its slot is given to the next pending download.
        if (transfers.get(download.getId()) == transfer && --transfer.remaining == 0) {
            complete(download);
            schedule();
        }
    }

    private void complete(DownloadInfo download) {
        transfers.remove(download.getId());
        // The final count comes from the segment positions; when the length was unknown, the total
        // becomes the bytes received.
        download.setBytesSoFar(getBytes(download));
        download.setSpeed(0);
        if (download.getTotalBytes() == 0) {
            download.setTotalBytes(download.getBytesSoFar());
        }
        segments.remove(download.getId());
        // Segments are dropped once complete, so remove keeps the finished file and nothing is
        // resumed later.
        DaoProvider.getDownloadThreadDao().deleteAll(download.getId());
        setStatus(download, DownloadInfo.STATUS_SUCCESSFUL, 0, MessageType.DOWNLOAD_COMPLETE_IND);
        Context context = DownloadManagerApplication.getInstance();
        if (Settings.isDownloadFinishNotifications()) {
            notificationManager().notify(FINISHED_NOTIFICATION_ID + (int) download.getId(), new FinishedNotificationBuilder(context)
                    .setTitle(download.getName())
                    .build());
        }
        if (Settings.isDownloadFinishVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    /**
     * Once a second: bytes, speed and segment positions of running downloads are stored, shown in
     * their progress notification and broadcast.
     */
    private void reportProgress() {
        boolean running = false;
        for (DownloadInfo download : downloads) {
            if (download.getStatus() != DownloadInfo.STATUS_RUNNING) {
                continue;
            }
            running = true;
            long bytes = getBytes(download);
            // Speed is the bytes gained since the previous round, which is about one second
            // earlier; 1,000,000 then 1,250,000 bytes give 250,000.
            download.setSpeed(bytes - download.getBytesSoFar());
            download.setBytesSoFar(bytes);
            // Stores the positions each round, so after a restart a download with ranges resumes
            // close to this point.
            save(download);
            int id = PROGRESS_NOTIFICATION_ID + (int) download.getId();
            if (Settings.isDownloadProgressNotifications()) {
                long total = download.getTotalBytes();
                notificationManager().notify(id, new ProgressNotificationBuilder(DownloadManagerApplication.getInstance())
                        .setTitle(download.getName())
                        .setIndeterminate(total <= 0)
                        .setProgress(total > 0 ? (int) (100 * bytes / total) : 0)
                        .build());
            } else {
                // Turning the setting off removes a progress notification already shown.
                notificationManager().cancel(id);
            }
        }
        if (running) {
            // One broadcast per round covers all running downloads.
            broadcast(MessageType.DOWNLOAD_PROGRESS_IND);
        }
    }

    private void stop(DownloadInfo download) {
        // Removing the transfer first makes every failure its closed connections cause afterwards
        // stale for fail.
        Transfer transfer = transfers.remove(download.getId());
        if (transfer != null) {
            transfer.stop();
            // The count is taken from the segment positions as they stand once the connections are
            // closed.
            download.setBytesSoFar(getBytes(download));
            download.setSpeed(0);
        }
    }

    /**
     * Stores the status and announces it; the progress notification only stays while running.
     */
    private void setStatus(DownloadInfo download, int status, int errorCode, MessageType messageType) {
        download.setStatus(status, errorCode);
        save(download);
        // Any status but running removes the progress notification, so it disappears on pause,
        // wait, failure and completion alike.
        if (status != DownloadInfo.STATUS_RUNNING) {
            notificationManager().cancel(PROGRESS_NOTIFICATION_ID + (int) download.getId());
        }
        broadcast(messageType);
    }

    private void save(DownloadInfo download) {
        DaoProvider.getDownloadDao().update(download);
        // Every segment's position is rewritten, loading the segments from the database first if
        // they are not cached.
        for (DownloadSegment segment : segments(download)) {
            DaoProvider.getDownloadThreadDao().update(segment);
        }
    }

    private List<DownloadSegment> segments(DownloadInfo download) {
        // The list from the database is cached even when empty, so a download with no stored
        // segments is queried only once.
        List<DownloadSegment> result = segments.get(download.getId());
        if (result == null) {
            result = DaoProvider.getDownloadThreadDao().load(download.getId());
            segments.put(download.getId(), result);
        }
        return result;
    }

    private long getBytes(DownloadInfo download) {
        List<DownloadSegment> downloadSegments = segments(download);
        if (downloadSegments.isEmpty()) {
            // Without segments the stored count is the only measure, e.g. after completion.
            return download.getBytesSoFar();
        }
        long bytes = 0;
        for (DownloadSegment segment : downloadSegments) {
            // Segments 0-499 at position 300 and 500-999 at position 700 give 300 + 200 = 500
            // bytes.
            bytes += segment.getPosition() - segment.getStart();
        }
        return bytes;
    }

    private static boolean isLocalFileLost(DownloadInfo download) {
        // Only a download with ranges and bytes written loses anything when its file is gone; any
        // other starts over.
        return download.isRangesSupported() && download.getBytesSoFar() > 0 && !new File(download.getPath()).exists();
    }

    private DownloadInfo find(long id) {
        for (DownloadInfo download : downloads) {
            if (download.getId() == id) {
                return download;
            }
        }
        return null;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) DownloadManagerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void broadcast(MessageType messageType) {
        DownloadManagerApplication.getInstance().sendBroadcast(DownloadManagerMessages.createMessage(messageType));
    }

    private static void respond(MessageType messageType, ResponseStatus status) {
        // The status goes into the message by its enum name.
        DownloadManagerApplication.getInstance().sendBroadcast(DownloadManagerMessages.createMessage(messageType)
                .putExtra(DownloadManagerMessages.RESP_STATUS_PARAM, status.name()));
    }

    /**
     * Worker thread: copies one segment from its connection into the file. Without a connection it
     * opens a range connection from the segment's position, which must answer with that range of
     * the same file.
     */
    private final class SegmentTask implements Runnable {
        private final DownloadInfo download;
        private final Transfer transfer;
        private final DownloadSegment segment;
        /**
         * Not final: a task without a connection stores the range connection it opens here.
         */
        private HttpURLConnection connection;

        SegmentTask(DownloadInfo download, Transfer transfer, DownloadSegment segment, HttpURLConnection connection) {
            this.download = download;
            this.transfer = transfer;
            this.segment = segment;
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                // A connection passed in is begin's full-file response; only then is the file
                // truncated before writing.
                boolean fromStart = connection != null;
                if (!fromStart) {
                    // The range asked for starts at the segment's position, so a resumed segment
                    // requests only what is still missing.
                    connection = transfer.open(HttpConnections.openRangeConnectionAsync(new URL(download.getUrl()),
                            segment.getPosition(), segment.getEnd()));
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
                        throw new DownloadError(ERROR_REMOTE_FILE_REMOVED);
                    } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                        // A 200 answer means the server ignored the range and would send the whole
                        // file, so the download cannot resume.
                        throw new DownloadError(code == HttpURLConnection.HTTP_OK ? ERROR_CANNOT_RESUME : ERROR_UNHANDLED_HTTP_CODE);
                    }
                    String range = connection.getHeaderField("Content-Range");
                    // The Content-Range total must match the known length: "bytes 500-999/1000"
                    // passes for a total of 1000, any other total means the remote file changed;
                    // an answer without the header passes.
                    if (range != null && !range.endsWith("/" + download.getTotalBytes())) {
                        throw new DownloadError(ERROR_REMOTE_FILE_CHANGED);
                    }
                }
                copy(fromStart);
                // A bounded segment left unfinished after the stream ended means the server sent
                // too little; a stopped transfer or an open range skips this check.
                if (!transfer.stopped && segment.getEnd() >= 0 && !segment.isDone()) {
                    throw new DownloadError(ERROR_HTTP_DATA);
                }
                // Reported even when stopped; onSegmentDone then ignores it because the transfer
                // is no longer current.
                engine.execute(new Runnable() {
                    @Override
                    public void run() {
                        onSegmentDone(download, transfer);
                    }
                });
            } catch (Exception e) {
                failed(download, transfer, e);
            }
        }

        private void copy(boolean fromStart) throws IOException {
            RandomAccessFile out;
            try {
                // Mode "rw" creates the file when missing; each segment task opens its own handle
                // and writes only inside its own range.
                out = new RandomAccessFile(download.getPath(), "rw");
                if (fromStart) {
                    // Truncation drops what an earlier run left in the file before the whole body
                    // is written again.
                    out.setLength(0);
                }
            } catch (IOException e) {
                throw new DownloadError(ERROR_FILE);
            }
            try {
                InputStream in = connection.getInputStream();
                out.seek(segment.getPosition());
                byte[] buffer = new byte[8192];
                int count;
                // The range end is inclusive; stopping is checked after each read so nothing more
                // is written once the transfer is stopped.
                while (!segment.isDone() && (count = in.read(buffer, 0, segment.getEnd() < 0 ? buffer.length
                        : (int) Math.min(buffer.length, segment.getEnd() + 1 - segment.getPosition()))) != -1 && !transfer.stopped) {
                    out.write(buffer, 0, count);
                    // advance moves the position that reportProgress and save read from the engine
                    // thread each second.
                    segment.advance(count);
                }
            } finally {
                out.close();
                // The connection is closed on every way out, including failures and stops.
                connection.disconnect();
            }
        }
    }

    /**
     * The connections of one run of a download; stopping it cancels those being opened and closes
     * those open.
     */
    private static final class Transfer {
        /**
         * Volatile because stop sets it on the engine thread while workers read it in their copy
         * loops.
         */
        volatile boolean stopped;
        /**
         * Engine thread only: segments still to finish.
         */
        int remaining;
        /**
         * Holds both pending futures and open connections; add and stop share the lock, so one
         * added after stop is closed at once.
         */
        private final List<Object> opened = new ArrayList<Object>();

        HttpURLConnection open(Future future) throws Exception {
            // The future is registered first so stop can cancel a connection still being opened,
            // then the connection so stop can disconnect it.
            add(future);
            HttpURLConnection connection = HttpConnections.awaitConnection(future);
            add(connection);
            return connection;
        }

        private synchronized void add(Object connection) {
            opened.add(connection);
            // Covers a connection that is added after stop already ran.
            if (stopped) {
                close(connection);
            }
        }

        synchronized void stop() {
            stopped = true;
            for (Object connection : opened) {
                close(connection);
            }
        }

        private static void close(Object connection) {
            if (connection instanceof Future) {
                ((Future) connection).cancel(true);
            } else {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    static final class DownloadError extends IOException {
        /**
         * Carried to the engine thread through getErrorCode and stored as the download's error
         * code.
         */
        final int errorCode;

        DownloadError(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
