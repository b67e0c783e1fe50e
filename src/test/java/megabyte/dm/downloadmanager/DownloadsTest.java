/*
 * Drives the download manager tab as a user would, through its add dialog, the action menu of a
 * row and the preferences. A JDK HttpServer on a free local port serves a fixed byte pattern. The
 * tests then check row status text, files on disk, notifications, toasts and the error banner. The
 * engine runs downloads on its own threads, so the helpers poll the list every 20 ms, idling the
 * main looper on each read, until a row shows the expected status. setUp points the download root
 * at a temporary folder, and tearDown removes every download and stops the server.
 */
package megabyte.dm.downloadmanager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import megabyte.dm.R;
import megabyte.dm.activity.ExternalLinkHandingActivity;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.tabs.DownloadManagerPage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager tab and its engine against a local HTTP server that compresses what it
 * sends whenever the client takes gzip: /ranged/ answers ranges,
 * /plain/ does not, /missing is 404, /loop redirects to itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Body served for every successful request. With three connections allowed, its 100000 bytes
     * split into ranges of 33333, 33333 and 33334 bytes.
     */
    private static final byte[] DATA = new byte[100000];

    static {
        // i * 7 % 251 repeats only every 251 positions. A segment written at an offset that is not
        // a multiple of 251 therefore changes the file and fails the byte comparison.
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 7 % 251);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Every Range header the server receives, in arrival order. It is copy-on-write because server
     * threads add to it while the test reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * delay is the pause after each 4096-byte block, and answerDelay is the pause before any
     * answer. Both are read on server threads, hence volatile, and tearDown zeroes them.
     */
    private volatile int delay, answerDelay;
    private Context app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private DownloadManagerPage page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool lets the parallel range requests of one download, and slowed answers, be
        // served at the same time. The default executor handles one exchange at a time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Files land in the temporary folder, any network interface is allowed, and each download
        // may use three connections, which is the count the three-range split relies on.
        prefs().putString("downlaodDirectoryRoot", tmp.getRoot().getPath()).putString("downloadNetworkInterface", "ANY_INTERFACE")
                .putString("maxConnectionsPerDownload", "3").commit();
        // A full battery is broadcast up front, so low battery never holds a download unless a
        // test lowers the level.
        battery(100);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is built on a bare FragmentActivity and resumed by hand, so its list and banner
        // views exist without the app's main screen.
        page = new DownloadManagerPage(activity);
        page.onResume();
    }

    @After
    public void tearDown() throws Exception {
        delay = answerDelay = 0;
        // Removing each download lets the test end cleanly. The loop then waits up to two seconds
        // (100 × 20 ms) for the list to empty, so the next test starts with no leftovers.
        for (DownloadInfo download : new DownloadItem().getDownloads()) {
            new DownloadItem().remove(download.getId());
        }
        for (int i = 0; i < 100 && !new DownloadItem().getDownloads().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // A grace period of 0 drops any connection still open.
        server.stop(0);
    }

    @Test
    public void addedDownloadIsSplitIntoRangesAndNotifiesWhenFinished() throws Exception {
        // An empty URL must be refused with the no-URL toast.
        add("", "");
        assertEquals(app.getString(R.string.newDownloadDialogNoUrlErrorMsg), ShadowToast.getTextOfLatestToast());

        // %20 in the path becomes a space in the saved file name.
        add(url("/ranged/a%20b.bin"), "");
        await("a b.bin", "Finished");
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "a b.bin").toPath()));
        // Sorting makes the check independent of which connection reached the server first. The
        // last range takes the remainder: 99999 − 66666 + 1 = 33334 bytes.
        assertEquals(Arrays.asList("bytes=0-33332", "bytes=33333-66665", "bytes=66666-99999"), ranges.stream().sorted().toList());
        // 100000 / 1024 = 97.66, shown with one decimal as 97.7KB.
        assertEquals("97.7KB", text(row("a b.bin"), R.id.downloadProgress));
        assertEquals(app.getColor(R.color.downloadFinishedStateColor), ((TextView) row("a b.bin").findViewById(R.id.downloadStatus)).getCurrentTextColor());
        // A finished download posts exactly one notification and vibrates for 500 ms.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // /plain/ offers no ranges, yet the full body must still arrive, under the name typed in
        // the dialog rather than the one in the URL.
        add(url("/plain/x"), "named.bin");
        await("named.bin", "Finished");
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "named.bin").toPath()));
        // the engine's news reaches this app alone
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Broadcasts whose action starts with megabyte.dm. must be addressed to this package.
            // Every other broadcast must carry no package.
            assertEquals(intent.getAction().startsWith("megabyte.dm.") ? app.getPackageName() : null, intent.getPackage());
        }
    }

    @Test
    public void pauseResumeAndRemoveAcrossARestart() throws Exception {
        // Each 4096-byte block now takes half a second, so the download is still running when the
        // pause arrives.
        delay = 500;
        add(url("/ranged/s.bin"), "s.bin");
        await("s.bin", "Running");
        // The engine shows its progress a moment after the row reads it.
        for (int i = 0; i < 100 && shadowOf(notifications()).size() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(notifications()).size());
        action("s.bin", R.string.downloadActionPause);
        await("s.bin", "Paused");
        // Pausing removes the progress notification.
        assertEquals(0, shadowOf(notifications()).size());
        // Ranges recorded from here on belong to the resumed transfer.
        int before = ranges.size();

        // The app starts again: a new engine restores the download and its segments from the database.
        Field instance = DownloadEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The old page is paused before the new page is resumed on the same activity.
        page.onPause();
        page = new DownloadManagerPage(activity);
        page.onResume();
        await("s.bin", "Paused");
        delay = 0;
        action("s.bin", R.string.downloadActionResume);
        await("s.bin", "Finished");
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "s.bin").toPath()));
        // No resumed request may start at the first byte of a segment: each must continue from
        // where its segment stopped.
        for (String range : ranges.subList(before, ranges.size())) {
            assertFalse(range, range.startsWith("bytes=0-") || range.startsWith("bytes=33333-") || range.startsWith("bytes=66666-"));
        }

        // Removing the download drops its row within two seconds but leaves the downloaded file on
        // disk.
        action("s.bin", R.string.downloadActionRemove);
        for (int i = 0; i < 100 && row("s.bin") != null; i++) {
            Thread.sleep(20);
        }
        assertNull(row("s.bin"));
        assertTrue(new File(tmp.getRoot(), "s.bin").exists());
    }

    @Test
    public void linkToADirectoryWithoutLengthIsSavedAsItsPage() throws Exception {
        // /chunked/ is answered with no Content-Length. The slow blocks keep it running long
        // enough to read the progress text.
        delay = 500;
        add(url("/chunked/"), "");
        // A link ending in a directory is saved as index.html.
        await("index.html", "Running");
        // A total that is not known must not show up as -1 in the progress text.
        assertFalse(text(row("index.html"), R.id.downloadProgress).contains("-1"));
        delay = 0;
        await("index.html", "Finished");
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "index.html").toPath()));
    }

    @Test
    public void pauseWhileConnectingIsAccepted() throws Exception {
        // Answers are held back for two seconds, so the pause lands while the row still reads
        // Pending.
        answerDelay = 2000;
        add(url("/ranged/c.bin"), "c.bin");
        await("c.bin", "Pending");
        action("c.bin", R.string.downloadActionPause);
        await("c.bin", "Paused");
        answerDelay = 0;
        action("c.bin", R.string.downloadActionResume);
        await("c.bin", "Finished");
        assertArrayEquals(DATA, Files.readAllBytes(new File(tmp.getRoot(), "c.bin").toPath()));
    }

    @Test
    public void pauseWithoutRangesIsRefusedAndResumeOfADeletedFileFails() throws Exception {
        // r.bin is served with ranges and pauses normally. p.bin has none, so its pause is refused
        // with a toast.
        delay = 500;
        add(url("/ranged/r.bin"), "r.bin");
        add(url("/plain/p.bin"), "p.bin");
        await("r.bin", "Running");
        action("r.bin", R.string.downloadActionPause);
        await("r.bin", "Paused");
        await("p.bin", "Running");
        action("p.bin", R.string.downloadActionPause);
        awaitToast(R.string.pauseUnsupportedForDownload);

        // Deleting the partial file makes the resume fail with a toast, and the row then shows the
        // cause.
        assertTrue(new File(tmp.getRoot(), "r.bin").delete());
        action("r.bin", R.string.downloadActionResume);
        awaitToast(R.string.resumeFailedForDownload);
        await("r.bin", "Failed (file deleted)");
    }

    @Test
    public void atMostMaxParallelDownloadsRunTheRestWait() throws Exception {
        // With one parallel download allowed, the second stays Pending while the slowed first one
        // runs, and it finishes only once delay is lifted.
        prefs().putString("maxParallelDownloads", "1").commit();
        delay = 500;
        add(url("/ranged/1.bin"), "1.bin");
        add(url("/ranged/2.bin"), "2.bin");
        await("1.bin", "Running");
        assertEquals("Pending", status("2.bin"));
        delay = 0;
        await("2.bin", "Finished");
    }

    @Test
    public void networkBatteryAndScheduleConditionsHoldDownloadsWithTheirBanner() throws Exception {
        // Under LOCAL_ONLY the download waits for a connection, and the page shows the network
        // banner.
        prefs().putString("downloadNetworkInterface", "LOCAL_ONLY").commit();
        add(url("/ranged/w.bin"), "w.bin");
        await("w.bin", "Waiting for connection");
        assertEquals(app.getString(R.string.networkNotAllowedErrorMsg), banner());

        // Level 5 of scale 100 counts as low battery. The network setting is freed at the same
        // time, so the battery alone holds the download.
        battery(5);
        prefs().putString("downloadNetworkInterface", "ANY_INTERFACE").commit();
        await("w.bin", "Waiting: battery low");
        assertEquals(app.getString(R.string.lowBatteryErrorMsg), banner());

        battery(100);
        // The window opens 7200000 ms (two hours) from now and closes 10800000 ms (three hours)
        // from now, so the present time lies outside it. Waiting for the schedule shows no banner.
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        prefs().putBoolean("downloadScheduleEnableCheckBox", true).putBoolean("downloadScheduleWifi", true)
                .putString("downloadSchedulePeriodStartTime", hours.format(new Date(System.currentTimeMillis() + 7200000)))
                .putString("downloadSchedulePeriodEndTime", hours.format(new Date(System.currentTimeMillis() + 10800000))).commit();
        await("w.bin", "Waiting for schedule");
        assertNull(banner());

        // Once the schedule is off, nothing holds the download and it completes.
        prefs().putBoolean("downloadScheduleEnableCheckBox", false).commit();
        await("w.bin", "Finished");
    }

    @Test
    public void failuresEndWithTheirErrorCodes() throws Exception {
        // An empty file already takes the name the last download would use. That download must
        // fail rather than overwrite it, so the file's size stays 0.
        assertTrue(new File(tmp.getRoot(), "there.bin").createNewFile());
        // /missing answers 404, and /loop redirects to its own path until the engine stops
        // following it.
        add(url("/missing"), "m.bin");
        add(url("/loop"), "l.bin");
        // A server that closes the connection before sending the length it announced.
        ServerSocket shortServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = shortServer.accept()) {
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nonly this".getBytes());
            } catch (Exception e) {
            }
        }).start();
        add("http://127.0.0.1:" + shortServer.getLocalPort() + "/h", "h.bin");
        // No name is given, so the name taken from the URL collides with the existing file.
        add(url("/ranged/there.bin"), "");
        await("m.bin", "Failed (server error)");
        await("l.bin", "Failed (too many redirects)");
        await("h.bin", "Failed (incomplete data)");
        await("there.bin", "Failed (file already exists)");
        assertEquals(0, Files.size(new File(tmp.getRoot(), "there.bin").toPath()));
        shortServer.close();
    }

    @Test
    public void linkFromAnotherAppFillsTheDialogAndStartsTheDownload() throws Exception {
        // The query string must not end up in the suggested file name.
        String link = url("/ranged/movie.bin?x=1");
        ActivityController<ExternalLinkHandingActivity> controller = Robolectric.buildActivity(ExternalLinkHandingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(link, ((EditText) dialog.findViewById(R.id.newDownloadUrlEdit)).getText().toString());
        assertEquals("movie.bin", ((EditText) dialog.findViewById(R.id.newDownloadNameEdit)).getText().toString());
        // The activity stays open while the dialog is up, and finishes once the download is
        // confirmed.
        assertFalse(controller.get().isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        await("movie.bin", "Finished");

        // A VIEW intent with no link leaves nothing to download, so the activity finishes at once.
        assertTrue(Robolectric.buildActivity(ExternalLinkHandingActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());

        // Torrent files are claimed whatever dots their path holds; content: links the engine can't read are not.
        PackageManager packages = app.getPackageManager();
        assertEquals(1, packages.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/My.Files/lecture-01.mp4.torrent")), 0).size());
        assertEquals(0, packages.queryIntentActivities(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files/1"), "application/x-bittorrent"), 0).size());
    }

    /**
     * Runs on the server's pool threads, one call per request. Any exception ends the exchange
     * without an answer, which is also how a client that disconnects mid-body ends up.
     */
    private void serve(HttpExchange exchange) {
        try (OutputStream body = exchange.getResponseBody()) {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = DATA.length - 1, code = 200;
            // answerDelay holds back the whole answer, headers included.
            Thread.sleep(answerDelay);
            if (path.equals("/missing") || path.equals("/loop")) {
                exchange.getResponseHeaders().add("Location", path);
                // Both answers have no body (-1). /loop is a 302 back to its own path, while
                // /missing is a 404.
                exchange.sendResponseHeaders(path.equals("/loop") ? 302 : 404, -1);
                return;
            }
            if (path.startsWith("/ranged/")) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                if (range != null) {
                    ranges.add(range);
                    // A header such as bytes=33333-66665 is read from after the six-character
                    // prefix up to the dash, then from after the dash to the end. Only that closed
                    // start-end form is parsed.
                    from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    to = Integer.parseInt(range.substring(range.indexOf('-') + 1));
                    code = 206;
                    // Content-Range carries the inclusive bounds and the full length, for example
                    // bytes 33333-66665/100000.
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
                }
            }
            // valueOf turns a missing header into the text null, which does not contain gzip.
            boolean gzip = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
            if (gzip) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // A length of 0 makes the answer chunked, with no Content-Length.
            exchange.sendResponseHeaders(code, path.startsWith("/chunked/") || gzip ? 0 : to + 1 - from);
            // A sync-flush GZIP stream pushes each compressed block out on flush, so the client
            // sees progress while the server sleeps between blocks.
            OutputStream out = gzip ? new GZIPOutputStream(body, true) : body;
            // Sends the range in blocks of at most 4096 bytes, sleeping delay ms after each. For
            // example, 33333 bytes go as eight full blocks and one of 565.
            for (int i = from; i <= to; i += 4096) {
                out.write(DATA, i, Math.min(4096, to + 1 - i));
                out.flush();
                Thread.sleep(delay);
            }
            // Closing the gzip stream writes its trailer, and the try-with-resources close of body
            // then ends the exchange.
            out.close();
        } catch (Exception e) {
            // The client went away.
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Fills in and confirms the add dialog opened from the page's menu. It then idles the main
     * looper so the click's work runs before the test goes on.
     */
    private void add(String url, String name) {
        page.onOptionsItemSelected(new RoboMenuItem(R.string.addDownloadMenuTxt));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.newDownloadUrlEdit)).setText(url);
        ((EditText) dialog.findViewById(R.id.newDownloadNameEdit)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Taps every row with the given name, then picks the item matching the action's label in the
     * latest dialog, so the order of the menu items does not matter.
     */
    private void action(String name, int action) {
        ListView list = (ListView) page.getView().findViewById(R.id.downloadList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.downloadName))) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(app.getString(action)));
    }

    private View row(String name) {
        // Letting 100 ms of looper time pass runs posted list updates before the rows are read.
        // Each row view is built anew from the adapter.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) page.getView().findViewById(R.id.downloadList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.downloadName))) {
                return row;
            }
        }
        // null means no row has that name, which the removal wait relies on.
        return null;
    }

    private String status(String name) {
        View row = row(name);
        return row == null ? null : text(row, R.id.downloadStatus);
    }

    private void await(String name, String status) throws InterruptedException {
        // Polls up to 300 times at 20 ms, six seconds in all, then asserts with the download name
        // as the message.
        for (int i = 0; i < 300 && !status.equals(status(name)); i++) {
            Thread.sleep(20);
        }
        assertEquals(name, status, status(name));
    }

    private void awaitToast(int message) throws InterruptedException {
        // The main looper is idled on each pass, so toasts posted to it from engine threads are
        // actually shown.
        for (int i = 0; i < 300 && !app.getString(message).equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private String banner() {
        // A second of looper time lets the banner update run. The result is null when the
        // container is hidden, otherwise the text of its first child.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View container = page.getView().findViewById(R.id.errorContainer);
        return container.getVisibility() == View.VISIBLE ? text(container, -1) : null;
    }

    private static String text(View view, int id) {
        // -1 selects the first child of a ViewGroup instead of looking up a view by id.
        View found = id == -1 ? ((android.view.ViewGroup) view).getChildAt(0) : view.findViewById(id);
        return ((TextView) found).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    /**
     * A sticky broadcast stays readable by receivers registered later, so the level set here holds
     * until the next call.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
