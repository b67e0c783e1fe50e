/*
 * Pauses or resumes WebView timers, which apply process-wide, so a throwaway WebView is enough to
 * reach them.
 */
package megabyte.dm.support;

import android.content.Context;
import android.webkit.WebView;

public class WebViewTimers {
    private static final String TAG = WebViewTimers.class.getSimpleName();

    private WebViewTimers() {
    }

    public static void pauseWebViewTimers(Context context) {
        WebView wv = new WebView(context);
        wv.pauseTimers();
    }

    public static void resumeWebViewTimers(Context context) {
        WebView wv = new WebView(context);
        wv.resumeTimers();
    }
}
