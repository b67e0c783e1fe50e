package megabyte.dm.support;

import android.util.Log;

import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;

/**
 * Records the screens shown, ad clicks and torrent errors in the Android log.
 */
public final class AdClickTracker {
    private static final String TAG = AdClickTracker.class.getSimpleName();

    public static void trackScreen(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }

    public static void trackAdClick(String label) {
        Log.i(TAG, "Ad click: " + label);
    }

    public static void reportTorrentError(TorrentErrorCode errorCode) {
        Log.i(TAG, "Torrent error: " + errorCode);
    }
}
