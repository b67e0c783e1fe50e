/*
 * Reads user settings from the application's SharedPreferences, and each getter falls back to a
 * fixed default when the value is absent or unusable. Enum settings are stored as constant names
 * and parsed with valueOf. Numeric settings are stored as strings and parsed with Integer.valueOf.
 * Flags are read as booleans. Errors are swallowed and turned into defaults, so callers always get
 * a value, and a few setters write values back with a synchronous commit.
 */
package megabyte.dm.settings;

import android.content.SharedPreferences;

import java.io.File;
import java.util.List;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.m.SearchSite;
import megabyte.dm.support.PathUtil;
import megabyte.dm.support.StorageVolumes;
import megabyte.dm.support.FileUtils;
import megabyte.dm.torrentmanager.EncryptionPolicy;
import megabyte.dm.torrentmanager.ProxyType;

/**
 * Download manager general settings. Reads the settings from the shared preferences.
 */
public class Settings {

    private static final String TAG = Settings.class.getSimpleName();
    /**
     * Computed once, when the class loads, from the storage volumes present at that moment. It is
     * used only when no download root has been saved.
     */
    private static final String DEFAULT_DOWNLOAD_ROOT;

    static {
        List externalVolumes = StorageVolumes.getWritableVolumes();
        // Prefers the second writable volume when there are several, otherwise the only one, and
        // otherwise the external storage path. Example: with volumes [A, B] the root becomes B,
        // then the path separator, then Download Manager.
        String volumeRoot = externalVolumes.isEmpty() ? StorageVolumes.getExternalStoragePath() : (String) externalVolumes.get(externalVolumes.size() > 1 ? 1 : 0);
        DEFAULT_DOWNLOAD_ROOT = volumeRoot + FileUtils.PATH_SEPARATOR + "Download Manager";
    }

