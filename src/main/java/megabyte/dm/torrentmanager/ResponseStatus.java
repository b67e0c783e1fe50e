package megabyte.dm.torrentmanager;

/**
 * Outcome of a request, sent as RESP_STATUS_PARAM.
 */
public enum ResponseStatus
{
	OK,
	NOK
}
