/*
 * Wraps an MMInterstitial set up with failure, click and retry listeners. preload fetches only
 * when no ad is ready. show displays a ready ad, starts fetching the next one right away, and
 * returns whether anything was shown. release does nothing.
 */
package megabyte.dm.ads2;

import android.content.Context;

import com.millennialmedia.android.MMInterstitial;

import megabyte.dm.ads.AdFailureCallback;
import megabyte.dm.ads.InterstitialDisplayer;

public class InterstitialAdController implements InterstitialDisplayer {

    private MMInterstitial interstitialAd;

    public InterstitialAdController(Context context, String clickInfo, AdFailureCallback callback) {
        interstitialAd = new MMInterstitial(context);
        interstitialAd.setApid("YOUR_MM_APID");

        CompositeRequestListener adListeners = new CompositeRequestListener();
        adListeners.addListener(new FailureLogListener());
        adListeners.addListener(new AdClickListener(clickInfo));
        adListeners.addListener(new RetryOnNoFillListener(callback));
        interstitialAd.setListener(adListeners);
    }

    @Override
    public final void preload() {
        if (!interstitialAd.isAdAvailable()) {
            fetchAd();
        }
    }

    @Override
    public final boolean show() {
        // When no ad is ready this returns false without starting a fetch, so only preload starts
        // fetching in that case.
        boolean ready = interstitialAd.isAdAvailable();
        if (ready) {
            interstitialAd.display();
            fetchAd();
        }
        return ready;
    }

    @Override
    public final void release() {
    }

    private void fetchAd() {
        interstitialAd.fetch();
    }
}
