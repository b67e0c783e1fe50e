/*
 * Contract for an interstitial: preload an ad, show it if ready, release it.
 */
package megabyte.dm.ads;

public interface InterstitialDisplayer {
    void preload();

    boolean show();

    void release();
}
