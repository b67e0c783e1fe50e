/*
 * Forwards four WebChromeClient callbacks to the objects given to the constructor. Progress goes
 * to the ProgressListener, custom-view show and hide go to the FullscreenHandler, and received
 * icons go to the BookmarkController together with the page's current address.
 */
package megabyte.dm.tabs.browser.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import megabyte.dm.k.ProgressListener;

/**
 * Chrome callbacks of the pages: loading progress to the toolbar, custom views to full screen, and
 * page icons to the bookmarks.
 */
public final class AdvancedController extends WebChromeClient {
    private BookmarkController bookmarkController;
    private FullscreenHandler fullscreenHandler;
    private ProgressListener progressListener;

    public AdvancedController(BookmarkController bookmarkController, FullscreenHandler fullscreenHandler, ProgressListener progressListener) {
        this.bookmarkController = bookmarkController;
        this.fullscreenHandler = fullscreenHandler;
        this.progressListener = progressListener;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100, as the WebView reports it.
        progressListener.updateProgress(newProgress);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        fullscreenHandler.enterFullscreen(view, callback);
    }

    @Override
    public final void onHideCustomView() {
        fullscreenHandler.exitFullscreen();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        // The icon is keyed by view.getUrl() at the moment it arrives. BookmarkController keeps
        // only this last pair and uses it when a bookmark is added for the same address.
        bookmarkController.setPageIcon(view.getUrl(), icon);
    }
}
