/*
 * Wraps the system AlarmManager to set, replace and cancel wall-clock wake-up alarms for a
 * PendingIntent.
 */
package megabyte.dm.support;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public final class AlarmScheduler {
	private AlarmManager alarmManager;

	public AlarmScheduler(Context context) {
		this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	public final void scheduleAlarm(long time, PendingIntent intent) {
		// From KitKat on, set may be delayed and batched with other alarms, so setExact keeps the
		// time exact; older releases deliver set at the time given.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent);
		} else {
			this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent);
		}
	}

	public final void rescheduleAlarm(long time, PendingIntent intent) {
		cancelAlarm(intent);
		scheduleAlarm(time, intent);
	}

	public final void cancelAlarm(PendingIntent intent) {
		this.alarmManager.cancel(intent);
	}
}
