/*
 * Web browser screen with a browsing area and an address field in the toolbar. The constructor
 * builds a WebController over the inflated layout and address field, then wires bookmarks,
 * fullscreen, page handling and a URL shortener into one BrowserClient set on it. Resume, pause
 * and destroy are passed on to the controller after BaseTab's state checks, and pause restores the
 * toolbar options captured on resume. Back presses close overlays before navigating, and the menu
 * drives navigation, bookmarks, tabs and the clearing of stored data.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import megabyte.dm.R;
import megabyte.dm.activity.MainActivity;
import megabyte.dm.k.ProgressListener;
import megabyte.dm.l.ToolbarController;
import megabyte.dm.settings.Settings;
import megabyte.dm.settings.WebBrowserBackAction;
import megabyte.dm.tabs.browser.core.AdvancedController;
import megabyte.dm.tabs.browser.core.BookmarkController;
import megabyte.dm.tabs.browser.core.BrowserClient;
import megabyte.dm.tabs.browser.core.FullscreenHandler;
import megabyte.dm.tabs.browser.core.PageHandler;
import megabyte.dm.tabs.browser.core.UrlShortener;
import megabyte.dm.tabs.browser.core.WebController;

public class WebBrowserTab extends BaseTab {
    public static final String TAG = WebBrowserTab.class.getSimpleName();

    /**
     * Package-private so UrlKeyListener can load typed addresses through it.
     */
    WebController webController;

    private MainActivity activity;

    private ToolbarController callback;

    private View rootView;

    private EditText urlEdit;

    /**
     * Toolbar display flags captured in onResume and put back in onPause.
     */
    private int savedDisplayOptions;

    private FullscreenHandler fullscreenHandler;

    private BookmarkController bookmarkController;

    @Override
    public final String getName() {
        return "WebBrowser";
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    public WebBrowserTab(MainActivity activity, ToolbarController callback, ProgressListener progressListener) {
        this.activity = activity;
        this.callback = callback;
        rootView = activity.getLayoutInflater().inflate(R.layout.web_browser, null, false);
        urlEdit = (EditText) LayoutInflater.from(callback.getContext()).inflate(R.layout.url_text_edit, null);
        urlEdit.setOnKeyListener(new UrlKeyListener(this));
        webController = new WebController(activity, rootView, urlEdit);
        bookmarkController = new BookmarkController(activity, webController);
        fullscreenHandler = new FullscreenHandler(rootView, callback);
        PageHandler pageHandler = new PageHandler(webController);
        AdvancedController advancedController = new AdvancedController(bookmarkController, fullscreenHandler, progressListener);
        UrlShortener urlShortener = new UrlShortener();
        BrowserClient webViewClient = new BrowserClient(activity, pageHandler, advancedController, urlShortener);
        webController.setClient(webViewClient);
        // The icon database lives in the app's private "tmpIcons" directory. onDestroy removes
        // its icons.
        WebIconDatabase.getInstance().open(activity.getDir("tmpIcons", Context.MODE_PRIVATE).getPath());
        webController.init();

        // Comes last; attachView reads the activity field through getActivity(), and that field is
        // assigned at the top.
        attachView(rootView, "WebBrowser");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // BaseTab's check runs first, so a resume in the wrong state throws before the controller
        // resumes.
        webController.resume();
        // Captured here and handed back through setDisplayOptions in onPause.
        savedDisplayOptions = activity.getSupportActionBar().getDisplayOptions();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        callback.replaceCustomView(urlEdit, params);
        activity.setTitle(R.string.webBrowserTitle);
    }

    @Override
    public final void onPause() {
        super.onPause();
        webController.pause();
        activity.getSupportActionBar().setDisplayOptions(savedDisplayOptions);
        callback.clearCustomViews();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A second destroy throws in BaseTab before the controller or the icon database is touched
        // again.
        webController.destroy();
        // Clears the icons gathered since the constructor opened the database in tmpIcons.
        WebIconDatabase.getInstance().removeAllIcons();
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @Override
    public final boolean onBackPressed() {
        boolean result;
        WebBrowserBackAction action = Settings.getWebBrowserBackButtonAction();
        // Back is consumed by the first step that applies: leave fullscreen, close the tab list,
        // close bookmarks, then go back in page history only when the setting is PAGE_BACK and
        // there is history. Otherwise BaseTab returns false so the activity handles back.
        if (fullscreenHandler.isFullscreen()) {
            fullscreenHandler.exitFullscreen();
        } else if (webController.isTabListShown()) {
            webController.hideTabs();
        } else if (bookmarkController.isShown()) {
            bookmarkController.hide();
        } else if (action == WebBrowserBackAction.PAGE_BACK && webController.canGoBack()) {
            webController.goBack();
        } else {
            result = super.onBackPressed();
            return result;
        }
        result = true;
        return result;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.web_browser_actions, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        // default is listed first, but Java uses it only when no case matches; unknown items go to
        // BaseTab, which returns false.
        default:
            result = super.onOptionsItemSelected(item);
            break;

        case R.id.browserHome:
            webController.goHome();
            result = true;
            break;

        case R.id.browserBack:
            // Unlike the back key, this menu item calls the controller without checking history or
            // the back setting.
            webController.goBack();
            result = true;
            break;

        case R.id.browserForward:
            webController.goForward();
            result = true;
            break;

        case R.id.browserBookmarks:
            bookmarkController.show();
            result = true;
            break;

        case R.id.browserTabs:
            webController.showTabs();
            result = true;
            break;

        case R.id.clearCache:
            // The CookieSyncManager instance is created before CookieManager is used, which older
            // platform versions require.
            CookieSyncManager.createInstance(activity);
            WebViewDatabase webViewDb = WebViewDatabase.getInstance(activity);
            webViewDb.clearFormData();
            webViewDb.clearUsernamePassword();
            webViewDb.clearHttpAuthUsernamePassword();
            // On API 21 and up, cookies are removed asynchronously with no callback; older
            // versions use the removeAllCookie call instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CookieManager.getInstance().removeAllCookies(null);
            else
                CookieManager.getInstance().removeAllCookie();

            webController.clearCache();
            result = true;
            break;
        }
        return result;
    }

    /**
     * Plain delegation to the controller with no lifecycle check, so it also runs on a paused or
     * destroyed tab.
     */
    public final void refreshWebView() {
        webController.refresh();
    }

    public final void updateUserAgent() {
        webController.updateUserAgent();
    }

}
