/*
 * Runs banner providers in order, AdMob first and then BannerAdController, forwarding each
 * lifecycle call only to the current one. BannerFallbackListener, given to each provider as its
 * failure callback, destroys the failing provider and advances index; once index passes the last
 * provider, every call here does nothing.
 */
package megabyte.dm.ads;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.ads2.BannerAdController;

public final class BannerFallback implements AdDisplay {
    /**
     * Package-private so BannerFallbackListener can read the list and move index.
     */
    List<AdDisplay> fallbacks;
    int index;
    private AdFailureCallback listener;

    public BannerFallback(Activity activity, View tabView, String tag) {
        this.fallbacks = new ArrayList<>(4);
        this.index = 0;
        this.listener = new BannerFallbackListener(this);
        addAd(new AdMobBanner(activity.getLayoutInflater(), tabView, "AdMob " + tag, this.listener));
        addAd(new BannerAdController(activity, tabView, "MM " + tag, this.listener));
    }

    @Override
    public final void load() {
        AdDisplay ad = current();
        if (ad != null) {
            ad.load();
        }
    }

    @Override
    public final void resume() {
        AdDisplay ad = current();
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    public final void pause() {
        AdDisplay ad = current();
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    public final void destroy() {
        AdDisplay ad = current();
        // Only the current provider is destroyed; providers before it were already destroyed when
        // they failed.
        if (ad != null) {
            ad.destroy();
        }
    }

    final AdDisplay current() {
        return this.index < this.fallbacks.size() ? this.fallbacks.get(this.index) : null;
    }

    private void addAd(AdDisplay ad) {
        this.fallbacks.add(ad);
    }
}
