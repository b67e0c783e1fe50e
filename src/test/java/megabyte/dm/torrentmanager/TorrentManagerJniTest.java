package megabyte.dm.torrentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import megabyte.dm.torrentmanager.listener.TorrentEventListener;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;

@RunWith(RobolectricTestRunner.class)
public class TorrentManagerJniTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final byte[] a = data(1500, 1);
    private final byte[] b = data(700, 2);

    @Test
    public void torrentIsParsedAndItsDataCheckedPieceByPiece() throws Exception {
        TorrentManagerJni jni = listened(TorrentManagerJni.getInstance());
        File save = tmp.newFolder("save");
        TorrentId id = jni.addTorrent(albumTorrent().getPath(), save.getPath());

        Torrent t = jni.getTorrent(id);
        assertEquals("album", t.getDispalyName());
        assertEquals(Arrays.asList("album/a.bin", "album/sub/b.bin"), jni.getFilePaths(id));
        assertEquals(2200, t.getTotalSize());
        assertEquals(0, t.getPercentProgess());
        assertTrue(t.isDownloadStartingOrDownloading());

        // Piece 0 lies in a.bin; piece 1 spans both files and b.bin's bytes are wrong.
        write(new File(save, "album/a.bin"), a);
        File bFile = new File(save, "album/sub/b.bin");
        write(bFile, data(b.length, 9));
        jni.processEvents();
        assertEquals(1024, jni.getTorrent(id).getDownloadedSize());

        write(bFile, b);
        bFile.setLastModified(bFile.lastModified() + 5000);
        jni.processEvents();
        jni.processEvents();
        assertEquals(100, jni.getTorrent(id).getPercentProgess());
        assertTrue(jni.getTorrent(id).isFinished());
        assertEquals(Arrays.asList("finished " + id), events);
    }

    @Test
    public void magnetGivesHashAndNameAndWaitsForMetadata() {
        TorrentManagerJni jni = listened(TorrentManagerJni.getInstance());
        String magnet = "magnet:?xt=urn:btih:C12FE1C06BBA254A9DC9F519B335AA7C1367A88A&dn=My+Show%21";
        TorrentId id = jni.addTorrent(magnet, tmp.getRoot().getPath());
        jni.processEvents();

        Torrent t = jni.getTorrent(id);
        assertEquals("My Show!", t.getDispalyName());
        assertTrue(t.isDownloadingMetaData());
        assertEquals(Arrays.asList("metadata " + id + " " + magnet), events);
        // The same info-hash in base32 is the same torrent.
        assertEquals(id, jni.addTorrent("magnet:?xt=urn:btih:YEX6DQDLXISUVHOJ6UM3GNNKPQJWPKEK", "/x"));
        assertFalse(jni.addTorrent("magnet:?dn=nohash", "/x").isValid());
        assertFalse(jni.addTorrent(tmp.getRoot().getPath() + "/missing.torrent", "/x").isValid());
    }

    @Test
    public void stateIsRestoredAfterRestart() throws Exception {
        TorrentManagerJni jni = TorrentManagerJni.getInstance();
        File save = tmp.newFolder("save");
        write(new File(save, "album/a.bin"), a);
        write(new File(save, "album/sub/b.bin"), b);
        TorrentId id = jni.addTorrent(albumTorrent().getPath(), save.getPath());
        jni.setTorrentError(id, TorrentErrorCode.lowBatteryErrorCode);
        jni.addTorrent("magnet:?xt=urn:btih:c12fe1c06bba254a9dc9f519b335aa7c1367a88a", save.getPath());

        TorrentManagerJni restarted = listened(new TorrentManagerJni());
        restarted.restoreTorrents(save.getPath());
        restarted.processEvents();

        List<Torrent> torrents = restarted.getTorrents();
        assertEquals(1, torrents.size());
        Torrent t = torrents.get(0);
        assertEquals(id, t.getId());
        assertEquals("album", t.getDispalyName());
        assertTrue(t.isFinished());
        assertFalse(t.isRunning());
        assertTrue(t.getError().isLowBatteryError());
        // It had finished before the restart: no second finished event.
        assertTrue(events.isEmpty());
    }

    private TorrentManagerJni listened(TorrentManagerJni jni) {
        jni.addListener(new TorrentEventListener() {
            public void onMetaDataDownloadStart(TorrentId id, String uri) {
                events.add("metadata " + id + " " + uri);
            }

            public void onMetaDataReceived(TorrentId id, String name, String path) {
                events.add("received " + id);
            }

            public void onTorrentFinished(TorrentId id) {
                events.add("finished " + id);
            }

            public void onTorrentError(TorrentId id, int category, int code) {
                events.add("error " + id);
            }
        });
        return jni;
    }

    /** Multi-file torrent "album" holding a.bin and sub/b.bin, in 1024-byte pieces. */
    private File albumTorrent() throws Exception {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i += 1024) {
            pieces.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(all, i, Math.min(i + 1024, all.length))));
        }
        Map<String, Object> info = new TreeMap<>();
        info.put("name", "album");
        info.put("piece length", 1024L);
        info.put("pieces", pieces.toByteArray());
        info.put("files", Arrays.asList(file(a.length, "a.bin"), file(b.length, "sub", "b.bin")));
        Map<String, Object> root = new TreeMap<>();
        root.put("announce", "http://tracker.invalid/announce");
        root.put("info", info);
        File torrent = tmp.newFile();
        write(torrent, bencode(root));
        return torrent;
    }

    private static Map<String, Object> file(long length, Object... path) {
        Map<String, Object> file = new TreeMap<>();
        file.put("length", length);
        file.put("path", Arrays.asList(path));
        return file;
    }

    private static byte[] bencode(Object o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (o instanceof Long) {
            out.write(("i" + o + "e").getBytes(StandardCharsets.US_ASCII));
        } else if (o instanceof List) {
            out.write('l');
            for (Object item : (List<?>) o) {
                out.write(bencode(item));
            }
            out.write('e');
        } else if (o instanceof Map) {
            out.write('d');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                out.write(bencode(entry.getKey()));
                out.write(bencode(entry.getValue()));
            }
            out.write('e');
        } else {
            byte[] bytes = o instanceof byte[] ? (byte[]) o : ((String) o).getBytes(StandardCharsets.UTF_8);
            out.write((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
        }
        return out.toByteArray();
    }

    private static byte[] data(int length, int seed) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 7 + seed);
        }
        return bytes;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
