/*
 * Passes each ad request event on to every listener in its list, in the order they were added, so
 * one request can feed several separate handlers. addListener skips a listener the list already
 * contains, so each one gets a given event once. Listeners must not be added from inside a
 * callback, because the for-each loop over the ArrayList would throw
 * ConcurrentModificationException.
 */
package megabyte.dm.ads2;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositeRequestListener implements RequestListener {

    private List<RequestListener> listeners = new ArrayList<>();

    public final void addListener(RequestListener requestListener) {

        // Duplicates are detected with equals, so an equal listener is not added twice.
        if (!listeners.contains(requestListener)) {
            listeners.add(requestListener);
        }
    }

    @Override
    public final void MMAdOverlayClosed(MMAd mmAd) {
        for (RequestListener requestListener : listeners) {
            requestListener.MMAdOverlayClosed(mmAd);
        }
    }

    @Override
    public final void MMAdOverlayLaunched(MMAd mmAd) {
        for (RequestListener requestListener : listeners) {
            requestListener.MMAdOverlayLaunched(mmAd);
        }
    }

    @Override
    public final void MMAdRequestIsCaching(MMAd mmAd) {
        for (RequestListener requestListener : listeners) {
            requestListener.MMAdRequestIsCaching(mmAd);
        }
    }

    @Override
    public final void onSingleTap(MMAd mmAd) {
        for (RequestListener requestListener : listeners) {
            requestListener.onSingleTap(mmAd);
        }
    }

    @Override
    public final void requestCompleted(MMAd mmAd) {
        for (RequestListener requestListener : listeners) {
            requestListener.requestCompleted(mmAd);
        }
    }

    @Override
    public final void requestFailed(MMAd mmAd, MMException e) {
        // If one listener throws, the listeners after it do not receive the event.
        for (RequestListener requestListener : listeners) {
            requestListener.requestFailed(mmAd, e);
        }
    }
}
