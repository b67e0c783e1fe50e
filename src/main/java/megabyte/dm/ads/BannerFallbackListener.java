/*
 * Advances a BannerFallback after its current provider fails. With two providers, a failure at
 * index 0 destroys the AdMob banner, sets index to 1, then resumes and loads the next one; a
 * second failure sets index to 2 and stops.
 */
package megabyte.dm.ads;

final class BannerFallbackListener implements AdFailureCallback {
    final BannerFallback fallback;

    BannerFallbackListener(BannerFallback bannerFallback) {
        this.fallback = bannerFallback;
    }

    @Override
    public final void onAdFailed() {
        // Tear down the failed ad and bring up the next one, if any.
        if (this.fallback.index < this.fallback.fallbacks.size()) {
            this.fallback.current().pause();
            this.fallback.current().destroy();
            this.fallback.index = this.fallback.index + 1;
        }
        if (this.fallback.index < this.fallback.fallbacks.size()) {
            this.fallback.current().resume();
            this.fallback.current().load();
        }
    }
}
