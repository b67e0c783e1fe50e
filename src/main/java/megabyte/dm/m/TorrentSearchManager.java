package megabyte.dm.m;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.dm.settings.Callback;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.FileUtils;
import megabyte.dm.units.SizeUnit;

/**
 * Backend to support searching torrent sites. Contains settings logic to determine whether the
 * transdroid-search utility is available. Includes a downloader to install or upgrade it.
 */
public class TorrentSearchManager {

	private static final String TAG = TorrentSearchManager.class.getSimpleName();

    private List<SearchSite> sites;

    private Context context;
	private Callback callback;
	
	public TorrentSearchManager(Context context, Callback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Deletes the downloaded transdroid-search application
	 */
	public static void deleteApk() {
		File apkFile = new File(getApkPath());
		apkFile.delete();
	}
	
	/**
	 * Downloads the latest transdroid-search application
	 */
	public final void downloadApk() {
		// Start download
		ApkDownloadTask downloadTask = new ApkDownloadTask(context, callback,
				"https://transdroid.org/latest-search", getApkPath());
		downloadTask.execute();
	}
	
	/**
	 * Downloads transdroid-search again and clears the cached sites list.
	 */
	public final void refreshSites() {
		// Redownload apk
		downloadApk();
        sites = null;
	}
	
	/**
	 * @return If transdroid-search was found to be installed
	 */
	public final boolean isInstalled() {
		try {
			context.getPackageManager().getPackageInfo("org.transdroid.search", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * @return If the installed search tool is outdated
	 */
	public final boolean isOutdated() {
        int version = getInstalledVersionCode();
        if (version != -1 && version < 23)
            return true;
        else
            return false;
    }

    /**
     * Gets the list of supported sites from transdroid-search
     * @return Site names
     */
    public final List<SearchSite> getSites() {
        // Return the sites arrays if we had them already
        if (sites == null) {

            // Query for folders
            ContentResolver resolver = context.getContentResolver();
            Cursor siteCursor = resolver.query(Uri.parse("content://org.transdroid.search.torrentsitesprovider/sites"), null, null, null, null);
            if (siteCursor == null) {
                return new ArrayList<SearchSite>();
            }

            // Walk all rows and add names
            sites = new ArrayList<SearchSite>(siteCursor.getCount());
            siteCursor.moveToFirst();
            while (!siteCursor.isAfterLast()) {
                SearchSite site = new SearchSite(siteCursor.getString(1), siteCursor.getString(2));
                sites.add(site);
                siteCursor.moveToNext();
            }
            siteCursor.close();

            return sites;

        } else {
            return sites;
        }
    }

	/**
	 * Searches for a torrent file on the transdroid-search sites and return any results
	 * @param queryText Search parameters
	 * @return a list of matching torrents
	 */
	public final List<SearchResult> search(String queryText, String site, String sort) {

        // Create query for filtering by site or not
        String where = site != null && site.length() > 0 ? "SITE = ?" : null;
        String[] args = site != null && site.length() > 0 ? new String[] { site } : null;
		
		// First query the action to introduce a search query from the user
		Uri uri = Uri.parse("content://org.transdroid.search.torrentsearchprovider/search/" + Uri.encode(queryText));
		ContentResolver resolver = context.getContentResolver();
		Cursor searchCursor = resolver.query(uri, null, where, args, sort);
		if (searchCursor == null) {
			return new ArrayList<SearchResult>();
		}

        // Convert cursor to collection with result objects
        List<SearchResult> results = new ArrayList<SearchResult>(searchCursor.getCount());

        // Walk all rows and add the torrent properties to the returned collection
        searchCursor.moveToFirst();
        while (!searchCursor.isAfterLast()) {
            String title, page, category, size;
            long seeders, leechers;
            title = searchCursor.getString(1);
            page = searchCursor.getString(2);
            category = searchCursor.getString(3);
            size = searchCursor.getString(4)
                    .replace("KiB", SizeUnit.KILO_BYTE.getSuffix())
                    .replace("MiB", SizeUnit.MEGA_BYTE.getSuffix())
                    .replace("GiB", SizeUnit.GIGA_BYTE.getSuffix());
            seeders = searchCursor.getLong(6);
            leechers = searchCursor.getLong(7);

            results.add(new SearchResult(title, page, category, size, seeders,leechers));
            searchCursor.moveToNext();
        }
        searchCursor.close();
		return results;
	}
	
	/**
	 * Gets the path where the newly downloaded APK is saved
	 * @return the path of the APK
	 */
	private static String getApkPath() {
		return Settings.getDownloadDirectoryRoot() + FileUtils.PATH_SEPARATOR + "TorrentSearchApp.apk";
	}
	

	/**
	 * @return The version of the installed transdroid-search app or -1 in case it is not installed or any error
	 * occurred
	 */
	private int getInstalledVersionCode() {
		try {
			if (isInstalled()) {
				return context.getPackageManager().getPackageInfo("org.transdroid.search", 0).versionCode;
			}
		} catch (Exception e) {
		}
		return -1;
	}
		
}
