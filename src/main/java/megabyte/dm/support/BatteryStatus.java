/*
 * Reads the sticky battery broadcast to give the charge as a percent and to tell whether the
 * device is unplugged and below the configured threshold.
 */
package megabyte.dm.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.settings.Settings;

public final class BatteryStatus {
    public static int getBatteryLevelPercent() {
        Intent batteryIntent = getBatteryStatusIntent();
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

        // Integer math truncates: level 45 on scale 50 gives 90, and the defaults 0 and 1 give 0
        // instead of dividing by zero.
        return level * 100 / scale;
    }

    public static boolean isLowBatteryUnplugged() {
        Intent batteryIntent = getBatteryStatusIntent();
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only AC and USB count as charging; any other value, including the -1 default, counts as
        // unplugged.
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

        return !acCharge && !usbCharge && getBatteryLevelPercent() < Settings.getLowBatteryThreshold();
    }

    private static Intent getBatteryStatusIntent() {
        Context context = DownloadManagerApplication.getAppContext();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        return context.registerReceiver(null, ifilter);
    }
}
