package megabyte.dm.settings;

/**
 * Network interface for downloading/uploading
 */
public enum NetworkInterface {

    /**
     * Local only - this is the default option
     */
    LOCAL_ONLY,

    /**
     * Any interface
     */
    ANY_INTERFACE
}
