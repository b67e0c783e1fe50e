/*
 * Tries interstitial providers in order, AdMob first and then InterstitialAdController, forwarding
 * preload, show and release to the one at index. InterstitialFallbackListener advances index when
 * the current provider reports a failure, and preloads the next one.
 */
package megabyte.dm.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.ads2.InterstitialAdController;

public final class InterstitialFallback implements InterstitialDisplayer {
    List<InterstitialDisplayer> fallbacks;
    int index;
    private AdFailureCallback listener;

    public InterstitialFallback(Context context, String tag) {
        this.fallbacks = new ArrayList<>(4);
        this.index = 0;
        // When the last provider fails, the listener resets index to 0 without preloading, so
        // AdMob is tried again only on the next preload call. For example, an AdMob no-fill moves
        // index to 1 and preloads the second provider; if that one fails too, index becomes 2 and
        // is then reset to 0.
        this.listener = new InterstitialFallbackListener(this);
        addDisplayer(new AdMobInterstitial(context, "AdMob " + tag, this.listener));
        addDisplayer(new InterstitialAdController(context, "MM " + tag, this.listener));
    }

    @Override
    public final void preload() {
        InterstitialDisplayer interstitialDisplayer = current();
        if (interstitialDisplayer != null) {
            interstitialDisplayer.preload();
        }
    }

    @Override
    public final boolean show() {
        InterstitialDisplayer interstitialDisplayer = current();
        // Returns false when no provider sits at index, so callers handle it like an unready ad.
        return interstitialDisplayer == null ? false : interstitialDisplayer.show();
    }

    @Override
    public final void release() {
        InterstitialDisplayer interstitialDisplayer = current();
        if (interstitialDisplayer != null) {
            interstitialDisplayer.release();
        }
    }

    final InterstitialDisplayer current() {
        return this.index < this.fallbacks.size() ? this.fallbacks.get(this.index) : null;
    }

    private void addDisplayer(InterstitialDisplayer displayer) {
        this.fallbacks.add(displayer);
    }
}
