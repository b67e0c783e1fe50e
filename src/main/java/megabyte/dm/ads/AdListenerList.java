package megabyte.dm.ads;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each callback out to every registered listener, in the order they were added, so one ad can
 * carry several listeners at once.
 */
public final class AdListenerList extends AdListener {
    private List listeners = new ArrayList();

    public final void addListener(AdListener listener) {
        // Adding the same listener again is ignored, so no listener gets an event twice.
        if ((listeners.contains(listener) ^ true)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void c() {
        for (AdListener listener : (List<AdListener>) listeners) {
            listener.c();
        }
    }

    @Override
    public final void a(int errorCode) {
        for (AdListener listener : (List<AdListener>) listeners) {
            listener.a(errorCode);
        }
    }

    @Override
    public final void d() {
        for (AdListener listener : (List<AdListener>) listeners) {
            listener.d();
        }
    }

    @Override
    public final void b() {
        for (AdListener listener : (List<AdListener>) listeners) {
            listener.b();
        }
    }

    @Override
    public final void a() {
        for (AdListener listener : (List<AdListener>) listeners) {
            listener.a();
        }
    }
}
