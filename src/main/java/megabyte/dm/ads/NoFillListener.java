package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Triggers the fallback only on no-fill; any other error code leaves the current provider in
 * place.
 */
public class NoFillListener extends AdListener {
    private static final String TAG;
    private AdFailureCallback callback;

    static {
        TAG = NoFillListener.class.getSimpleName();
    }

    public NoFillListener(AdFailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // 3 is the no-fill error code
        if (errorCode == 3) {
            String str = TAG;
            this.callback.onAdFailed();
        }
    }
}
