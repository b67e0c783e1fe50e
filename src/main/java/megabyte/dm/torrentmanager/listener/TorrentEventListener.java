package megabyte.dm.torrentmanager.listener;

import megabyte.dm.torrentmanager.pojo.TorrentId;

/**
 * Events of the torrent library, delivered from TorrentManagerJni.processEvents on the command thread.
 */
public interface TorrentEventListener
{
	void onMetaDataDownloadStart( TorrentId torrentId, String originalTorrentUri );

	void onMetaDataReceived( TorrentId torrentId, String resolvedTorrentName, String torrentFilePath );

	void onTorrentFinished( TorrentId torrentId );

	void onTorrentError( TorrentId torrentId, int errorCategory, int errorCode );
}