    public static Theme getTheme() {
        Theme theme;
        try {
            // The empty default makes valueOf throw for a missing key, and a stored name that
            // matches no constant throws too. Both cases end in the catch and yield LIGHT. The
            // other enum getters below follow the same pattern with their own defaults.
            theme = Theme.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("theme", ""));
        } catch (Exception e) {
            theme = Theme.LIGHT;
        }
        return theme;
    }

    public static StartupScreen getStartupScreen() {
        StartupScreen startupScreen;
        try {
            startupScreen = StartupScreen.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("startupScreen", ""));
        } catch (Exception e) {
            startupScreen = StartupScreen.WEB_BROWSER;
        }
        return startupScreen;
    }

    public static String getWebBrowserHomePage() {
        String homePage = getString("webBrowserHomePage", "http://www.google.com");
        // A stored home page without a protocol gets the http scheme prefixed, so a bare host name
        // still loads.
        if (!PathUtil.hasProtocol(homePage)) {
            homePage = "http://" + homePage;
        }
        return homePage;
    }

    public static WebBrowserBackAction getWebBrowserBackButtonAction() {
        WebBrowserBackAction webBrowserAction;
        try {
            webBrowserAction = WebBrowserBackAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("webBrowserBackButtonAction", ""));
        } catch (Exception e) {
            webBrowserAction = WebBrowserBackAction.PAGE_BACK;
        }
        return webBrowserAction;
    }

    public static String getWebBrowserUserAgent() {
        return getString("webBrowserUserAgent", "DEFAULT");
    }

    public static boolean isDefaultUserAgent() {
        // "DEFAULT" is a marker value meaning no custom user agent. It matches the default of
        // getWebBrowserUserAgent, so an unset preference also counts as default.
        return getWebBrowserUserAgent().equals("DEFAULT");
    }

    public static FileManagerBackAction getFileManagerBackButtonAction() {
        FileManagerBackAction fileManagerAction;
        try {
            fileManagerAction = FileManagerBackAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("fileManagerBackButtonAction", ""));
        } catch (Exception e) {
            fileManagerAction = FileManagerBackAction.SHOW_MENU_DRAWER;
        }
        return fileManagerAction;
    }

    public static FileOverrideHandling getFileManagerOverrideHandling() {
        FileOverrideHandling fileOverrideAction;
        try {
            fileOverrideAction = FileOverrideHandling.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("fileManagerOverrideHandling", ""));
        } catch (Exception e) {
            fileOverrideAction = FileOverrideHandling.GENERATE_UNIQUE_FILENAME;
        }
        return fileOverrideAction;
    }

    public static boolean isFileManagerConfirmDelete() {
        return getBoolean("fileManagerConfirmDelete", true);
    }

    public static boolean isFileManagerShowCurrentFilePath() {
        return getBoolean("fileManagerShowCurrentFilePath", true);
    }

    public static boolean isFileManagerShowThumbnails() {
        return getBoolean("fileManagerShowThumbnails", true);
    }

    public static boolean isFileManagerShowHiddenFiles() {
        return getBoolean("fileManagerShowHiddenFiles", false);
    }

    public static boolean isFileManagerUpdateGallery() {
        return getBoolean("fileManagerUpdateGallery", true);
    }

    public static int getMaxParallelDownloads() {
        // Stored as a string and parsed by getInt. An unparsable value such as "abc" yields the
        // default 2.
        return getInt("maxParallelDownloads", "2");
    }

    public static int getMaxConnectionsPerDownload() {
        return getInt("maxConnectionsPerDownload", "12");
    }

    public static int getLowBatteryThreshold() {
        return getInt("lowBatteryThreshold", "30");
    }

    public static boolean isShowDownloadEnqueuedMsg() {
        return getBoolean("showDownloadEnqueuedMsg", true);
    }

    public static boolean isDownloadProgressNotifications() {
        return getBoolean("downloadProgressNotifications", true);
    }

    public static boolean isDownloadFinishNotifications() {
        return getBoolean("downloadFinishNotifications", true);
    }

    public static boolean isDownloadFinishVibrate() {
        return getBoolean("downloadFinishVibrate", true);
    }

    public static void setDefaultTorrentSearchSite(SearchSite searchSite) {
        try {
            // Stores the site's name, not the object. Any exception, including one from a null
            // searchSite, is ignored, so the setting silently stays unchanged.
            SharedPreferences.Editor myEditor = DownloadManagerApplication.getInstance().getPreferences().edit();
            myEditor.putString("defaultTorrentSearchSite", searchSite.getName());
            myEditor.commit();
        } catch (Exception e) {
        }
    }

    public static String getDefaultTorrentSearchSite() {
        return getString("defaultTorrentSearchSite", "");
    }

    public static int getTorrentPort() {
        // The port is parsed from a string; values outside the valid port range are not rejected
        // here.
        return getInt("torrentPort", "6881");
    }

    public static int getTorrentDiscCacheSize() {
        return getInt("torrentDiscCacheSize", "16");
    }

    public static TorrentFinishAction getOnTorrentFinish() {
        TorrentFinishAction onTorrentFinishAction;
        try {
            onTorrentFinishAction = TorrentFinishAction.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("onTorrentFinish", ""));
        } catch (Exception e) {
            onTorrentFinishAction = TorrentFinishAction.PAUSE_TORRENT;
        }
        return onTorrentFinishAction;
    }

    public static void setDownloadDirectoryRoot(File downloadDirectoryRoot) {
        try {
            SharedPreferences.Editor myEditor = DownloadManagerApplication.getInstance().getPreferences().edit();
            // This key must stay spelled exactly as in getDownloadDirectoryRoot; if either copy
            // changes, saved roots are no longer found and the default is used instead.
            myEditor.putString("downlaodDirectoryRoot", downloadDirectoryRoot.getAbsolutePath());
            myEditor.commit();
        } catch (Exception e) {
        }
    }

    public static String getDownloadDirectoryRoot() {
        // Returns DEFAULT_DOWNLOAD_ROOT until a root has been saved by setDownloadDirectoryRoot.
        return getString("downlaodDirectoryRoot", DEFAULT_DOWNLOAD_ROOT);
    }

    public static NetworkInterface getDownloadNetworkInterface() {
        NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("downloadNetworkInterface", ""));
        } catch (Exception e) {
            networkInterface = NetworkInterface.LOCAL_ONLY;
        }
        return networkInterface;
    }

    public static boolean isDownloadScheduleEnabled() {
        return getBoolean("downloadScheduleEnableCheckBox", false);
    }

    public static String getDownloadSchedulePeriodStartTime() {
        // Returned as raw text in hours:minutes form. Nothing here parses or validates it.
        return getString("downloadSchedulePeriodStartTime", "23:00");
    }

    public static String getDownloadSchedulePeriodEndTime() {
        return getString("downloadSchedulePeriodEndTime", "05:00");
    }

    public static boolean isDownloadScheduleMobileInterface() {
        return getBoolean("downloadScheduleMobileInterface", true);
    }

    public static boolean isDownloadScheduleWifi() {
        return getBoolean("downloadScheduleWifi", false);
    }


    public static EncryptionPolicy getTorrentEncryptionPolicy() {
        EncryptionPolicy encryptionPolicy;
        try {
            encryptionPolicy = EncryptionPolicy.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("torrentEncryptionPolicy", ""));
        } catch (Exception e) {
            encryptionPolicy = EncryptionPolicy.ALL_CONNECTIONS;
        }
        return encryptionPolicy;
    }

    public static boolean isTorrentProxyEnabled() {
        return getBoolean("torrentProxyEnableCheckBox", false);
    }

    public static String getTorrentProxyHostname() {
        return getString("torrentProxyHostname", "");
    }

    public static int getTorrentProxyPort() {
        // Like every getInt setting, an empty or non-numeric stored value falls back to the
        // default, here 8080.
        return getInt("torrentProxyPort", "8080");
    }

    public static String getTorrentProxyUsername() {
        return getString("torrentProxyUsername", "");
    }

    public static String getTorrentProxyPassword() {
        return getString("torrentProxyPassword", "");
    }

    public static ProxyType getTorrentProxyType() {
        ProxyType proxyType;
        try {
            proxyType = ProxyType.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString("torrentProxyType", ""));
        } catch (Exception e) {
            proxyType = ProxyType.HTTP;
        }
        return proxyType;
    }

    public static int getTorrentDownloadSpeedLimit() {
        // The default 0 is returned as is; what zero means is left to the caller.
        return getInt("torrentDownloadSpeedLimit", "0");
    }

    public static int getTorrentUploadSpeedLimit() {
        return getInt("torrentUploadSpeedLimit", "0");
    }

    public static int getTorrentConnectionsLimit() {
        return getInt("torrentConnectionsLimit", "128");
    }

    public static int getTorrentMaxActiveDownloads() {
        return getInt("torrentMaxActiveDownloads", "1");
    }

    public static int getTorrentMaxActiveSeeds() {
        return getInt("torrentMaxActiveSeeds", "1");
    }

    public static boolean isTorrentDhtEnabled() {
        return getBoolean("torrentDhtEnableCheckBox", true);
    }

    public static boolean isTorrentUtpEnabled() {
        return getBoolean("torrentUtpEnableCheckBox", true);
    }

    public static boolean isTorrentLsdEnabled() {
        return getBoolean("torrentLsdEnableCheckBox", false);
    }

    public static boolean isTorrentUpnpEnabled() {
        return getBoolean("torrentUpnpEnableCheckBox", true);
    }

    public static boolean isTorrentNatPmpEnabled() {
        return getBoolean("torrentNatPmpEnableCheckBox", true);
    }

    public static boolean isApplicationFirstLaunch() {
        // Inverts the stored flag: the flag is absent, which reads as false, until
        // markApplicationLaunched writes true.
        return !getBoolean("wasApplicationLaunched", false);
    }

    public static void markApplicationLaunched() {
        // Unlike the other setters, this one has no try block, so a failure to reach the
        // preferences propagates to the caller.
        SharedPreferences.Editor editor = DownloadManagerApplication.getInstance().getPreferences().edit();
        editor.putBoolean("wasApplicationLaunched", true);
        editor.commit();
    }

    private static String getString(String key, String defaultValue) {
        try {
            // Any exception, such as a ClassCastException when the key holds a non-string value,
            // is swallowed and the default is returned.
            return DownloadManagerApplication.getInstance().getPreferences().getString(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // Same fallback as getString: any exception, including a value stored under this key
            // with a different type, yields defaultValue.
            return DownloadManagerApplication.getInstance().getPreferences().getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private static int getInt(String key, String defaultValue) {
        try {
            // getString throws if the key holds a non-string value, and Integer.valueOf throws on
            // text like "" or "12a". Both lead to the catch, which parses defaultValue, so the
            // default string must itself be a valid integer.
            return Integer.valueOf(DownloadManagerApplication.getInstance().getPreferences().getString(key, defaultValue));
        } catch (Exception e) {
            return Integer.valueOf(defaultValue);
        }
    }
}
