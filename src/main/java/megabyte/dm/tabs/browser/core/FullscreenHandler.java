package megabyte.dm.tabs.browser.core;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import megabyte.dm.R;
import megabyte.dm.l.ToolbarController;

/**
 * Shows a page's custom view (full screen video) over the whole tab, with the toolbar hidden.
 */
public final class FullscreenHandler {
    private ViewGroup fullscreenContainer;
    private ToolbarController toolbar;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public FullscreenHandler(View rootView, ToolbarController toolbar) {
        this.fullscreenContainer = rootView.findViewById(R.id.fullscreenContainer);
        this.toolbar = toolbar;
    }

    public final void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            // Only one custom view at a time: the new one is refused.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view);
        fullscreenContainer.setVisibility(View.VISIBLE);
        toolbar.hide();
    }

    public final boolean isFullscreen() {
        return customView != null;
    }

    public final void exitFullscreen() {
        if (customView == null) {
            return;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        toolbar.show();
        customView = null;
        // The page may answer with onHideCustomView, which finds nothing left to do.
        customViewCallback.onCustomViewHidden();
    }
}
