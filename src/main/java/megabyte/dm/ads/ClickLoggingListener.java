package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

import megabyte.dm.support.AdClickTracker;

/**
 * Passes label to AdClickTracker.trackAdClick. Label carries the provider prefix, such as AdMob plus
 * the slot tag.
 */
public class ClickLoggingListener extends AdListener {
    private String label;

    public ClickLoggingListener(String label) {
        this.label = label;
    }

    @Override
    public final void onAdLeftApplication() {
        new StringBuilder("Ad click at ").append(this.label);
        AdClickTracker.trackAdClick(this.label);
    }
}
