// Stand-in for Google Mobile Ads' AdListener: the ad events a listener may take; all empty here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad request failed; AdRequest.ERROR_CODE_NO_FILL when no ad was there to show. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user left the app through the ad (a click). */
    public void onAdLeftApplication() {
    }

    /** Other ad events (loaded, opened, closed); this stand-in never raises them. */
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
