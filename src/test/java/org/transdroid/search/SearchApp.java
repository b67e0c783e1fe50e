// Installs the search app stand-in (stubs/org/transdroid/search) on the Robolectric phone: its
// package, at the given version, and its two content providers.
package org.transdroid.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public final class SearchApp {

    public static void install(Context context) {
        install(context, 23);
    }

    public static void install(Context context, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.transdroid.search";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(TorrentSitesProvider.class, "org.transdroid.search.torrentsitesprovider");
        Robolectric.setupContentProvider(TorrentSearchProvider.class, "org.transdroid.search.torrentsearchprovider");
    }
}
