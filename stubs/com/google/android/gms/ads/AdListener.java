// Stand-in for Google Mobile Ads' AdListener: the ad events a listener may take; all empty here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad request failed; AdRequest.ERROR_CODE_NO_FILL when no ad was there to show. */
    public void a(int errorCode) {
    }

    /** The user left the app through the ad (a click). */
    public void d() {
    }

    /** Other ad events (closed, opened, loaded); this stand-in never raises them. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
