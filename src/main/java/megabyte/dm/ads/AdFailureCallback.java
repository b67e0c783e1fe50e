/*
 * Signal an ad sends to its fallback chain to move to the next provider.
 */
package megabyte.dm.ads;

public interface AdFailureCallback {
    void onAdFailed();
}
