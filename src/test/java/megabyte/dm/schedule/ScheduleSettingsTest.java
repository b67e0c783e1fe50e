package megabyte.dm.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingsTest {

	@Test
	public void periodPastMidnightHoldsOnlyTheNightOnTheNetworksItIsSetFor() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// default period 23:00 to 05:00, for mobile, the network Robolectric has connected
		prefs.edit().putBoolean("downloadScheduleEnableCheckBox", true).commit();
		assertTrue(ScheduleSettings.isInSchedule(at(23, 30)));
		assertTrue(ScheduleSettings.isInSchedule(at(4, 59)));
		assertFalse(ScheduleSettings.isInSchedule(at(5, 0)));
		assertFalse(ScheduleSettings.isInSchedule(at(12, 0)));

		prefs.edit().putString("downloadSchedulePeriodStartTime", "09:00").putString("downloadSchedulePeriodEndTime", "17:00").commit();
		assertTrue(ScheduleSettings.isInSchedule(at(12, 0)));
		assertFalse(ScheduleSettings.isInSchedule(at(20, 0)));

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertTrue(ScheduleSettings.isInSchedule(at(20, 0)));
	}

	private static long at(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2024, Calendar.MARCH, 10, hour, minute, 0);
		return calendar.getTimeInMillis();
	}
}
