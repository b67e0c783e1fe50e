package megabyte.dm.torrentmanager;

/**
 * The action of each TorrentBroadcaster method, by what TorrentCommandThread and TorrentEventHandler
 * send it for.
 */
final class TorrentActions
{
	/** Answer to ADD_TORRENT_REQ. */
	static final String ACTION_ADDED = TorrentManagerMessages.ADDED_ACTION;
	/** After a pause. */
	static final String ACTION_PAUSED = TorrentManagerMessages.STATE_ACTION;
	/** After a resume. */
	static final String ACTION_RESUMED = TorrentManagerMessages.STATE_ACTION;
	/** After a removal. */
	static final String ACTION_REMOVED = TorrentManagerMessages.REMOVED_ACTION;
	/** After an error was set on the torrent. */
	static final String ACTION_ERROR_SET = TorrentManagerMessages.STATE_ACTION;
	/** Metadata received. */
	static final String ACTION_METADATA_RECEIVED = TorrentManagerMessages.FILE_ACTION;
	/** Torrent finished. */
	static final String ACTION_FINISHED = TorrentManagerMessages.COMPLETE_ACTION;
	static final String ACTION_ERROR = TorrentManagerMessages.ERROR_ACTION;
}
