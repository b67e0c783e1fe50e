/*
 * Shows an AdMob banner inside the tab's banner container as one provider in a fallback chain. The
 * constructor wires the ad view's listeners, load attaches the view and requests an ad, and
 * destroy detaches and frees it.
 */
package megabyte.dm.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdView;

import megabyte.dm.R;

public final class AdMobBanner extends AdController {
    private FrameLayout bannerContainer;
    private AdView adView;

    public AdMobBanner(LayoutInflater inflater, View tabView, String tag, AdFailureCallback failureListener) {
        this.bannerContainer = (FrameLayout) tabView.findViewById(R.id.bannerAdContainer);
        // Inflated with no parent so that load can place it into the container itself.
        this.adView = (AdView) inflater.inflate(R.layout.ad_view, null);
        AdListenerList listenerList = new AdListenerList();
        listenerList.addListener(new FailureLoggingListener());
        listenerList.addListener(new ClickLoggingListener(tag));
        // Only a no-fill failure reaches failureListener, and the fallback moves on only for that.
        listenerList.addListener(new NoFillListener(failureListener));
        this.adView.setAdListener(listenerList);
    }

    @Override
    public final void load() {
        // The view is attached before the request is made, and the request marks the emulator as a
        // test device.
        BannerContainer.showView(this.bannerContainer, this.adView);
        this.adView.loadAd(new Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
    }

    @Override
    public final void resume() {
        this.adView.resume();
    }

    @Override
    public final void pause() {
        this.adView.pause();
    }

    @Override
    public final void destroy() {
        this.bannerContainer.removeAllViews();
        this.adView.destroy();
        // After destroy adView is null, so any later load, resume or pause throws
        // NullPointerException.
        this.adView = null;
    }
}
