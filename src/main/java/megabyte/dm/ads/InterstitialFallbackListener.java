package megabyte.dm.ads;

final class InterstitialFallbackListener implements AdFailureCallback {
    final InterstitialFallback fallback;

    InterstitialFallbackListener(InterstitialFallback interstitialFallback) {
        this.fallback = interstitialFallback;
    }

    @Override
    public final void onAdFailed() {
        // Move on to the next displayer, or start over when all have been tried.
        this.fallback.index = this.fallback.index + 1;
        if (this.fallback.index < this.fallback.fallbacks.size()) {
            this.fallback.current().preload();
        } else {
            // Nothing is preloaded after a reset; the next preload() call starts with the first
            // displayer again.
            this.fallback.index = 0;
        }
    }
}
