/*
 * Checks the web browser tab in MainActivity using Robolectric's shadow WebView. setUp starts the
 * activity, where the browser is the tab shown on first launch, and runs a successful page load.
 * page() and urlEdit() look the views up again on every call because tab switches replace them,
 * and type() enters text, presses Enter, runs the looper and returns the last URL loaded. The
 * tests cover address entry, history, tabs, bookmarks, cache, fullscreen video, download links and
 * the user agent.
 */
package megabyte.dm.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.db.DatabaseHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTabTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fires the page-started and page-finished callbacks on the WebView's client, so each test
        // begins after one complete load.
        shadowOf(page()).performSuccessfulPageLoadClientCallbacks();
    }

    private WebView page() {
        // The active tab's WebView is the container's first child, so this gives a different
        // object after a tab switch.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    private EditText urlEdit() {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof EditText) {
                return (EditText) toolbar.getChildAt(i);
            }
        }
        // Null when the toolbar holds no EditText; the first test requires one to be there.
        return null;
    }

    private String type(String text) {
        urlEdit().setText(text);
        // Only the key-down event is sent, and that alone is expected to start the load.
        urlEdit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idle();
        return shadowOf(page()).getLastLoadedUrl();
    }

    private void menu(int id) {
        // Calls onOptionsItemSelected directly with a fake menu item instead of opening the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private ListView list() {
        // Null while no tab or bookmark list is open, which the tests use to check that a list has
        // closed.
        return (ListView) activity.findViewById(R.id.browserList);
    }

    private void assertDialog(String name, String url) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((EditText) dialog.findViewById(R.id.newDownloadNameEdit)).getText().toString());
        assertEquals(url, ((EditText) dialog.findViewById(R.id.newDownloadUrlEdit)).getText().toString());
    }

    @Test
    public void startShowsUrlFieldLoadsHomeAndFollowsProgress() {
        assertNotNull(urlEdit());
        // The home page is loaded at start.
        assertEquals("http://www.google.com", shadowOf(page()).getLastLoadedUrl());
        // A progress of 40 is expected to show the toolbar bar at 40.
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 40);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.toolbarProgressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void enterLoadsAddressOrSearchesWords() {
        assertEquals("http://example.com/a", type("example.com/a"));
        assertEquals("http://example.com/a", urlEdit().getText().toString());
        // Text with spaces is treated as a search, with the spaces encoded as %20.
        assertEquals("https://www.google.com/search?q=cats%20and%20dogs", type("cats and dogs"));
        assertEquals("https://x.org/y", type("https://x.org/y"));
    }

    @Test
    public void menuAndBackKeyNavigate() {
        // Robolectric's WebView keeps no history of its own; the pages visited are pushed to it.
        shadowOf(page()).pushEntryToHistory(type("a.org"));
        shadowOf(page()).pushEntryToHistory(type("b.org"));
        menu(R.id.browserBack);
        // Back moves to a.org, and the URL field follows it.
        assertEquals("http://a.org", urlEdit().getText().toString());
        menu(R.id.browserForward);
        assertEquals("http://b.org", page().getUrl());
        // Returns true when the browser used Back itself by going back in history.
        assertTrue(activity.browserView.onBackPressed());
        assertEquals("http://a.org", urlEdit().getText().toString());
        menu(R.id.browserHome);
        assertEquals("http://www.google.com", shadowOf(page()).getLastLoadedUrl());
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserBackButtonAction", "SHOW_MENU_DRAWER").commit();
        // With SHOW_MENU_DRAWER, the browser returns false and leaves Back to the activity.
        assertFalse(activity.browserView.onBackPressed());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        WebView first = page();
        menu(R.id.browserTabs);
        assertEquals(1, list().getCount());
        // The list button opens a new tab with its own WebView and closes the list.
        activity.findViewById(R.id.browserListButton).performClick();
        WebView second = page();
        assertNotSame(first, second);
        assertNull(list());
        menu(R.id.browserTabs);
        assertEquals(2, list().getCount());
        list().performItemClick(null, 0, 0);
        assertSame(first, page());
        menu(R.id.browserTabs);
        // Removing the first tab leaves the second tab showing.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.browserItemRemove).performClick();
        assertEquals(1, list().getCount());
        assertSame(second, page());
        // With a list open, Back closes it and reports that it was handled.
        assertTrue(activity.browserView.onBackPressed());
        assertNull(list());
    }

    @Test
    public void bookmarksAreStoredOpenedAndDeleted() {
        type("example.com");
        // Gives the page an icon so the bookmark stores an icon file.
        shadowOf(page()).getWebChromeClient().onReceivedIcon(page(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        menu(R.id.browserBookmarks);
        // In the bookmarks list, the button bookmarks the current page.
        activity.findViewById(R.id.browserListButton).performClick();
        assertEquals(1, list().getCount());
        assertTrue(activity.browserView.onBackPressed());
        assertNull(list());

        // A restart reopens the database and finds the bookmark and its icon file.
        DatabaseHelper.getInstance().close();
        // The activity is built again after the database has been closed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(R.id.browserBookmarks);
        assertEquals(1, list().getCount());
        // The bookmarks table holds the URL and the absolute path of the icon file.
        Cursor row = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT url, iconPath FROM bookmarks", null);
        assertTrue(row.moveToFirst());
        assertEquals("http://example.com", row.getString(0));
        File icon = new File(row.getString(1));
        assertTrue(icon.exists());
        list().performItemClick(null, 0, 0);
        assertEquals("http://example.com", shadowOf(page()).getLastLoadedUrl());
        // Choosing a bookmark loads its URL and closes the list.
        assertNull(list());

        menu(R.id.browserBookmarks);
        list().getAdapter().getView(0, null, list()).findViewById(R.id.browserItemRemove).performClick();
        assertEquals(0, list().getCount());
        // Removing a bookmark also deletes its icon file.
        assertFalse(icon.exists());
    }

    @Test
    public void clearCacheClearsCookiesToo() {
        CookieManager.getInstance().setCookie("http://example.com", "a=b");
        menu(R.id.clearCache);
        assertTrue(shadowOf(page()).wasClearCacheCalled());
        // Clearing the cache is expected to clear both the WebView cache and the cookies.
        assertNull(CookieManager.getInstance().getCookie("http://example.com"));
    }

    @Test
    public void fullscreenVideoHidesToolbarUntilBack() {
        boolean[] hidden = {false};
        // The callback records that the fullscreen view was dismissed.
        shadowOf(page()).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        // While in fullscreen, Back leaves it, brings the toolbar back and calls the callback.
        assertTrue(activity.browserView.onBackPressed());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void fileAndTorrentLinksAndDownloadsOpenNewDownloadDialog() {
        WebViewClient client = shadowOf(page()).getWebViewClient();
        // Returning false lets the WebView load the page itself, both for an .html page and for a
        // path ending in "/", even one with a dot in it.
        assertFalse(client.shouldOverrideUrlLoading(page(), "http://h.org/index.html"));
        assertFalse(client.shouldOverrideUrlLoading(page(), "http://h.org/v1.2/"));
        assertTrue(client.shouldOverrideUrlLoading(page(), "http://h.org/f/a%20b.zip?x=1"));
        // A file link opens the new-download dialog with the decoded file name, without the query,
        // and the full original URL.
        assertDialog("a b.zip", "http://h.org/f/a%20b.zip?x=1");
        assertTrue(client.shouldOverrideUrlLoading(page(), "magnet:?xt=urn:btih:abc&dn=Film"));
        // A magnet link takes its name from the dn parameter.
        assertDialog("Film", "magnet:?xt=urn:btih:abc&dn=Film");
        shadowOf(page()).getDownloadListener().onDownloadStart("http://h.org/get?id=1", "ua", "attachment; filename=\"r.pdf\"", "application/pdf", 10);
        // The download listener takes the name from the Content-Disposition filename.
        assertDialog("r.pdf", "http://h.org/get?id=1");
    }

    @Test
    public void userAgentSettingReachesPages() {
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserUserAgent", "Agent/1").commit();
        // Expects the user agent setting to reach the open page's settings straight after the
        // commit.
        assertEquals("Agent/1", page().getSettings().getUserAgentString());
    }
}
