package megabyte.dm.support;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.files.FileDeleter;
import megabyte.dm.settings.Settings;

import static org.junit.Assert.*;

/**
 * The shared helpers, through the code that calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void volumeOfPathIsTheVolumeReallyContainingIt() {
        String ext = (String) StorageVolumes.getVolumes().get(0);
        assertEquals(ext, StorageVolumes.getVolumeForPath(ext + "/Download Manager/a.zip"));
        // A name that only starts like the volume, or climbs out of it, is not inside it.
        assertEquals(FileUtils.DEFAULT_PATH, StorageVolumes.getVolumeForPath(ext + "2/a.zip"));
        assertEquals(FileUtils.DEFAULT_PATH, StorageVolumes.getVolumeForPath(ext + "/../a.zip"));
    }

    @Test
    public void normalizedRootMatchesOnlyPathsInsideIt() {
        String root = FileUtils.normalizePath("/sdcard//dm/./x/../");
        assertEquals("/sdcard/dm/", root);
        assertTrue("/sdcard/dm/movie/a.mkv".startsWith(root));
        assertFalse("/sdcard/dm2/a.mkv".startsWith(root));
    }

    @Test
    public void torrentLinksAndNames() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef&dn=Big+Buck%20Bunny&tr=udp%3A%2F%2Ft";
        assertTrue(TorrentLinks.isTorrentLink(magnet));
        assertEquals("Big Buck Bunny", TorrentLinks.getTorrentName(magnet));
        assertEquals("", TorrentLinks.getTorrentName("magnet:?xt=urn:btih:0123456789abcdef"));
        assertTrue(TorrentLinks.isTorrentLink("http://h.org/get/Ubuntu.ISO.Torrent?id=1"));
        assertEquals("Ubuntu.ISO", TorrentLinks.getTorrentName("http://h.org/get/Ubuntu.ISO.Torrent?id=1"));
        assertFalse(TorrentLinks.isTorrentLink("http://h.org/a.torrent.html"));
        assertFalse(TorrentLinks.isTorrentLink("http://h.org/list?file=a.zip"));
    }

    @Test
    public void sizesUseTheUnitOfTheTotal() {
        assertEquals("1023 / 1023B", ProgressFormatter.formatProgress(1023, 1023));
        assertEquals("0.5 / 1.0KB", ProgressFormatter.formatProgress(512, 1024));
        assertEquals("512.0 / 1023.0MB (50%)", ProgressFormatter.formatPercent(512L << 20, 1023L << 20));
        assertEquals("1.5 / 3.0GB (50%)", ProgressFormatter.formatPercent(3L << 29, 3L << 30));
    }

    @Test
    public void linkNamesBecomeSafeFileNames() {
        String url = "http://h.org/d/%D0%96%D1%83%D0%BA%20caf%C3%A9%3F%3Cv2%3E.mp3?x=1#top";
        assertEquals("Zhuk cafev2.mp3", FileUtils.toFileName(PathUtil.getLastSegment(url)));
        assertEquals("hidden", FileUtils.toFileName("..hidden"));
        assertEquals("", PathUtil.getLastSegment("http://h.org"));
    }

    @Test
    public void homePageAndTypedUrlsGetAScheme() {
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserHomePage", "Example.com:8080").commit();
        assertEquals("http://example.com:8080", Settings.getWebBrowserHomePage());
        DownloadManagerApplication.getInstance().getPreferences().edit().putString("webBrowserHomePage", "ftp://h.org").commit();
        assertEquals("ftp://h.org", Settings.getWebBrowserHomePage());
        assertTrue(PathUtil.hasScheme("file:///sdcard/a.html"));
        assertFalse(PathUtil.hasScheme("localhost:8080/a.html"));
    }

    @Test
    public void deleterRemovesDirectoryWithContents() throws Exception {
        File dir = tmp.newFolder("t");
        new File(dir, "sub").mkdir();
        new File(dir, "sub/a.bin").createNewFile();
        assertTrue(new FileDeleter(dir).delete());
        assertFalse(dir.exists());
    }
}
