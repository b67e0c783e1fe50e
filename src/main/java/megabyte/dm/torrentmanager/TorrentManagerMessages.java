/*
 * Intent action strings for torrent broadcasts. TorrentActions maps several events onto the same
 * action, so STATE_ACTION is sent after a pause, a resume and an error being set alike.
 */
package megabyte.dm.torrentmanager;

/**
 * Actions of the torrent broadcasts, which the download manager page registers for.
 */
public final class TorrentManagerMessages
{
	public static final String STATE_ACTION = "megabyte.dm.torrentmanager.STATE";
	public static final String PROGRESS_ACTION = "megabyte.dm.torrentmanager.PROGRESS";
	public static final String ERROR_ACTION = "megabyte.dm.torrentmanager.ERROR";
	public static final String COMPLETE_ACTION = "megabyte.dm.torrentmanager.COMPLETE";
	public static final String ADDED_ACTION = "megabyte.dm.torrentmanager.ADDED";
	public static final String REMOVED_ACTION = "megabyte.dm.torrentmanager.REMOVED";
	public static final String FILE_ACTION = "megabyte.dm.torrentmanager.FILE";
}
