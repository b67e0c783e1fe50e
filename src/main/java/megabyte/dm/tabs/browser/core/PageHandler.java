package megabyte.dm.tabs.browser.core;

import android.webkit.WebView;

import megabyte.dm.ads.InterstitialManager;

/**
 * Page callbacks: the URL field follows the shown page, and a finished load may show the
 * interstitial.
 */
public final class PageHandler {
    private WebController webController;

    public PageHandler(WebController webController) {
        this.webController = webController;
    }

    final void onPageStarted(WebView view) {
        webController.showUrl(view);
    }

    final void onPageFinished(WebView view) {
        webController.showUrl(view);
        InterstitialManager.showIfAllowed();
    }
}
