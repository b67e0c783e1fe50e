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
	private final Context context = RuntimeEnvironment.getApplication();
	private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

	@Test
	public void periodPastMidnightHoldsOnlyTheNightOnTheNetworksItIsSetFor() {
		// for mobile, the network Robolectric has connected
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("downloadScheduleEnableCheckBox", true).commit();
		// an end before the start runs past midnight: from now to an hour ago, and from in two hours to in one
		assertTrue(inPeriod(0, 23));
		assertTrue(inPeriod(2, 1));
		assertFalse(inPeriod(1, 23));
		assertTrue(inPeriod(23, 1));
		assertFalse(inPeriod(1, 2));

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertTrue(inPeriod(1, 2));
	}

	/** Whether now is in the period from start to end, each given in hours from now. */
	private boolean inPeriod(int start, int end) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putString("downloadSchedulePeriodStartTime", (hour + start) % 24 + ":00")
				.putString("downloadSchedulePeriodEndTime", (hour + end) % 24 + ":00").commit();
		return ScheduleSettings.isInSchedule();
	}
}
