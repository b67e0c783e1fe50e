package megabyte.dm.settings;

/**
 * Application theme
 */
public enum Theme {

    /**
     * Light theme (default)
     */
    LIGHT,

    /**
     * Dark theme
     */
    DARK
}
