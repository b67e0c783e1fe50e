package megabyte.dm.downloadmanager;

/**
 * Answer to a pause or resume, sent as the RESP_STATUS_PARAM extra.
 */
public enum ResponseStatus {
    OK,
    NOK,
    PAUSE_NOT_SUPPORTED
}
