package megabyte.dm.torrentmanager;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.activity.internal.DownloadStartReceiver;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.TorrentLinks;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;

/**
 * What the rest of the app asks of torrents. Each request goes to TorrentService, whose command
 * thread carries it out in arrival order.
 */
public final class TorrentDownloader
{
	/**
	 * Magnet link, .torrent URL or path, saved into the download directory.
	 */
	public final void download( String uri )
	{
		addTorrent( uri );
		DownloadStartReceiver.send( TorrentLinks.getTorrentName( uri ) );
	}

	public final void addTorrent( String uri )
	{
		send( MessageType.ADD_TORRENT_REQ, new Intent().putExtra( "TORRENT_URI_PARAM", uri )
				.putExtra( "TORRENT_SAVE_DIR_PATH_PARAM", Settings.getDownloadDirectoryRoot() ) );
	}

	/**
	 * Restores the saved torrents; sent once when the application starts.
	 */
	public final void start()
	{
		send( MessageType.ON_APPLICATION_START, new Intent().putExtra( "TORRENT_SAVE_DIR_PATH_PARAM", Settings.getDownloadDirectoryRoot() ) );
	}

	public final void pause( TorrentId torrentId )
	{
		send( MessageType.PAUSE_TORRENT_REQ, new Intent().putExtra( "TORRENT_ID_PARAM", torrentId )
				.putExtra( "TORRENT_GRACEFUL_PAUSE_PARAM", true ) );
	}

	/**
	 * Also clears the torrent's error; a condition that still holds sets it again.
	 */
	public final void resume( TorrentId torrentId )
	{
		send( MessageType.RESUME_TORRENT_REQ, new Intent().putExtra( "TORRENT_ID_PARAM", torrentId ) );
	}

	public final void remove( TorrentId torrentId, boolean removeDownloadedFiles )
	{
		send( MessageType.REMOVE_TORRENT_REQ, new Intent().putExtra( "TORRENT_ID_PARAM", torrentId )
				.putExtra( "TORRENT_REMOVE_DOWNLOADED_FILES_PARAM", removeDownloadedFiles ) );
	}

	public final void pauseWithError( TorrentId torrentId, TorrentErrorCode errorCode )
	{
		setTorrentError( torrentId, errorCode );
	}

	/**
	 * Pauses the torrent and marks it with the error.
	 */
	public final void setTorrentError( TorrentId torrentId, TorrentErrorCode errorCode )
	{
		send( MessageType.SET_TORRENT_ERROR_REQ, new Intent().putExtra( "TORRENT_ID_PARAM", torrentId )
				.putExtra( "TORRENT_ERROR_CODE_PARAM", errorCode ) );
	}

	public final List<Torrent> getTorrents()
	{
		return TorrentManagerJni.getInstance().getTorrents();
	}

	static void send( MessageType messageType, Intent intent )
	{
		Context context = DownloadManagerApplication.getInstance();
		context.startService( intent.setClass( context, TorrentService.class ).setAction( messageType.name() ) );
	}
}
