package megabyte.dm.ads2;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;

import megabyte.dm.ads.AdFailureCallback;

/**
 * Calls the AdFailureCallback when a request fails with one of two error codes; every other
 * failure and event is ignored.
 */
public class RetryOnNoFillListener extends DefaultRequestListener {

    /**
     * This is not checked for null, so it must be non-null whenever one of the matched codes can
     * arrive.
     */
    private AdFailureCallback callback;

    public RetryOnNoFillListener(AdFailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {
        // only these two error codes trigger the failure callback
        if (e.getCode() == 14 ||
                e.getCode() == 16) {
            callback.onAdFailed();
        }
    }
}
