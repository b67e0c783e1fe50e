package megabyte.dm.settings;

/**
 * Start-up screen - which one should be initially visible
 */
public enum StartupScreen {

    /**
     * Web browser
     */
    WEB_BROWSER,

    /**
     * Torrent search
     */
    TORRENT_SEARCH,

    /**
     * File manager
     */
    FILE_MANAGER,

    /**
     * Download manager
     */
    DOWNLOAD_MANAGER
}
