package megabyte.dm.settings;

/**
 * Handling of already existing files in the file manager
 */
public enum FileOverrideHandling {

    /**
     * Override all
     */
    OVERRIDE_ALL,

    /**
     * Override none
     */
    OVERRIDE_NONE,

    /**
     * Generate unique file name
     */
    GENERATE_UNIQUE_FILENAME
}
