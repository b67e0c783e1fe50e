/*
 * Checks the torrent search tab of MainActivity, with or without the search app that
 * SearchApp.install registers. The areas covered are the prompt shown when that app is missing,
 * the download of its APK and the install intent, and the site submenu with its saved default.
 * They also include the path from Enter to the result rows and the torrent start. setUp runs
 * AsyncTask work inline and makes torrent search the startup screen, so each MainActivity opens on
 * this tab, and the main looper is idled to deliver posted results before each check.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.transdroid.search.SearchApp;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.activity.MainActivity;
import megabyte.dm.m.ApkDownloadTask;
import megabyte.dm.settings.Callback;
import megabyte.dm.settings.Settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorrentSearchTabTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Running AsyncTask work inline means background searches and downloads finish inside
        // execute, leaving only their posted results for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = DownloadManagerApplication.getInstance().getPreferences();
        prefs.edit().putString("startupScreen", "TORRENT_SEARCH").commit();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The APK path taken by a non-empty folder makes the download fail before any connection. */
    private static void blockApkPath() {
        new File(Settings.getDownloadDirectoryRoot(), "TorrentSearchApp.apk/x").mkdirs();
    }

    private static Menu menu(Activity activity) {
        // The anchor view only serves to build the PopupMenu. Its empty Menu is then filled by the
        // activity's own onCreateOptionsMenu.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * The query field is found as the first EditText among the toolbar's direct children, or null
     * if there is none.
     */
    private static EditText queryEdit(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof EditText) {
                return (EditText) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView search(Activity activity, String words) {
        EditText edit = queryEdit(activity);
        edit.setText(words);
        // A single Enter key-down submits the query, and the idle that follows delivers the
        // results.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.torrentSearchResultList);
    }

    @Test
    public void missingAppAsksOnEveryResumeAndFailedInstallToasts() {
        // Without the search app, the activity shows a dialog on start and shows it again after a
        // pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        controller.pause().resume();
        assertTrue(dialog.isShowing());

        // With the APK path blocked, accepting the dialog starts a download that fails and ends in
        // the install-failed toast.
        blockApkPath();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(text(R.string.torrentSearchAppInstallFialedMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedApkGoesToPackageInstaller() throws Exception {
        // Answers any path with a three-byte body, enough to check that the file is written
        // exactly as sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("APK".getBytes());
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(activity.getCacheDir(), "dl/search.apk");
        try {
            new ApkDownloadTask(activity, new Callback() {
                public void onStart() { }
                public void onFinish() { }
                public void onResult(Object result) { }
            }, "http://127.0.0.1:" + server.getAddress().getPort() + "/latest", apk.getPath()).execute();
            // execute already ran the download inline, and this idle delivers its result on the
            // main thread, which starts the installer.
            shadowOf(getMainLooper()).idle();
        } finally {
            // The server is stopped even if the task throws.
            server.stop(0);
        }
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
        // The installer is reached through a VIEW intent carrying the APK's package-archive MIME
        // type.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void siteMenuTicksSavedDefaultAndPickRepeatsQuery() {
        // With the search app present no dialog appears, and the saved default decides which site
        // is ticked.
        SearchApp.install(RuntimeEnvironment.getApplication());
        prefs.edit().putString("defaultTorrentSearchSite", "FreeFilms").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(queryEdit(activity));
        Menu menu = menu(activity);
        // An app that is up to date gets no update item.
        assertNull(menu.findItem(R.string.torrentSearchAppUpdate));
        SubMenu sites = menu.findItem(R.id.torrentSearchSites).getSubMenu();
        // Three sites are listed. The saved default, FreeFilms, is the third and is shown by its
        // host name.
        assertEquals(3, sites.size());
        assertEquals("freefilms.example.com", sites.getItem(2).getTitle());
        assertTrue(sites.getItem(2).isChecked());
        assertFalse(sites.getItem(0).isChecked());

        ListView list = search(activity, "ubuntu");
        // ubuntu gives no results on FreeFilms. Picking the first site saves it as the default,
        // moves the tick and reruns the same query, which now gives one result.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(activity.onOptionsItemSelected(sites.getItem(0)));
        shadowOf(getMainLooper()).idle();
        assertEquals("OpenDistros", prefs.getString("defaultTorrentSearchSite", ""));
        assertTrue(sites.getItem(0).isChecked());
        assertFalse(sites.getItem(2).isChecked());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void emptyDefaultTicksBuiltInSiteAndUnknownDefaultFallsToFirst() {
        SearchApp.install(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved default, the second site is ticked. A saved name that matches no site
        // ticks the first site instead and is replaced by it in the preferences.
        assertTrue(menu(activity).findItem(R.id.torrentSearchSites).getSubMenu().getItem(1).isChecked());
        prefs.edit().putString("defaultTorrentSearchSite", "Gone").commit();
        assertTrue(menu(activity).findItem(R.id.torrentSearchSites).getSubMenu().getItem(0).isChecked());
        assertEquals("OpenDistros", prefs.getString("defaultTorrentSearchSite", ""));
    }

    @Test
    public void enterShowsProgressThenResultsToTapOrNoResultsMessage() {
        SearchApp.install(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(activity);
        EditText edit = queryEdit(activity);
        edit.setText("Debian ISO");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The progress bar shows from the key press until the looper delivers the search result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.torrentSearchResultList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The single row shows the title, size, seeders, leechers and category of the result.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Debian 12 netinst amd64 ISO", ((TextView) row.findViewById(R.id.searchResultTitle)).getText().toString());
        assertEquals("631.0 MB", ((TextView) row.findViewById(R.id.searchResultSize)).getText().toString());
        assertEquals("Seeders: 812", ((TextView) row.findViewById(R.id.searchResultSeeders)).getText().toString());
        assertEquals("Leechers: 40", ((TextView) row.findViewById(R.id.searchResultLeechers)).getText().toString());
        assertEquals("Software", ((TextView) row.findViewById(R.id.searchResultCategory)).getText().toString());
        row.performClick();
        Intent started = null;
        // Drains the queue of started services and keeps the last one, which the tap started.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedService()) != null; started = next);
        assertEquals("ADD_TORRENT_REQ", started.getAction());
        // The tap asks the torrent service to add the result by its magnet link.
        assertTrue(started.getStringExtra("TORRENT_URI_PARAM").startsWith("magnet:?xt=urn:btih:"));

        // A query with no results hides the list and shows the no-results message.
        search(activity, "solaris");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noTorrentFoundMsg).getVisibility());
    }

    @Test
    public void outdatedAppToastsOnceAndOffersUpdate() {
        // An app installed as version 22 counts as outdated. The update toast shows once even
        // though the activity resumes twice, and the menu gains an update item.
        SearchApp.install(RuntimeEnvironment.getApplication(), 22);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(text(R.string.torrentSearchAppUpdateAvailableMsg), ShadowToast.getTextOfLatestToast());

        // The blocked APK path makes the update download fail with the same toast as a failed
        // install.
        blockApkPath();
        assertTrue(controller.get().onOptionsItemSelected(menu(controller.get()).findItem(R.string.torrentSearchAppUpdate)));
        shadowOf(getMainLooper()).idle();
        assertEquals(text(R.string.torrentSearchAppInstallFialedMsg), ShadowToast.getTextOfLatestToast());
    }
}
