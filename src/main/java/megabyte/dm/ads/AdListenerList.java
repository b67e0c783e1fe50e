/*
 * Fans five AdListener callbacks out to a list of listeners, so one ad can drive failure logging,
 * click logging and the no-fill fallback together. Listeners are called in the order they were
 * added.
 */
package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public final class AdListenerList extends AdListener {
    private List<AdListener> listeners = new ArrayList<>();

    /**
     * A listener equal to one already in the list is ignored, so it never receives the same
     * callback twice.
     */
    public final void addListener(AdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onAdClosed() {
        for (AdListener listener : listeners) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        for (AdListener listener : listeners) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        for (AdListener listener : listeners) {
            listener.onAdLeftApplication();
        }
    }

    @Override
    public final void onAdOpened() {
        for (AdListener listener : listeners) {
            listener.onAdOpened();
        }
    }

    @Override
    public final void onAdLoaded() {
        for (AdListener listener : listeners) {
            listener.onAdLoaded();
        }
    }
}
