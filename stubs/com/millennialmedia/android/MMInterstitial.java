// Stand-in for Millennial Media's interstitial: never has an ad. One fetch at a time; each ends on
// the main thread by telling the listener there was no fill.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private RequestListener listener;
    private boolean fetching;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public boolean isAdAvailable() {
        return false;
    }

    /** A fetch asked for while one is still out joins that one. */
    public void fetch() {
        if (fetching) {
            return;
        }
        fetching = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            fetching = false;
            if (listener != null) {
                listener.requestFailed(this, new MMException(MMException.NO_FILL));
            }
        });
    }

    /** There is no ad to display. */
    public void display() {
    }
}
