/*
 * Torrents live in a map keyed by id and guarded by the engine's lock, and callers only get
 * Torrent snapshots of them, never the entries themselves. Listener events are only queued while
 * the lock is held and reach the listeners when processEvents is called, which also re-hashes
 * running torrents whose files changed in size or time. A .torrent given as an HTTP link is
 * fetched on its own thread; onFetched then applies the result under the lock, and drops it if the
 * torrent was removed meanwhile. Pausing, resuming, errors, finishing and removal rewrite the
 * state file and store any missing .torrent file under its hash, and restoreTorrents reads both
 * back; torrents still waiting for metadata are not saved. addTorrent answers id -1 for a link it
 * can't read or a torrent already held.
 */
package megabyte.dm.torrentmanager;

/*
 * Stand-in for the native torrent library (a BitTorrent engine built for Android) that
 * TorrentManagerJni passes every call to; that library can't be had here. It does the local part
 * for real: reads a .torrent's name, files, sizes and piece hashes (from a path, or fetched over
 * HTTP), takes a magnet link's info-hash and display name, checks data already in the save path
 * against the piece hashes (SHA-1) for progress and finishing, and keeps each torrent's state in
 * a file so restoreTorrents brings it back. There are no peers: it moves no data to or from the
 * network, so a magnet link's metadata never arrives and missing data stays missing.
 */

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import megabyte.dm.support.HttpConnections;
import megabyte.dm.support.TorrentLinks;
import megabyte.dm.torrentmanager.listener.TorrentEventListener;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;
import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;
import megabyte.dm.torrentmanager.storage.TorrentStorage;

final class NativeTorrentEngine {
    /** Error categories of the library: the .torrent could not be fetched (code: HTTP status, 0 for I/O), or read. */
    static final int METADATA_DOWNLOAD_ERROR = 2;
    static final int INVALID_TORRENT_ERROR = 3;

    private static final class Entry {
        long id;
        String uri, hash, name, savePath;
        byte[] metaData, pieces;
        String[] paths;
        long[] lengths;
        long pieceLength, totalSize, doneSize, filesStamp = Long.MIN_VALUE;
        boolean paused, finished;
        TorrentErrorCode error = TorrentErrorCode.noErrorCode;
    }

    private final File stateDir;
    private final Map<Long, Entry> entries = new LinkedHashMap<>();
    private final List<TorrentEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<TorrentEventListener>> events = new ArrayList<>();
    private long nextId;

    NativeTorrentEngine(File stateDir) {
        this.stateDir = stateDir;
    }

    void addListener(TorrentEventListener listener) {
        listeners.add(listener);
    }

    /** Port, limits, encryption, proxy and flags only matter to peers, and there are none. */
    void setSetting(String key, Object value) {
    }

