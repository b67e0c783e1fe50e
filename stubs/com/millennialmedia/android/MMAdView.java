// Stand-in for Millennial Media's banner view: an empty frame that is never filled. Each request
// ends on the main thread by telling the listener there was no fill.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout implements MMAd {
    private RequestListener listener;

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** Width of the banner asked for, in dp. */
    public void setWidth(int widthDp) {
    }

    /** Height of the banner asked for, in dp. */
    public void setHeight(int heightDp) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.requestFailed(this, new MMException(MMException.NO_FILL));
            }
        });
    }
}
