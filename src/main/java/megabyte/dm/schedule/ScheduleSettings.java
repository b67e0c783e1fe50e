package megabyte.dm.schedule;

import java.util.Calendar;

import megabyte.dm.settings.Settings;
import megabyte.dm.support.NetworkStatus;

/**
 * The download schedule of the settings: with it on, downloads over the networks it is set for
 * (mobile, Wi-Fi) run only between its start and end time.
 */
public final class ScheduleSettings
{
	/**
	 * An end before the start is a period that runs past midnight: 23:00 to 05:00 holds 23:30 and
	 * 04:59 but not 05:00 or 12:00.
	 */
	public static boolean isInSchedule()
	{
		if ( !Settings.isDownloadScheduleEnabled() || !( ( Settings.isDownloadScheduleMobileInterface() && NetworkStatus.isMobileOnly() )
				|| ( Settings.isDownloadScheduleWifi() && NetworkStatus.isWifiOrEthernetConnected() ) ) )
		{
			return true;
		}
		Calendar calendar = Calendar.getInstance();
		int now = calendar.get( Calendar.HOUR_OF_DAY ) * 60 + calendar.get( Calendar.MINUTE );
		int start = minuteOfDay( Settings.getDownloadSchedulePeriodStartTime() );
		int end = minuteOfDay( Settings.getDownloadSchedulePeriodEndTime() );
		return start <= end ? now >= start && now < end : now >= start || now < end;
	}

	/**
	 * "HH:mm" as minutes since midnight.
	 */
	static int minuteOfDay( String time )
	{
		String[] parts = time.split( ":" );
		return Integer.parseInt( parts[0].trim() ) * 60 + Integer.parseInt( parts[1].trim() );
	}
}
