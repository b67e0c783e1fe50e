/*
 * Rate-limits by storing the last recorded time, in epoch seconds, under a key in a named private
 * SharedPreferences file.
 */
package megabyte.dm.ads;

import android.content.SharedPreferences;

import megabyte.dm.DownloadManagerApplication;

public final class TimeGate {
    private long intervalSeconds;
    private String key;
    private String prefsName;

    public TimeGate(String prefsName, String key, long intervalSeconds) {
        this.prefsName = prefsName;
        this.key = key;
        this.intervalSeconds = intervalSeconds;
    }

    public final boolean hasIntervalElapsed() {
        // A missing key reads as 0, so the first check passes. Example: with an interval of 300
        // and a recorded time of 1000, a time of 1250 gives a difference of 250, which is false;
        // at 1300 it is true.
        return (System.currentTimeMillis() / 1000) - prefs().getLong(this.key, 0) >= this.intervalSeconds;
    }

    public final void recordNow() {
        prefs().edit().putLong(this.key, System.currentTimeMillis() / 1000).apply();
    }

    private SharedPreferences prefs() {
        return DownloadManagerApplication.getInstance().getSharedPreferences(this.prefsName, 0);
    }
}
