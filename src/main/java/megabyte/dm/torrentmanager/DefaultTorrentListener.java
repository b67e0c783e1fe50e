package megabyte.dm.torrentmanager;

import megabyte.dm.torrentmanager.listener.TorrentEventListener;
import megabyte.dm.torrentmanager.pojo.TorrentId;

/**
 * Listener with nothing to do on any event; TorrentEventHandler, added after it, acts on them.
 */
final class DefaultTorrentListener implements TorrentEventListener
{
	@Override
	public void onMetaDataDownloadStart( TorrentId torrentId, String originalTorrentUri )
	{
	}

	@Override
	public void onMetaDataReceived( TorrentId torrentId, String resolvedTorrentName, String torrentFilePath )
	{
	}

	@Override
	public void onTorrentFinished( TorrentId torrentId )
	{
	}

	@Override
	public void onTorrentError( TorrentId torrentId, int errorCategory, int errorCode )
	{
	}
}
