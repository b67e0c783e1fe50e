package megabyte.dm.torrentmanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.schedule.DownloadScheduler;
import megabyte.dm.schedule.ScheduleSettings;

/**
 * Owns the torrent command thread and hands it every intent the service is started with, the
 * network and battery broadcasts and the settings changes that concern torrents.
 */
public class TorrentService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private TorrentCommandThread commandThread;
	private final BroadcastReceiver conditionReceiver = new TorrentConditionReceiver();

	@Override
	public void onCreate()
	{
		super.onCreate();
		DownloadScheduler scheduler = new DownloadScheduler( this );
		commandThread = new TorrentCommandThread( this, new ServiceTaskAdapter( this ), scheduler,
				new DownloadScheduleController( new ScheduleSettings() ) );
		commandThread.start();
		scheduler.rescheduleAlarms();

		// These broadcasts reach only receivers registered at run time.
		IntentFilter filter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
		filter.addAction( Intent.ACTION_BATTERY_CHANGED );
		filter.addAction( Intent.ACTION_BATTERY_LOW );
		registerReceiver( conditionReceiver, filter );
		DownloadManagerApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener( this );
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		// A service restarted by the system gets no intent.
		if ( intent != null )
		{
			commandThread.enqueue( intent );
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		DownloadManagerApplication.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener( this );
		unregisterReceiver( conditionReceiver );
		commandThread.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return null;
	}

	/**
	 * Runs on the command thread while no torrent is active: the network and battery conditions
	 * (and with them the schedule) are applied again, so torrents they paused run as soon as they
	 * lift even if no broadcast said so.
	 */
	final void runPeriodicChecks()
	{
		commandThread.enqueue( new Intent( MessageType.CONNECTIVITY_CHANGE_IND.name() ) );
		commandThread.enqueue( new Intent( MessageType.BATTERY_CHARGER_STATE_CHANGE_IND.name() ) );
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences preferences, String key )
	{
		MessageType messageType = null;
		if ( "downloadNetworkInterface".equals( key ) )
		{
			messageType = MessageType.CONNECTIVITY_NEW_SETTINGS_IND;
		}
		else if ( "lowBatteryThreshold".equals( key ) )
		{
			messageType = MessageType.BATTERY_NEW_SETTINGS_IND;
		}
		else if ( "downloadProgressNotifications".equals( key ) )
		{
			messageType = MessageType.NOTIFICATIONS_NEW_SETTINGS_IND;
		}
		else if ( key != null && key.startsWith( "downloadSchedule" ) )
		{
			messageType = MessageType.TORRENT_DOWNLOAD_SCHEDULE_NEW_SETTINGS_IND;
		}
		if ( messageType != null )
		{
			commandThread.enqueue( new Intent( messageType.name() ) );
		}
	}
}
