/*
 * Forwards only no-fill load failures to the fallback callback; any other error code is ignored,
 * so the current provider stays in place.
 */
package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class NoFillListener extends AdListener {
    private AdFailureCallback callback;

    public NoFillListener(AdFailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            this.callback.onAdFailed();
        }
    }
}
