/*
 * Checks how StorageVolumes maps a path to its volume, how ProgressFormatter picks size units, and
 * how Settings completes the browser home page, each through public static calls under
 * Robolectric.
 */
package megabyte.dm.support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.settings.Settings;

import static org.junit.Assert.*;

/**
 * The shared helpers, through the code that calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void volumeOfPathIsTheVolumeReallyContainingIt() {
        // The first listed volume serves as the base, and a file below it maps back to that
        // volume.
        String ext = (String) StorageVolumes.getVolumes().get(0);
        assertEquals(ext, StorageVolumes.getVolumeForPath(ext + "/Download Manager/a.zip"));
        // A name that only starts like the volume, or climbs out of it, is not inside it.
        assertEquals(FileUtils.DEFAULT_PATH, StorageVolumes.getVolumeForPath(ext + "2/a.zip"));
        assertEquals(FileUtils.DEFAULT_PATH, StorageVolumes.getVolumeForPath(ext + "/../a.zip"));
    }

    @Test
    public void sizesUseTheUnitOfTheTotal() {
        // The unit comes from the total. A total of 1023 stays in bytes with no decimals, while
        // 1024 moves to KB, so 512 bytes reads 0.5.
        assertEquals("1023 / 1023B", ProgressFormatter.formatProgress(1023, 1023));
        assertEquals("0.5 / 1.0KB", ProgressFormatter.formatProgress(512, 1024));
        // 512L << 20 is 512 MB and 1023L << 20 is 1023 MB, still below the GB step. 3L << 29 is
        // 1.5 GB against a total of 3L << 30, which is 3 GB.
        assertEquals("512.0 / 1023.0MB (50%)", ProgressFormatter.formatPercent(512L << 20, 1023L << 20));
        assertEquals("1.5 / 3.0GB (50%)", ProgressFormatter.formatPercent(3L << 29, 3L << 30));
    }

    @Test
    public void homePageGetsAScheme() {
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserHomePage", "Example.com:8080").commit();
        assertEquals("http://Example.com:8080", Settings.getWebBrowserHomePage());
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserHomePage", "ftp://h.org").commit();
        assertEquals("ftp://h.org", Settings.getWebBrowserHomePage());
    }
}
