package megabyte.dm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import megabyte.dm.downloadmanager.DownloadItem;
import megabyte.dm.torrentmanager.TorrentDownloader;

/**
 * The application object: gives code without a Context the application and its default preferences,
 * which Settings reads.
 */
public class DownloadManagerApplication extends Application {

    private static DownloadManagerApplication instance;

    public static DownloadManagerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Stored now, so the preference screen has none to store as it first shows: MainActivity
        // would take the theme's default for a change.
        PreferenceManager.setDefaultValues(this, R.layout.prefs, false);
        // Starts the app's parts: the HTTP downloads stored last time, and the torrent service.
        new DownloadItem().start();
        new TorrentDownloader().start();
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
