package megabyte.dm.torrentmanager.pojo;

/**
 * A torrent whose metadata has not arrived yet, with the URI it was added from.
 */
public final class UnresolvedTorrentMetaData
{
	private final TorrentId torrentId;
	private final String torrentUri;

	public UnresolvedTorrentMetaData( TorrentId torrentId, String torrentUri )
	{
		this.torrentId = torrentId;
		this.torrentUri = torrentUri;
	}

	public TorrentId getTorrentId()
	{
		return torrentId;
	}

	public String getTorrentUri()
	{
		return torrentUri;
	}
}
