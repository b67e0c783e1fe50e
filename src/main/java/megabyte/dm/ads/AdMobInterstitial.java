/*
 * Wraps one AdMob interstitial as an InterstitialDisplayer. Preload requests an ad unless one is
 * ready, show displays a ready ad and immediately requests the next, and a no-fill failure goes to
 * the fallback callback.
 */
package megabyte.dm.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial implements InterstitialDisplayer {
    private InterstitialAd interstitial;

    /**
     * Only click logging receives the tag.
     */
    public AdMobInterstitial(Context context, String tag, AdFailureCallback failureListener) {
        this.interstitial = new InterstitialAd(context);
        this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdListenerList listenerList = new AdListenerList();
        listenerList.addListener(new FailureLoggingListener());
        listenerList.addListener(new ClickLoggingListener(tag));
        listenerList.addListener(new NoFillListener(failureListener));
        this.interstitial.setAdListener(listenerList);
    }

    @Override
    public final void preload() {
        // Skips the request when an ad is already loaded, so repeated preloads don't replace a
        // ready ad.
        if (!this.interstitial.isLoaded()) {
            requestAd();
        }
    }

    @Override
    public final boolean show() {
        if (this.interstitial.isLoaded()) {
            // Requesting right after showing lets the next show find an ad ready; with nothing
            // loaded, show returns false and requests nothing.
            this.interstitial.show();
            requestAd();
            return true;
        }
        return false;
    }

    @Override
    public final void release() {
    }

    private void requestAd() {
        this.interstitial.loadAd(new Builder().build());
    }
}
