// Stand-in for Google Mobile Ads' InterstitialAd: never loads an ad. One request at a time; each
// ends on the main thread by telling the listener there was no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    /** setAdListener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd: ignored while a request is still out. */
    public void a(AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) {
                listener.a(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** isLoaded: no ad ever is. */
    public boolean a() {
        return false;
    }

    /** show: there is no loaded ad to show. */
    public void b() {
    }
}
