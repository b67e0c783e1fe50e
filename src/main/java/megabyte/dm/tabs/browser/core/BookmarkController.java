/*
 * Builds the panel once and attaches it to, or detaches it from, the WebController's container.
 * show reloads the adapter from the bookmarks DAO each time, so every add or delete ends with
 * show, which refreshes the list and keeps the panel visible. The icon last reported by
 * AdvancedController is kept with its address and used only when that address matches the page
 * being bookmarked.
 */
package megabyte.dm.tabs.browser.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import megabyte.dm.R;
import megabyte.dm.db.DaoProvider;
import megabyte.dm.db.dao.BookmarksDao;
import megabyte.dm.db.dao.util.IconFileAccesser;
import megabyte.dm.j.Bookmark;

/**
 * The bookmark list laid over the page: add the current page, open a bookmark, delete one.
 * Bookmarks live in the database, their icons in files.
 */
public final class BookmarkController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private WebController webController;
    private View panel;
    private PageListAdapter adapter;
    private IconFileAccesser iconFileAccesser = new IconFileAccesser();
    /**
     * The address and icon from the latest onReceivedIcon; exact string equality with the current
     * page decides whether pageIcon is used.
     */
    private String iconUrl;
    private Bitmap pageIcon;

    public BookmarkController(Activity activity, WebController webController) {
        this.webController = webController;
        // Inflated without a parent, so isShown can use getParent to tell whether the panel is
        // attached.
        panel = activity.getLayoutInflater().inflate(R.layout.browser_list_panel, null);
        Button addButton = panel.findViewById(R.id.browserListButton);
        addButton.setText(R.string.browserAddBookmark);
        addButton.setOnClickListener(this);
        adapter = new PageListAdapter(activity, this);
        ListView list = panel.findViewById(R.id.browserList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    public final void show() {
        adapter.clear();
        adapter.addAll(getDao().loadAll());
        // Prevents adding the same view twice, which a ViewGroup refuses with an exception.
        if (!isShown()) {
            webController.getContainer().addView(panel);
        }
    }

    public final void hide() {
        webController.getContainer().removeView(panel);
    }

    public final boolean isShown() {
        return panel.getParent() != null;
    }

    /**
     * The last icon a page sent; it is stored with a bookmark of that page's address.
     */
    final void setPageIcon(String url, Bitmap icon) {
        iconUrl = url;
        pageIcon = icon;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        webController.loadUrl(adapter.getItem(position).getUrl());
        hide();
    }

    /**
     * The add button, or the delete button of a row (its tag holds the row's position).
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.browserListButton) {
            WebView page = webController.getWebView();
            String url = page.getUrl();
            if (url == null) {
                return;
            }
            // Uses the icon from onReceivedIcon for this address, or otherwise the WebView's own
            // favicon, which may be null.
            Bitmap icon = url.equals(iconUrl) ? pageIcon : page.getFavicon();
            String title = page.getTitle();
            // A null or empty title falls back to the URL; the icon is saved to a file first, and
            // that path goes into the bookmark.
            getDao().insert(new Bookmark(title == null || title.length() == 0 ? url : title, url, iconFileAccesser.saveIcon(icon), icon));
        } else {
            // The database row is deleted first, then the icon file, found by the path stored in
            // the bookmark.
            Bookmark bookmark = adapter.getItem((Integer) view.getTag());
            getDao().delete(bookmark);
            iconFileAccesser.deleteIcon(bookmark.getIconPath());
        }
        show();
    }

    private static BookmarksDao getDao() {
        return DaoProvider.getBookmarksDao();
    }
}