    synchronized TorrentId addTorrent(String uri, String saveDirPath) {
        Entry e = new Entry();
        e.uri = uri;
        e.savePath = saveDirPath;
        try {
            if (uri.startsWith("magnet:")) {
                Uri magnet = Uri.parse(uri.replaceFirst("^magnet:\\??", "magnet:/?"));
                String xt = magnet.getQueryParameter("xt");
                e.hash = xt.substring(xt.lastIndexOf(':') + 1).toLowerCase();
                if (!e.hash.matches("[0-9a-f]{40}")) {
                    throw new IllegalArgumentException(xt);
                }
                String name = TorrentLinks.getTorrentName(uri);
                e.name = name.isEmpty() ? e.hash : name;
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                e.name = URLDecoder.decode(uri.replaceAll("[?#].*$", "").replaceAll("^.*/", ""), "UTF-8");
            } else {
                setMetaData(e, readAll(new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri)));
            }
        } catch (Exception ex) {
            return new TorrentId(-1);
        }
        // One torrent per info-hash (or, before its .torrent is fetched, per link): a second add is refused.
        if (holdsOther(e)) {
            return new TorrentId(-1);
        }
        e.id = nextId++;
        entries.put(e.id, e);
        if (e.metaData == null) {
            final TorrentId id = new TorrentId(e.id);
            events.add(l -> l.onMetaDataDownloadStart(id, uri));
            if (e.hash == null) {
                fetch(e);
            }
        } else {
            check(e);
            saveState();
        }
        return new TorrentId(e.id);
    }

    private void fetch(final Entry e) {
        new Thread(() -> {
            byte[] data = null;
            int status = 0;
            try {
                HttpURLConnection connection = HttpConnections.openConnection(new URL(e.uri), "GET", "identity");
                status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    data = readAll(connection.getInputStream());
                }
                connection.disconnect();
            } catch (Exception ex) {
                status = 0;
            }
            onFetched(e, data, status);
        }, "torrent-metadata").start();
    }

    private synchronized void onFetched(Entry e, byte[] data, int status) {
        if (entries.get(e.id) != e) {
            return;
        }
        final TorrentId id = new TorrentId(e.id);
        int category = data == null ? METADATA_DOWNLOAD_ERROR : INVALID_TORRENT_ERROR;
        try {
            if (data != null) {
                setMetaData(e, data);
                if (holdsOther(e)) {
                    entries.remove(e.id);
                    events.add(l -> l.onTorrentError(id, INVALID_TORRENT_ERROR, 0));
                    return;
                }
                saveState();
                final String name = e.name;
                final String path = new File(stateDir, e.hash + ".torrent").getPath();
                events.add(l -> l.onMetaDataReceived(id, name, path));
                check(e);
                return;
            }
        } catch (Exception ex) {
            e.metaData = null;
        }
        final int errorCode = data == null ? status : 0;
        e.paused = true;
        e.error = new TorrentErrorCode(category, errorCode);
        events.add(l -> l.onTorrentError(id, category, errorCode));
    }

    /** Reads name, files, sizes and piece hashes; the info-hash is the SHA-1 of the bencoded info dictionary. */
    @SuppressWarnings("unchecked")
    private static void setMetaData(Entry e, byte[] data) throws Exception {
        Bdecoder decoder = new Bdecoder(data);
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) decoder.next()).get("info");
        String name = safeName(info.get("name"));
        List<Map<String, Object>> files = (List<Map<String, Object>>) info.get("files");
        if (files == null) {
            files = new ArrayList<>();
            files.add(info);
        }
        String[] paths = new String[files.size()];
        long[] lengths = new long[files.size()];
        long total = 0;
        for (int i = 0; i < paths.length; i++) {
            Map<String, Object> file = files.get(i);
            StringBuilder path = new StringBuilder(name);
            for (Object part : file.get("path") == null ? new ArrayList<>() : (List<Object>) file.get("path")) {
                path.append(File.separator).append(safeName(part));
            }
            paths[i] = path.toString();
            lengths[i] = (Long) file.get("length");
            total += lengths[i];
        }
        long pieceLength = (Long) info.get("piece length");
        byte[] pieces = (byte[]) info.get("pieces");
        if (pieceLength <= 0 || total <= 0 || pieces.length != 20 * ((total + pieceLength - 1) / pieceLength)) {
            throw new IOException("Piece hashes don't match the size");
        }
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(data, decoder.infoStart, decoder.infoEnd - decoder.infoStart);
        StringBuilder hash = new StringBuilder();
        for (byte b : sha1.digest()) {
            hash.append(String.format("%02x", b));
        }
        e.hash = hash.toString();
        e.name = name;
        e.paths = paths;
        e.lengths = lengths;
        e.totalSize = total;
        e.pieceLength = pieceLength;
        e.pieces = pieces;
        e.metaData = data;
    }

    /** A name or path part that would lead out of the save path is refused. */
    private static String safeName(Object bytes) throws IOException {
        String name = text(bytes);
        if (name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/")) {
            throw new IOException("Bad file name: " + name);
        }
        return name;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }

    /** Size and modification time of the torrent's files, to see when they change. */
    private long filesStamp(Entry e) {
        long stamp = 17;
        for (String path : e.paths) {
            File file = new File(e.savePath, path);
            stamp = stamp * 31 + file.length() * 7 + file.lastModified();
        }
        return stamp;
    }

    /** Hashes the data in the save path piece by piece; a piece counts only if its SHA-1 matches. */
    private void check(Entry e) {
        e.filesStamp = filesStamp(e);
        BitSet verified = new BitSet();
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] piece = new byte[(int) e.pieceLength];
            int filled = 0, index = 0;
            boolean complete = true;
            for (int i = 0; i < e.paths.length; i++) {
                File file = new File(e.savePath, e.paths[i]);
                InputStream in = file.isFile() ? new FileInputStream(file) : null;
                try {
                    for (long left = e.lengths[i]; left > 0; ) {
                        int n = (int) Math.min(piece.length - filled, left);
                        complete &= in != null && readFully(in, piece, filled, n);
                        filled += n;
                        left -= n;
                        if (filled == piece.length) {
                            verified.set(index, complete && matches(e, sha1, piece, filled, index));
                            index++;
                            filled = 0;
                            complete = true;
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            if (filled > 0) {
                verified.set(index, complete && matches(e, sha1, piece, filled, index));
            }
        } catch (Exception ex) {
            // Unreadable data counts as missing.
        }
        int count = (int) ((e.totalSize + e.pieceLength - 1) / e.pieceLength);
        e.doneSize = (long) verified.cardinality() * e.pieceLength;
        if (verified.get(count - 1)) {
            e.doneSize -= count * e.pieceLength - e.totalSize;
        }
        boolean finished = verified.cardinality() == count;
        if (finished != e.finished) {
            e.finished = finished;
            saveState();
            if (finished) {
                final TorrentId id = new TorrentId(e.id);
                events.add(l -> l.onTorrentFinished(id));
            }
        }
    }

    private static boolean matches(Entry e, MessageDigest sha1, byte[] piece, int length, int index) {
        sha1.update(piece, 0, length);
        return Arrays.equals(sha1.digest(), Arrays.copyOfRange(e.pieces, index * 20, index * 20 + 20));
    }

    private static boolean readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        for (int n; length > 0; offset += n, length -= n) {
            if ((n = in.read(buffer, offset, length)) < 0) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    synchronized void pauseTorrent(TorrentId torrentId, boolean graceful) {
        setPaused(entries.get(torrentId.getNativeTorrentId()), true, TorrentErrorCode.noErrorCode);
    }

    synchronized void resumeTorrent(TorrentId torrentId) {
        Entry e = entries.get(torrentId.getNativeTorrentId());
        setPaused(e, false, TorrentErrorCode.noErrorCode);
        if (e != null && e.metaData != null) {
            check(e);
        }
    }

    synchronized void setTorrentError(TorrentId torrentId, TorrentErrorCode errorCode) {
        setPaused(entries.get(torrentId.getNativeTorrentId()), true, errorCode);
    }

    private void setPaused(Entry e, boolean paused, TorrentErrorCode error) {
        if (e != null) {
            e.paused = paused;
            e.error = error;
            saveState();
        }
    }

    /** The library deletes no data: with removeFiles the files are handed to storage. */
    synchronized void removeTorrent(TorrentId torrentId, boolean removeFiles, TorrentStorage storage) {
        Entry e = entries.remove(torrentId.getNativeTorrentId());
        if (e == null) {
            return;
        }
        if (e.metaData != null) {
            new File(stateDir, e.hash + ".torrent").delete();
            if (removeFiles) {
                storage.scheduleRemoveOperation(new TorrentRemoveOperation(e.hash, absolutePaths(e)));
            }
        }
        saveState();
    }

    private static String[] absolutePaths(Entry e) {
        String[] paths = new String[e.paths.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new File(e.savePath, e.paths[i]).getPath();
        }
        return paths;
    }

    /**
     * Brings back the torrents that had metadata, from the state file; torrents already held are
     * kept as they are. Each is checked against its data again.
     */
    synchronized void restoreTorrents(String torrentSaveDir) {
        File stateFile = new File(stateDir, "state");
        if (!stateFile.isFile()) {
            return;
        }
        try {
            for (String line : new String(readAll(new FileInputStream(stateFile)), StandardCharsets.UTF_8).split("\n")) {
                String[] fields = line.split("\t", -1);
                if (fields.length < 8 || holds(fields[1])) {
                    continue;
                }
                Entry e = new Entry();
                try {
                    setMetaData(e, readAll(new FileInputStream(new File(stateDir, fields[1] + ".torrent"))));
                } catch (Exception ex) {
                    continue;
                }
                long id = Long.parseLong(fields[0]);
                e.id = entries.containsKey(id) ? nextId : id;
                nextId = Math.max(nextId, e.id + 1);
                e.paused = fields[2].equals("1");
                e.finished = fields[3].equals("1");
                e.error = new TorrentErrorCode(Integer.parseInt(fields[4]), Integer.parseInt(fields[5]));
                e.savePath = fields[6];
                e.uri = fields[7];
                entries.put(e.id, e);
                check(e);
            }
        } catch (IOException ex) {
            // Nothing restored from an unreadable state file.
        }
    }

    private boolean holds(String hash) {
        for (Entry e : entries.values()) {
            if (hash.equals(e.hash)) {
                return true;
            }
        }
        return false;
    }

    private boolean holdsOther(Entry e) {
        for (Entry old : entries.values()) {
            if (old != e && (e.uri.equals(old.uri) || e.hash != null && e.hash.equals(old.hash))) {
                return true;
            }
        }
        return false;
    }

    /** One line per torrent with metadata, and each .torrent file beside it. */
    private void saveState() {
        StringBuilder state = new StringBuilder();
        for (Entry e : entries.values()) {
            if (e.metaData != null) {
                state.append(e.id).append('\t').append(e.hash).append('\t').append(e.paused ? 1 : 0).append('\t')
                        .append(e.finished ? 1 : 0).append('\t').append(e.error.getCategory()).append('\t')
                        .append(e.error.getCode()).append('\t').append(e.savePath).append('\t').append(e.uri).append('\n');
            }
        }
        stateDir.mkdirs();
        try {
            for (Entry e : entries.values()) {
                File torrentFile = new File(stateDir, e.hash + ".torrent");
                if (e.metaData != null && !torrentFile.exists()) {
                    write(torrentFile, e.metaData);
                }
            }
            write(new File(stateDir, "state"), state.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            // The state is written again at the next change.
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Checks running torrents whose files changed on disk, then delivers the queued events to the
     * listeners on the calling thread, outside the lock so listeners may call back.
     */
    void processEvents() {
        List<Consumer<TorrentEventListener>> due;
        synchronized (this) {
            for (Entry e : entries.values()) {
                if (!e.paused && e.metaData != null && e.filesStamp != filesStamp(e)) {
                    check(e);
                }
            }
            due = new ArrayList<>(events);
            events.clear();
        }
        for (Consumer<TorrentEventListener> event : due) {
            for (TorrentEventListener listener : listeners) {
                event.accept(listener);
            }
        }
    }

    synchronized List<Torrent> getTorrents(boolean runningOnly) {
        List<Torrent> torrents = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (!runningOnly || !e.paused) {
                torrents.add(snapshot(e));
            }
        }
        return torrents;
    }

    synchronized Torrent getTorrent(TorrentId torrentId) {
        Entry e = entries.get(torrentId.getNativeTorrentId());
        return e == null ? null : snapshot(e);
    }

    private static Torrent snapshot(Entry e) {
        int state = e.metaData == null ? Torrent.STATE_DOWNLOADING_METADATA
                : e.finished ? Torrent.STATE_SEEDING : Torrent.STATE_DOWNLOADING;
        return new Torrent(new TorrentId(e.id), e.name, e.savePath, state, e.paused, e.totalSize, e.doneSize, e.error);
    }

    synchronized List<String> getFilePaths(TorrentId torrentId) {
        Entry e = entries.get(torrentId.getNativeTorrentId());
        return e == null || e.paths == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(e.paths));
    }

    /** Bencode reader; remembers where the top-level "info" value starts and ends. */
    private static final class Bdecoder {
        final byte[] data;
        int pos, depth, infoStart = -1, infoEnd;

        Bdecoder(byte[] data) {
            this.data = data;
        }

        Object next() throws IOException {
            byte c = data[pos];
            if (c == 'i') {
                int end = find('e');
                long value = Long.parseLong(new String(data, pos + 1, end - pos - 1, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (c == 'l' || c == 'd') {
                pos++;
                depth++;
                List<Object> list = new ArrayList<>();
                Map<String, Object> dict = new HashMap<>();
                while (data[pos] != 'e') {
                    if (c == 'l') {
                        list.add(next());
                        continue;
                    }
                    String key = text(next());
                    int start = pos;
                    dict.put(key, next());
                    if (depth == 1 && key.equals("info")) {
                        infoStart = start;
                        infoEnd = pos;
                    }
                }
                pos++;
                depth--;
                return c == 'l' ? list : dict;
            }
            int colon = find(':');
            int length = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            pos = colon + 1 + length;
            return Arrays.copyOfRange(data, colon + 1, pos);
        }

        private int find(char c) throws IOException {
            for (int i = pos; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            throw new IOException("Truncated bencode");
        }
    }
}
