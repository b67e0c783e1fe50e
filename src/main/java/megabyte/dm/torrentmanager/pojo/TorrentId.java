package megabyte.dm.torrentmanager.pojo;

import java.io.Serializable;

/**
 * Id the native torrent library gives a torrent. Travels in intents as TORRENT_ID_PARAM.
 */
public final class TorrentId implements Serializable
{
	private final long nativeTorrentId;

	public TorrentId( long nativeTorrentId )
	{
		this.nativeTorrentId = nativeTorrentId;
	}

	public long getNativeTorrentId()
	{
		return nativeTorrentId;
	}

	/**
	 * A negative id is what the library returns when it could not add the torrent.
	 */
	public boolean isValid()
	{
		return nativeTorrentId >= 0;
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof TorrentId && ( (TorrentId)o ).nativeTorrentId == nativeTorrentId;
	}

	@Override
	public int hashCode()
	{
		return (int)( nativeTorrentId ^ ( nativeTorrentId >>> 32 ) );
	}

	@Override
	public String toString()
	{
		return String.valueOf( nativeTorrentId );
	}
}
