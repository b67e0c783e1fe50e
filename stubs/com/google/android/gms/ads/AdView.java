// Stand-in for Google Mobile Ads' banner view: an empty frame that is never filled. Each request
// ends on the main thread by telling the listener there was no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad is to be had, so the listener hears of no fill unless the view is gone by then. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** No ad is shown, so there is nothing to resume. */
    public void resume() {
    }

    /** No ad is shown, so there is nothing to pause. */
    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
