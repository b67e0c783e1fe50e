/*
 * Drives torrent jobs end to end on a Robolectric phone: each test calls a shared
 * TorrentDownloader, and await() hands the intents it started to the TorrentService built in
 * setUp, runs the main looper and polls until the expected Torrent state, notification, dialog or
 * file shows up. Tests share the download directory, preferences, sticky battery broadcast and the
 * registry and DAO singletons. The preferences and battery state are set before the service is
 * created, and the restart test swaps in a fresh service and engine partway through.
 */
package megabyte.dm.torrentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import megabyte.dm.R;
import megabyte.dm.activity.MainActivity;
import megabyte.dm.db.DaoProvider;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentId;
import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;

/**
 * Torrent jobs from TorrentDownloader through TorrentService and its command thread to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by all tests; its requests reach the service only as started intents, so nothing
	 * happens until await() forwards them.
	 */
	private final TorrentDownloader downloader = new TorrentDownloader();
	/**
	 * Reassigned by torrentsSurviveARestart, so tearDown destroys whichever service is current.
	 */
	private ServiceController<TorrentService> service;
	private File dir;

	@Before
	public void setUp() {
		dir = new File(app.getFilesDir(), "dl");
		dir.mkdirs();
		// Points the download root at dir so torrent data is read from and written to files the
		// tests control.
		prefs().edit().putString("downlaodDirectoryRoot", dir.getPath()).putString("downloadNetworkInterface", "ANY_INTERFACE").commit();
		// A full, plugged-in battery keeps the low-battery condition from pausing jobs until a
		// test lowers it.
		battery(100, BatteryManager.BATTERY_PLUGGED_AC);
		service = Robolectric.buildService(TorrentService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void addedTorrentWaitsForItsDataThenFinishes() throws Exception {
		byte[] data = "hello torrent".getBytes();
		byte[] torrent = Files.readAllBytes(makeTorrent("a.txt", data).toPath());
		// Port 0 lets the OS pick a free port, read back through getAddress() for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.torrent", exchange -> {
			exchange.sendResponseHeaders(200, torrent.length);
			exchange.getResponseBody().write(torrent);
			exchange.close();
		});
		server.start();
		try {
			// the same torrent added again is refused
			downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/a.torrent");
			downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/a.torrent");
			await(() -> torrent("a.txt") != null && torrent("a.txt").isRunning() && notification("a.txt", 0) != null);
			assertEquals(1, downloader.getTorrents().size());
			// The data file does not exist yet, so nothing of the single piece is verified.
			assertEquals(0, torrent("a.txt").getPercentProgress());
			// Writing exactly the bytes whose SHA-1 is in the torrent makes the engine find the
			// piece complete on disk.
			Files.write(new File(dir, "a.txt").toPath(), data);
			// the default finish action pauses it
			await(() -> !torrent("a.txt").isRunning() && notification("a.txt", 1000) != null);
			assertTrue(torrent("a.txt").isFinished());
			assertEquals("SHOW_DOWNLOAD_MANAGER_VIEW_PARAM", target(notification("a.txt", 1000)));
			// the state changes reach this app alone
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				// Actions with the app prefix must be limited to this package, and every other
				// broadcast must carry no package.
				assertEquals(intent.getAction().startsWith("megabyte.dm.") ? app.getPackageName() : null, intent.getPackage());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pauseResumeAndRemoveWithFiles() throws Exception {
		File data = new File(dir, "b.bin");
		// Wrong content keeps the torrent unfinished and running, and gives remove(id, true) a
		// file to delete.
		Files.write(data.toPath(), "not the data".getBytes());
		downloader.download(makeTorrent("b.bin", "0123456789".getBytes()).getPath());
		await(() -> torrent("b.bin") != null);
		TorrentId id = torrent("b.bin").getId();
		downloader.pause(id);
		await(() -> !torrent("b.bin").isRunning());
		downloader.resume(id);
		await(() -> torrent("b.bin").isRunning());
		downloader.remove(id, true);
		// An empty task list means the removal job has run, and its stored operation must be gone
		// too.
		await(() -> torrent("b.bin") == null && !data.exists() && TorrentRegistry.getInstance().tasks.isEmpty());
		assertEquals(0, DaoProvider.getTorrentRemoveOperationDao().loadAll().length);
	}

	@Test
	public void torrentsSurviveARestart() throws Exception {
		downloader.download(makeTorrent("c.bin", "c".getBytes()).getPath());
		downloader.download("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=m");
		await(() -> torrent("c.bin") != null && torrent("m") != null);
		service.destroy();
		Field engine = TorrentManagerJni.class.getDeclaredField("instance");
		engine.setAccessible(true);
		// Clearing the static engine instance forces a new one, so the torrents must come back
		// from storage rather than memory.
		engine.set(null, null);
		service = Robolectric.buildService(TorrentService.class).create();
		downloader.start();
		// The magnet link has no metadata, so after reload it is still fetching it.
		await(() -> torrent("c.bin") != null && torrent("m") != null && torrent("m").isDownloadingMetaData());
	}

	@Test
	public void networkBatteryAndScheduleConditionsPause() throws Exception {
		downloader.download(makeTorrent("d.bin", "d".getBytes()).getPath());
		await(() -> running("d.bin"));
		// Disconnected mobile is the only network, which the service reports as a connection-down
		// error.
		network(ConnectivityManager.TYPE_MOBILE, false);
		await(() -> torrent("d.bin").getError().isConnectionDownError() && !torrent("d.bin").isRunning());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The banner is the first child of the error container.
		TextView banner = (TextView) ((ViewGroup) activity.findViewById(R.id.errorContainer)).getChildAt(0);
		assertEquals(app.getString(R.string.connectionDownErrorMsg), banner.getText().toString());
		network(ConnectivityManager.TYPE_MOBILE, true);
		await(() -> running("d.bin"));
		// Level 5 of scale 100, unplugged (0).
		battery(5, 0);
		await(() -> torrent("d.bin").getError().isLowBatteryError() && !torrent("d.bin").isRunning());
		battery(100, BatteryManager.BATTERY_PLUGGED_AC);
		await(() -> running("d.bin"));

		// a period that starts in two hours, on mobile, the network in use
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The window starts two hours from now, so the current time is outside it; modulo 24 wraps
		// the clock, e.g. at hour 23 the window is 1:00 to 2:00.
		prefs().edit().putString("downloadSchedulePeriodStartTime", (hour + 2) % 24 + ":00")
				.putString("downloadSchedulePeriodEndTime", (hour + 3) % 24 + ":00")
				.putBoolean("downloadScheduleEnableCheckBox", true).commit();
		await(() -> torrent("d.bin").getError().isDownloadScheduleError() && !torrent("d.bin").isRunning());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Entering the schedule error registers two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());
		// on Wi-Fi the schedule does not hold it back, and the start alarm lets it run
		network(ConnectivityManager.TYPE_WIFI, true);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Only the alarm carrying the schedule-start action is fired.
			if (shadowOf(alarm.operation).getSavedIntent().getAction().equals(MessageType.TORRENT_DOWNLOAD_SCHEDULE_START_IND.name())) {
				alarm.operation.send();
			}
		}
		await(() -> running("d.bin"));
	}

	@Test
	public void rowDialogFollowsTheTorrent() throws Exception {
		downloader.download(makeTorrent("g.bin", "g".getBytes()).getPath());
		await(() -> running("g.bin"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM")).setup().get();
		((ListView) activity.findViewById(R.id.downloadList)).performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.downloadActionPause), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);

		downloader.pause(torrent("g.bin").getId());
		// The open dialog must refresh its first item once the pause takes effect.
		await(() -> app.getString(R.string.downloadActionResume).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]));
		downloader.remove(torrent("g.bin").getId(), false);
		await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void finishActionRemovesOrKeepsSeeding() throws Exception {
		prefs().edit().putString("onTorrentFinish", "REMOVE_TORRENT").commit();
		byte[] data = "e".getBytes();
		// Data written beforehand lets the torrent finish as soon as it is checked.
		Files.write(new File(dir, "e.bin").toPath(), data);
		downloader.download(makeTorrent("e.bin", data).getPath());
		await(() -> finishedNotificationOpens("SHOW_FILE_MANAGER_VIEW_PARAM"));
		// REMOVE_TORRENT drops the torrent but keeps its data file.
		assertTrue(torrent("e.bin") == null && new File(dir, "e.bin").exists());

		prefs().edit().putString("onTorrentFinish", "KEEP_SEEDING").commit();
		Files.write(new File(dir, "f.bin").toPath(), data);
		downloader.download(makeTorrent("f.bin", data).getPath());
		// With KEEP_SEEDING the finished torrent stays running.
		await(() -> torrent("f.bin") != null && torrent("f.bin").isFinished() && torrent("f.bin").isRunning());
	}

	@Test
	public void storedRemovalDeletesOnlyInsideTheDownloadDirectory() throws Exception {
		File inside = new File(dir, "in.bin");
		// The sibling directory's path starts with dir's path as a string yet lies outside it.
		File sibling = new File(dir.getPath() + "2", "x.bin");
		// Reaches the same sibling file through "..", so it is never created separately.
		File climbed = new File(dir, "../" + dir.getName() + "2/x.bin");
		for (File file : new File[]{inside, sibling}) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		DaoProvider.getTorrentRemoveOperationDao().insert(new TorrentRemoveOperation("h1",
				new String[]{inside.getPath(), sibling.getPath(), climbed.getPath()}));
		// what MainActivity.onStart does
		TorrentRegistry.getInstance().addRemoveOperations(DaoProvider.getTorrentRemoveOperationDao().loadAll());
		await(() -> !inside.exists() && TorrentRegistry.getInstance().tasks.isEmpty());
		// Neither the prefix-sharing path nor the ".." path may be deleted.
		assertTrue(sibling.exists());
		assertEquals(0, DaoProvider.getTorrentRemoveOperationDao().loadAll().length);
	}

	/** Passes the intents started for TorrentService to it, as Android does, until the condition holds. */
	private void await(BooleanSupplier condition) throws Exception {
		// At most 200 rounds of 50 ms, about ten seconds, before the final assertion fails the
		// test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Intent intent;
			// Robolectric only records startService calls, so each is replayed into the service's
			// onStartCommand.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				service.withIntent(intent).startCommand(0, 0);
			}
			// Runs main-looper work such as delivered broadcasts and UI updates posted by the
			// service.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Returns the first torrent with this display name, or null when none is listed.
	 */
	private Torrent torrent(String name) {
		for (Torrent torrent : downloader.getTorrents()) {
			if (name.equals(torrent.getDisplayName())) {
				return torrent;
			}
		}
		return null;
	}

	private Notification notification(String name, int offset) {
		// The torrent must be listed; its notification id is the native id plus the offset.
		return shadowOf(notifications()).getNotification((int) torrent(name).getId().getNativeTorrentId() + offset);
	}

	private boolean running(String name) {
		// Running alone is not enough, since a torrent paused by a condition carries an error.
		return torrent(name) != null && torrent(name).isRunning() && !torrent(name).getError().isError();
	}

	/** A one-piece .torrent for a file with this content. */
	private File makeTorrent(String name, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Bencodes one info dictionary; for "hello torrent" under "a.txt" it reads lengthi13e and
		// 5:a.txt. Data under 16384 bytes fits in one piece, so pieces holds exactly one 20-byte
		// hash.
		out.write(("d4:infod6:lengthi" + data.length + "e4:name" + name.length() + ":" + name
				+ "12:piece lengthi16384e6:pieces20:").getBytes());
		out.write(MessageDigest.getInstance("SHA-1").digest(data));
		// Closes the info dictionary and then the outer one.
		out.write("ee".getBytes());
		File file = new File(app.getCacheDir(), name + ".torrent");
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	private boolean finishedNotificationOpens(String view) {
		for (StatusBarNotification notification : notifications().getActiveNotifications()) {
			// Notifications without a content intent are skipped, since target() reads the
			// intent's saved extra.
			if (notification.getNotification().contentIntent != null && view.equals(target(notification.getNotification()))) {
				return true;
			}
		}
		return false;
	}

	private static String target(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("APP_START_VIEW");
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void battery(int level, int plugged) {
		// Sent sticky so later registrations still see it; with scale 100 the level is a
		// percentage.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	private void network(int type, boolean connected) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						type, 0, true, connected));
		// The broadcast makes receivers re-read the network state just stored in the shadow.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
