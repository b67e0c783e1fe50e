// Stand-in for the Chartboost SDK: no ad or More Apps page is ever to be had, and the delegate is
// told so whenever it lets one be requested.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

public final class Chartboost {
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    // Nothing is shown, so the activity's lifecycle needs no work.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No More Apps page is ever cached. */
    public static boolean hasMoreApps(String location) {
        return false;
    }

    public static void cacheMoreApps(String location) {
        if (delegate != null && delegate.shouldRequestMoreApps(location)) {
            delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
        }
    }

    /** With nothing cached the page has to be loaded first, and that fails. */
    public static void showMoreApps(String location) {
        cacheMoreApps(location);
    }

    public static void cacheInterstitial(String location) {
        if (delegate != null && delegate.shouldRequestInterstitial(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        }
    }

    /** No Chartboost view is ever on screen to take Back. */
    public static boolean onBackPressed() {
        return false;
    }
}
