/*
 * Process-wide entry point for interstitials. On first use it builds one InterstitialFallback
 * wrapped in a TimeGuardedInterstitialDisplayer, which has its own 300-second limit. It also holds
 * a second, 5-second gate that only showIfAllowed checks.
 */
package megabyte.dm.ads;

import megabyte.dm.DownloadManagerApplication;

public final class InterstitialManager {
    private static InterstitialDisplayer displayer;
    private static TimeGate gate;

    static {
        gate = new TimeGate("InterstitialSingleton", "ON_PAGE_LOAD_CAN_SHOW_AD_KEY", 5);
    }

    public static void preload() {
        getDisplayer().preload();
    }

    public static boolean show() {
        return getDisplayer().show();
    }

    public static boolean showIfAllowed() {
        // This gate is checked here but never updated here; it only advances when markShown is
        // called, so without markShown it always passes.
        if (gate.hasIntervalElapsed()) {
            return getDisplayer().show();
        }
        return false;
    }

    public static void release() {
        if (displayer != null) {
            displayer.release();
        }
    }

    public static void markShown() {
        gate.recordNow();
    }

    private static InterstitialDisplayer getDisplayer() {
        if (displayer == null) {
            displayer = new TimeGuardedInterstitialDisplayer(new InterstitialFallback(DownloadManagerApplication.getInstance(), "Interstitial"));
        }
        return displayer;
    }
}
