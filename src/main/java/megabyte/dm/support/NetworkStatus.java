/*
 * Answers connectivity questions by asking ConnectivityManager, one network type at a time,
 * whether Wi-Fi, Ethernet or mobile is connected. It combines these answers with the download
 * interface setting to decide whether downloads may use the network. Any failure during a check
 * yields false.
 */
package megabyte.dm.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.settings.NetworkInterface;
import megabyte.dm.settings.Settings;

public class NetworkStatus {
    private static final String TAG = NetworkStatus.class.getSimpleName();

    private NetworkStatus() {
    }

    public static boolean isNetworkAvailable() {
        return (isWifiOrEthernetConnected() || isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE));
    }

    @SuppressLint("InlinedApi")
    public static boolean isWifiOrEthernetConnected() {
        // Ethernet is only queried from HONEYCOMB_MR2 on; on earlier releases only Wi-Fi counts
        // here.
        return isNetworkTypeConnected(ConnectivityManager.TYPE_WIFI)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && isNetworkTypeConnected(ConnectivityManager.TYPE_ETHERNET));
    }

    public static boolean isMobileOnly() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE) && !isWifiOrEthernetConnected();
    }

    public static boolean isNetworkAllowed() {
        try {
            NetworkInterface intf = Settings.getDownloadNetworkInterface();

            // LOCAL_ONLY needs Wi-Fi or Ethernet, ANY_INTERFACE accepts mobile too, and any other
            // setting value allows nothing.
            return (intf == NetworkInterface.LOCAL_ONLY && isWifiOrEthernetConnected())
                    || (intf == NetworkInterface.ANY_INTERFACE && isNetworkAvailable());
        } catch (Exception e) {
            // A failed check counts as not allowed
        }
        return false;
    }

    private static boolean isNetworkTypeConnected(int networkType) {
        try {
            Context context = DownloadManagerApplication.getAppContext();
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(networkType);

            // A network type the device lacks gives a null NetworkInfo and so false.
            return ni != null && ni.isConnected();
        } catch (Exception e) {
            // A failed check counts as not connected
        }
        return false;
    }
}
