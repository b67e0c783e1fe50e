/*
 * When an ad overlay launches, passes the click info given at construction to AdClickTracker;
 * every other ad event keeps the no-op behaviour of DefaultRequestListener.
 */
package megabyte.dm.ads2;

import com.millennialmedia.android.MMAd;

import megabyte.dm.support.AdClickTracker;

public class AdClickListener extends DefaultRequestListener {

    private String clickInfo;

    public AdClickListener(String clickInfo) {
        this.clickInfo = clickInfo;
    }

    @Override
    public void MMAdOverlayLaunched(MMAd mmAd) {
        String message = "Ad click at " + clickInfo;
        AdClickTracker.trackAdClick(clickInfo);
    }
}
