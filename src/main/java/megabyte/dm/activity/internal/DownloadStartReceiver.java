package megabyte.dm.activity.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.ads.InterstitialManager;
import megabyte.dm.settings.Settings;

/**
 * Told when a download or torrent is started. While the main screen is registered it shows the
 * "download enqueued" message, if the setting allows it, and offers the interstitial.
 */
public class DownloadStartReceiver extends BroadcastReceiver {
    public static final String ACTION = "megabyte.dm.DOWNLOAD_STARTED";
    private static final String NAME_PARAM = "NAME_PARAM";

    public static void send(String name) {
        DownloadManagerApplication.getInstance().sendBroadcast(new Intent(ACTION).setPackage(DownloadManagerApplication.getInstance().getPackageName()).putExtra(NAME_PARAM, name));
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Settings.isShowDownloadEnqueuedMsg()) {
            Toast.makeText(context, context.getString(R.string.downloadEnqueuedMsg, intent.getStringExtra(NAME_PARAM)), Toast.LENGTH_SHORT).show();
        }
        InterstitialManager.show();
    }
}
