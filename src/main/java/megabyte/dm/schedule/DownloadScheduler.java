package megabyte.dm.schedule;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import megabyte.dm.settings.Settings;
import megabyte.dm.support.AlarmScheduler;
import megabyte.dm.torrentmanager.MessageType;
import megabyte.dm.torrentmanager.TorrentConditionReceiver;

/**
 * Sets the alarms that send TORRENT_DOWNLOAD_SCHEDULE_START_IND and _END_IND at the start and end
 * of the download schedule.
 */
public final class DownloadScheduler
{
	private final Context context;
	private final AlarmScheduler alarmScheduler;

	public DownloadScheduler( Context context )
	{
		this.context = context;
		this.alarmScheduler = new AlarmScheduler( context );
	}

	public static boolean isWithinSchedule()
	{
		return ScheduleSettings.isInSchedule();
	}

	/**
	 * Sets both alarms to the next start and end time, or cancels them while the schedule is off.
	 */
	public final void rescheduleAlarms()
	{
		PendingIntent start = alarmIntent( MessageType.TORRENT_DOWNLOAD_SCHEDULE_START_IND );
		PendingIntent end = alarmIntent( MessageType.TORRENT_DOWNLOAD_SCHEDULE_END_IND );
		if ( Settings.isDownloadScheduleEnabled() )
		{
			alarmScheduler.rescheduleAlarm( nextTime( Settings.getDownloadSchedulePeriodStartTime() ), start );
			alarmScheduler.rescheduleAlarm( nextTime( Settings.getDownloadSchedulePeriodEndTime() ), end );
		}
		else
		{
			alarmScheduler.cancelAlarm( start );
			alarmScheduler.cancelAlarm( end );
		}
	}

	/**
	 * The period has begun and torrents were let run: the alarms move on to the next period.
	 */
	public final void onScheduleStart()
	{
		rescheduleAlarms();
	}

	/**
	 * The period is over and torrents were paused: the alarms move on to the next period.
	 */
	public final void onScheduleEnd()
	{
		rescheduleAlarms();
	}

	private PendingIntent alarmIntent( MessageType messageType )
	{
		Intent intent = new Intent( context, TorrentConditionReceiver.class ).setAction( messageType.name() );
		return PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
	}

	/**
	 * The next moment, after now, at the "HH:mm" time of day.
	 */
	private static long nextTime( String time )
	{
		int minutes = ScheduleSettings.minuteOfDay( time );
		Calendar calendar = Calendar.getInstance();
		calendar.set( Calendar.HOUR_OF_DAY, minutes / 60 );
		calendar.set( Calendar.MINUTE, minutes % 60 );
		calendar.set( Calendar.SECOND, 0 );
		calendar.set( Calendar.MILLISECOND, 0 );
		if ( calendar.getTimeInMillis() <= System.currentTimeMillis() )
		{
			calendar.add( Calendar.DAY_OF_MONTH, 1 );
		}
		return calendar.getTimeInMillis();
	}
}
