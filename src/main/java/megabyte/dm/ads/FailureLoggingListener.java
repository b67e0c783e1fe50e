/*
 * Reacts only to load failures, building a message string that includes the error code.
 */
package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

public class FailureLoggingListener extends AdListener {

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        new StringBuilder("onFailedToReceiveAd - error code: ").append(errorCode);
    }
}
