/*
 * Limits shown interstitials to one per 300 seconds, passing preload and release straight to the
 * delegate.
 */
package megabyte.dm.ads;

public final class TimeGuardedInterstitialDisplayer implements InterstitialDisplayer {
    private InterstitialDisplayer delegate;
    private TimeGate gate;

    public TimeGuardedInterstitialDisplayer(InterstitialDisplayer delegate) {
        this.delegate = delegate;
        this.gate = new TimeGate("TimeGuardedInterstitialDisplayer", "LAST_AD_SHOW_TIME_KEY", 300);
    }

    @Override
    public final void preload() {
        this.delegate.preload();
    }

    @Override
    public final boolean show() {
        boolean result = false;
        if (this.gate.hasIntervalElapsed()) {
            result = this.delegate.show();
        }
        // The time is recorded only when the delegate actually showed an ad, so a failed show
        // leaves the gate open; a show blocked by the gate never reaches the delegate.
        if (result) {
            this.gate.recordNow();
        }
        return result;
    }

    @Override
    public final void release() {
        this.delegate.release();
    }
}
