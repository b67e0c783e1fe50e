/*
 * attach installs this object as both the page client and the download listener, and the
 * AdvancedController as the chrome client. Page start and finish are handed to PageHandler. A
 * navigation that UrlShortener names as a file, or a download the WebView starts, opens the
 * new-download dialog.
 */
package megabyte.dm.tabs.browser.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import megabyte.dm.support.DownloadDialogs;
import megabyte.dm.support.NoOpDialogCallback;

/**
 * The client of every page: page callbacks go to the PageHandler, chrome callbacks to the
 * AdvancedController, and file links and downloads to the new-download dialog.
 */
public final class BrowserClient extends WebViewClient implements DownloadListener {
    private Activity activity;
    private PageHandler pageHandler;
    private AdvancedController advancedController;
    private UrlShortener urlShortener;

    public BrowserClient(Activity activity, PageHandler pageHandler, AdvancedController advancedController, UrlShortener urlShortener) {
        this.activity = activity;
        this.pageHandler = pageHandler;
        this.advancedController = advancedController;
        this.urlShortener = urlShortener;
    }

    final void attach(WebView page) {
        page.setWebViewClient(this);
        page.setWebChromeClient(advancedController);
        page.setDownloadListener(this);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageHandler.onPageStarted(view);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        pageHandler.onPageFinished(view);
    }

    /**
     * A link to a file or a torrent opens the new-download dialog instead of loading.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String name = urlShortener.getFileName(url);
        // A null name means an ordinary page, and returning false lets the WebView load it itself;
        // returning true stops the load because the dialog takes over.
        if (name == null) {
            return false;
        }
        showDownloadDialog(name, url);
        return true;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The name is guessed from the URL, the Content-Disposition header and the MIME type;
        // userAgent and contentLength are not used.
        showDownloadDialog(URLUtil.guessFileName(url, contentDisposition, mimeType), url);
    }

    private void showDownloadDialog(String name, String url) {
        // Each dialog gets -1 and a callback that does nothing, and is shown at once on the
        // activity given to the constructor.
        DownloadDialogs.createNewDownloadDialog(activity, -1, name, url, new NoOpDialogCallback()).show();
    }
}
