/*
 * Checks MainActivity's start screen, navigation drawer and reactions to settings. start() builds
 * the activity through create, start and resume with an optional intent, and assertShown()
 * requires a tab's view to be the content frame's first child and that tab to be resumed. Within
 * one test, successive starts share the same preferences, which the first-launch and launch-count
 * tests depend on.
 */
package megabyte.dm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.activity.internal.DownloadStartReceiver;
import megabyte.dm.ads.chartboost.ChartboostAdListener;
import megabyte.dm.ads.chartboost.MoreAppsConstants;
import megabyte.dm.settings.Settings;
import megabyte.dm.tabs.Tab;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void assertShown(MainActivity activity, Tab tab) {
		ViewGroup frame = activity.findViewById(R.id.content_frame);
		assertSame(tab.getView(), frame.getChildAt(0));
		assertTrue(tab.isResumed());
	}

	@Test
	public void firstLaunchOpensBrowserAndDrawerAndMakesDownloadDirectory() {
		// The intent is null, so the start tab comes from the settings alone; on a first launch
		// that tab is the browser.
		MainActivity activity = start(null);
		assertShown(activity, activity.browserView);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		assertTrue(new File(Settings.getDownloadDirectoryRoot()).isDirectory());
		// A second start in the same test no longer counts as a first launch, so the drawer stays
		// closed.
		MainActivity second = start(null);
		assertFalse(second.drawerLayout.isDrawerOpen(second.drawerList));
	}

	@Test
	public void startTabFollowsExtraThenSetting() {
		// The setting picks the tab when no extra is given, and an APP_START_VIEW extra wins over
		// it, as the next two starts show.
		DownloadManagerApplication.getInstance().getPreferences().edit().putString("startupScreen", "TORRENT_SEARCH").commit();
		MainActivity activity = start(null);
		assertShown(activity, activity.torrentSearchView);
		activity = start(new Intent().putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM"));
		assertShown(activity, activity.downloadManagerView);
		activity = start(new Intent().putExtra("APP_START_VIEW", "SHOW_FILE_MANAGER_VIEW_PARAM"));
		assertShown(activity, activity.fileManagerView);
	}

	@Test
	public void drawerEntriesDoTheirJobs() {
		MainActivity activity = start(null);
		// Drawer positions used in these tests: 2 file manager, 3 download manager, 4 preferences,
		// 5 share, 6 more apps, 7 exit.
		activity.drawerList.performItemClick(null, 3, 3);
		assertShown(activity, activity.downloadManagerView);
		// Switching tabs pauses the tab that was showing before.
		assertFalse(activity.browserView.isResumed());
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));

		activity.drawerList.performItemClick(null, 4, 4);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.drawerList.performItemClick(null, 5, 5);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		final String[] asked = new String[1];
		// The delegate records which location more apps are requested for, and its false return
		// value keeps the test from going further.
		Chartboost.setDelegate(new ChartboostAdListener() {
			@Override
			public boolean shouldRequestMoreApps(String location) {
				asked[0] = location;
				return false;
			}
		});
		activity.drawerList.performItemClick(null, 6, 6);
		assertEquals(MoreAppsConstants.mainMenuLocation, asked[0]);

		activity.drawerList.performItemClick(null, 7, 7);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuKeyAndBackToggleTheDrawer() {
		MainActivity activity = start(null);
		// The drawer starts open on this first launch, so the first press closes it and the second
		// opens it again.
		pressMenuKey(activity);
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		pressMenuKey(activity);
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		activity.onBackPressed();
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		activity.drawerList.performItemClick(null, 3, 3);
		activity.onBackPressed();
		// Once another tab is showing, Back opens the drawer instead of finishing the activity.
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
		assertFalse(activity.isFinishing());
	}

	private static void pressMenuKey(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	@Test
	public void openingPreferencesKeepsTheMainScreen() {
		MainActivity activity = start(null);
		// Expects a preferences screen opened on top not to recreate or destroy the main screen.
		Robolectric.buildActivity(PreferencesActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isChangingConfigurations() || activity.isDestroyed());
	}

	@Test
	public void themeAndDownloadDirectoryChangesReachTheMainScreen() {
		// a main screen closed before hears no more of them
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		MainActivity activity = start(null);
		// Position 2 shows the file manager, whose list is read below.
		activity.drawerList.performItemClick(null, 2, 2);
		File dir = new File(Settings.getDownloadDirectoryRoot(), "moved");
		assertTrue(dir.mkdirs());
		// Expects the file manager list to move to the new directory straight after the commit,
		// without running the looper.
		DownloadManagerApplication.getInstance().getPreferences().edit().putString("downlaodDirectoryRoot", dir.getPath()).commit();
		ListView list = (ListView) ((ViewGroup) activity.fileManagerView.getView().findViewById(R.id.fileManagerListContainer)).getChildAt(0);
		assertEquals(dir.getPath(), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		DownloadManagerApplication.getInstance().getPreferences().edit().putString("theme", "DARK").commit();
		shadowOf(Looper.getMainLooper()).idle();
		// A theme change is expected to recreate or close the activity once the posted work has
		// run.
		assertTrue(activity.isChangingConfigurations() || activity.isDestroyed());
	}

	@Test
	public void rateUsShowsOnFifthLaunch() {
		for (int i = 0; i < 4; i++) {
			start(null);
		}
		// Four launches show no dialog, and the fifth one does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// no app takes market: links here
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, starting an activity that nothing can handle throws, so the
		// test expects the rate-us button to show a toast instead.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rateUsNoStoreMsg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startedDownloadShowsMessageOnlyWhenSettingAllows() {
		start(null);
		DownloadStartReceiver.send("a.zip");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Download started: a.zip", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts, so the null below shows that no toast came for b.zip.
		ShadowToast.reset();
		DownloadManagerApplication.getInstance().getPreferences().edit().putBoolean("showDownloadEnqueuedMsg", false).commit();
		DownloadStartReceiver.send("b.zip");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
}
