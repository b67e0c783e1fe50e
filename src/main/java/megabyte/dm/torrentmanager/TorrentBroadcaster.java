/*
 * Turns torrent events into Android broadcast intents, one method per event action. Every intent
 * is built by the two-argument createIntent, which sets the action, the package and the torrent
 * id; the three-argument overload adds a response status on top. Methods are synchronized on the
 * instance, so concurrent callers send one at a time.
 */
package megabyte.dm.torrentmanager;

import android.content.Context;
import android.content.Intent;

import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;

/**
 * Sends torrent state changes as broadcasts to this app alone. Every intent carries TORRENT_ID_PARAM.
 */
public final class TorrentBroadcaster
{
	private Context context;
	
	public TorrentBroadcaster( Context context )
	{		
		this.context = context;
	}
	
	/**
	 * The only broadcast whose status comes from the caller, and the only one carrying the torrent
	 * URI. The other status-bearing broadcasts always send OK.
	 */
	public synchronized final void broadcastAdded( TorrentId torrentId, String uri, ResponseStatus respStatus )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_ADDED, torrentId, respStatus );
		broadcastIntent.putExtra( "TORRENT_URI_PARAM", uri );
		this.context.sendBroadcast( broadcastIntent );	
	}
	
	public synchronized final void broadcastPaused( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_PAUSED, torrentId, ResponseStatus.OK );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	public synchronized final void broadcastResumed( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_RESUMED, torrentId, ResponseStatus.OK );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	public synchronized final void broadcastRemoved( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_REMOVED, torrentId, ResponseStatus.OK );
		this.context.sendBroadcast( broadcastIntent );
	}

	public synchronized final void broadcastErrorSet( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_ERROR_SET, torrentId, ResponseStatus.OK );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	/**
	 * Metadata, finished and error broadcasts carry no RESP_STATUS_PARAM. Receivers must not expect
	 * it for these actions.
	 */
	public synchronized final void broadcastMetaDataReceived( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_METADATA_RECEIVED, torrentId );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	public synchronized final void broadcastFinished( TorrentId torrentId )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_FINISHED, torrentId );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	public synchronized final void broadcastError( TorrentId torrentId, TorrentErrorCode errorCode )
	{
		Intent broadcastIntent = createIntent( TorrentActions.ACTION_ERROR, torrentId );
		// The error code object is put as is, unlike the response status, which travels as its
		// name string.
		broadcastIntent.putExtra( "TORRENT_ERROR_CODE_PARAM", errorCode );
		this.context.sendBroadcast( broadcastIntent );
	}
	
	private Intent createIntent( String action, TorrentId torrentId, ResponseStatus respStatus )
	{
		Intent intent = createIntent( action, torrentId );	
		// Stored as the constant's name, so receivers read it as a String and compare it against
		// ResponseStatus names.
		intent.putExtra( "RESP_STATUS_PARAM", respStatus.name() );
		return intent;
	}

	private Intent createIntent( String action, TorrentId torrentId )
	{
		Intent intent = new Intent( action );
		// Without setPackage the intent would be an implicit broadcast that receivers in other
		// installed apps could get.
		intent.setPackage( context.getPackageName() );
		intent.putExtra( "TORRENT_ID_PARAM", torrentId );
		return intent;
	}
}
