/*
 * Each tab is a WebView held in pages, and only the current one is attached to the container.
 * showTabs rebuilds the adapter rows in the same order as pages, so a row position is also an
 * index into pages, and both row clicks and close buttons rely on that. setClient must be called
 * before init, because newTab calls client.attach. Most other methods use current, which init sets
 * first.
 */
package megabyte.dm.tabs.browser.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.j.Bookmark;
import megabyte.dm.settings.Settings;

/**
 * Keeps the open pages (one WebView each), shows the current one, and lists them all in the tab
 * list laid over it.
 */
public final class WebController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private ViewGroup container;
    private EditText urlEdit;
    private BrowserClient client;
    /**
     * Same order as the tab list rows, and never left empty by a close, since closing the last tab
     * opens a new one.
     */
    private List<WebView> pages = new ArrayList<WebView>();
    /**
     * Null until the first newTab; the one page attached to the container.
     */
    private WebView current;
    private View tabPanel;
    private PageListAdapter tabAdapter;

    public WebController(Activity activity, View rootView, EditText urlEdit) {
        this.activity = activity;
        this.container = rootView.findViewById(R.id.webViewContainer);
        this.urlEdit = urlEdit;
        // Inflated with no parent, so the panel belongs to no view until showTabs adds it, and its
        // parent tells whether it is shown.
        tabPanel = activity.getLayoutInflater().inflate(R.layout.browser_list_panel, null);
        Button newTabButton = tabPanel.findViewById(R.id.browserListButton);
        newTabButton.setText(R.string.browserNewTab);
        newTabButton.setOnClickListener(this);
        // Also receives clicks from the rows' remove buttons; onClick tells them from the new tab
        // button by view id.
        tabAdapter = new PageListAdapter(activity, this);
        ListView tabList = tabPanel.findViewById(R.id.browserList);
        tabList.setAdapter(tabAdapter);
        tabList.setOnItemClickListener(this);
    }

    public final void setClient(BrowserClient client) {
        this.client = client;
    }

    /**
     * Opens the first page with the home page.
     */
    public final void init() {
        newTab();
    }

    public final void resume() {
        current.onResume();
    }

    public final void pause() {
        current.onPause();
    }

    public final void destroy() {
        for (WebView page : pages) {
            page.destroy();
        }
        pages.clear();
    }

    public final void loadUrl(String url) {
        current.loadUrl(url);
    }

    public final void goHome() {
        loadUrl(Settings.getWebBrowserHomePage());
    }

    public final void goBack() {
        if (current.canGoBack()) {
            current.goBack();
            // Shows the address at once; the page callbacks in PageHandler set it again as the
            // load starts and finishes.
            showUrl(current);
        }
    }

    public final void goForward() {
        if (current.canGoForward()) {
            current.goForward();
            showUrl(current);
        }
    }

    public final boolean canGoBack() {
        return current.canGoBack();
    }

    public final void refresh() {
        current.reload();
    }

    public final void clearCache() {
        // true also removes the cached files on disk, which every page shares.
        current.clearCache(true);
    }

    public final void updateUserAgent() {
        for (WebView page : pages) {
            applyUserAgent(page);
        }
    }

    public final void showTabs() {
        tabAdapter.clear();
        for (WebView page : pages) {
            String title = page.getTitle();
            // A page with no title yet is listed by its URL.
            tabAdapter.add(new Bookmark(title == null || title.length() == 0 ? page.getUrl() : title, page.getUrl(), null, page.getFavicon()));
        }
        // Adding a view that already has a parent throws, so an open list only has its rows
        // refreshed.
        if (!isTabListShown()) {
            container.addView(tabPanel);
        }
    }

    public final void hideTabs() {
        container.removeView(tabPanel);
    }

    public final boolean isTabListShown() {
        return tabPanel.getParent() != null;
    }

    final WebView getWebView() {
        return current;
    }

    final ViewGroup getContainer() {
        return container;
    }

    /**
     * Puts the page's address into the URL field, when the page is the one shown.
     */
    final void showUrl(WebView page) {
        // Calls for a background tab leave the field alone, and a page with nothing loaded yet
        // keeps the old text.
        if (page == current && page.getUrl() != null) {
            urlEdit.setText(page.getUrl());
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is the page index, because showTabs built the rows in pages order.
        switchTo(pages.get(position));
        hideTabs();
    }

    /**
     * The new tab button, or the close button of a row (its tag holds the row's position).
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.browserListButton) {
            newTab();
            hideTabs();
            return;
        }
        int position = (Integer) view.getTag();
        // For example, with three tabs where the current one is at index 2, closing row 2 leaves
        // two pages and min(2, 1) = 1 shows the new last page. Closing any other tab keeps the
        // current one.
        WebView page = pages.remove(position);
        if (pages.isEmpty()) {
            newTab();
        } else if (page == current) {
            switchTo(pages.get(Math.min(position, pages.size() - 1)));
        }
        // Destroyed once another page has taken its place.
        page.destroy();
        // Rebuilds the rows so their tags match the shorter list; the panel stays open.
        showTabs();
    }

    private void newTab() {
        WebView page = new WebView(activity);
        page.getSettings().setJavaScriptEnabled(true);
        applyUserAgent(page);
        client.attach(page);
        pages.add(page);
        // switchTo comes before goHome, because loadUrl acts on current.
        switchTo(page);
        goHome();
    }

    private void switchTo(WebView page) {
        if (current != null) {
            // Only detaches the old page; it stays in pages with its history and state.
            container.removeView(current);
        }
        current = page;
        // Index 0 keeps the page under a list laid over it.
        container.addView(page, 0);
        showUrl(page);
    }

    private static void applyUserAgent(WebView page) {
        // Null restores the WebView's own agent.
        page.getSettings().setUserAgentString(Settings.isDefaultUserAgent() ? null : Settings.getWebBrowserUserAgent());
    }
}
