/*
 * Implements every RequestListener callback as a no-op, so subclasses override only the events
 * they need. AdClickListener, FailureLogListener and RetryOnNoFillListener each override a single
 * method.
 */
package megabyte.dm.ads2;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class DefaultRequestListener implements RequestListener {

    @Override
    public void MMAdOverlayClosed(MMAd mmAd) {
        // do nothing
    }

    @Override
    public void MMAdOverlayLaunched(MMAd mmAd) {
        // do nothing
    }

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd) {
        // do nothing
    }

    @Override
    public void onSingleTap(MMAd mmAd) {
        // do nothing
    }

    @Override
    public void requestCompleted(MMAd mmAd) {
        // do nothing
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {
        // do nothing
    }
}
