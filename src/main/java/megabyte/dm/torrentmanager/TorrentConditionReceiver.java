package megabyte.dm.torrentmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import megabyte.dm.schedule.DownloadScheduler;

/**
 * Passes network and battery changes (registered by TorrentService) and the download schedule's
 * alarms (declared in the manifest) to the torrent service as the matching message.
 */
public final class TorrentConditionReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		MessageType messageType = MessageTypeResolver.fromAction( action );
		if ( ConnectivityManager.CONNECTIVITY_ACTION.equals( action ) )
		{
			messageType = MessageType.CONNECTIVITY_CHANGE_IND;
		}
		else if ( Intent.ACTION_BATTERY_CHANGED.equals( action ) )
		{
			messageType = MessageType.BATTERY_CHARGER_STATE_CHANGE_IND;
		}
		else if ( Intent.ACTION_BATTERY_LOW.equals( action ) )
		{
			messageType = MessageType.BATTERY_LOW;
		}
		else
		{
			// A schedule alarm went off: the next start and end are set whatever this one changes.
			new DownloadScheduler( context ).rescheduleAlarms();
		}
		TorrentDownloader.send( messageType, new Intent() );
	}
}
