package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Receives the code of every failure but never triggers a fallback.
 */
public class FailureLoggingListener extends AdListener {
    private static final String TAG;

    static {
        TAG = FailureLoggingListener.class.getSimpleName();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        String str = TAG;
        new StringBuilder("onFailedToReceiveAd - error code: ").append(errorCode);
    }
}
