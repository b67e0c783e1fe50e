package megabyte.dm.torrentmanager;

import java.io.File;
import java.util.List;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.torrentmanager.listener.TorrentEventListener;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;
import megabyte.dm.torrentmanager.pojo.TorrentId;

/**
 * Java side of the native torrent library: every call is passed to the library, which keeps its
 * torrents' state under the app's files dir. Listener events are delivered on the thread that
 * calls processEvents (TorrentCommandThread).
 */
public final class TorrentManagerJni {
    private static TorrentManagerJni instance;

    private final DownloadManagerApplication application = DownloadManagerApplication.getInstance();
    private final NativeTorrentEngine nativeEngine;

    TorrentManagerJni() {
        nativeEngine = new NativeTorrentEngine(new File(application.getFilesDir(), "torrents"));
    }

    /**
     * One library per application object.
     */
    public static synchronized TorrentManagerJni getInstance() {
        if (instance == null || instance.application != DownloadManagerApplication.getInstance()) {
            instance = new TorrentManagerJni();
        }
        return instance;
    }

    public void addListener(TorrentEventListener listener) {
        nativeEngine.addListener(listener);
    }

    /**
     * Returns an invalid TorrentId when the URI or file can't be read as a torrent or magnet link.
     */
    public TorrentId addTorrent(String torrentUri, String saveDirPath) {
        return nativeEngine.addTorrent(torrentUri, saveDirPath);
    }

    public void pauseTorrent(TorrentId torrentId, boolean graceful) {
        nativeEngine.pauseTorrent(torrentId, graceful);
    }

    public void resumeTorrent(TorrentId torrentId) {
        nativeEngine.resumeTorrent(torrentId);
    }

    /**
     * With removeFiles the torrent's files are handed to TorrentRegistry to be deleted.
     */
    public void removeTorrent(TorrentId torrentId, boolean removeFiles) {
        nativeEngine.removeTorrent(torrentId, removeFiles, TorrentRegistry.getInstance());
    }

    /**
     * Pauses the torrent and marks it with the error.
     */
    public void setTorrentError(TorrentId torrentId, TorrentErrorCode errorCode) {
        nativeEngine.setTorrentError(torrentId, errorCode);
    }

    public void restoreTorrents(String torrentSaveDir) {
        nativeEngine.restoreTorrents(torrentSaveDir);
    }

    public void processEvents() {
        nativeEngine.processEvents();
    }

    /**
     * A new list each call, so callers may sort it.
     */
    public List<Torrent> getTorrents() {
        return nativeEngine.getTorrents(false);
    }

    public List<Torrent> getActiveTorrents() {
        return nativeEngine.getTorrents(true);
    }

    /**
     * Null when no torrent has this id.
     */
    public Torrent getTorrent(TorrentId torrentId) {
        return nativeEngine.getTorrent(torrentId);
    }

    /**
     * File paths relative to the torrent's save path; empty before metadata has arrived.
     */
    public List<String> getFilePaths(TorrentId torrentId) {
        return nativeEngine.getFilePaths(torrentId);
    }

    public void setPort(int port) {
        nativeEngine.setSetting("port", port);
    }

    public void setDiscCacheSize(int discCacheSize) {
        nativeEngine.setSetting("disc_cache_size", discCacheSize);
    }

    public void setEncryptionPolicy(EncryptionPolicy policy) {
        nativeEngine.setSetting("encryption_policy", policy);
    }

    /**
     * Sets the proxy; null clears it.
     */
    public void setProxy(ProxiedTorrentManager proxy) {
        nativeEngine.setSetting("proxy", proxy);
    }

    public void clearProxy() {
        nativeEngine.setSetting("proxy", null);
    }

    public void applyLimits(int uploadSpeedLimit, int downloadSpeedLimit, int connectionsLimit,
                            int activeDownloadsLimit, int activeSeedsLimit) {
        nativeEngine.setSetting("upload_rate_limit", uploadSpeedLimit);
        nativeEngine.setSetting("download_rate_limit", downloadSpeedLimit);
        nativeEngine.setSetting("connections_limit", connectionsLimit);
        nativeEngine.setSetting("active_downloads", activeDownloadsLimit);
        nativeEngine.setSetting("active_seeds", activeSeedsLimit);
    }

    public void applyFlags(boolean dhtEnabled, boolean utpEnabled, boolean lsdEnabled,
                           boolean upnpEnabled, boolean natPmpEnabled) {
        nativeEngine.setSetting("enable_dht", dhtEnabled);
        nativeEngine.setSetting("enable_utp", utpEnabled);
        nativeEngine.setSetting("enable_lsd", lsdEnabled);
        nativeEngine.setSetting("enable_upnp", upnpEnabled);
        nativeEngine.setSetting("enable_natpmp", natPmpEnabled);
    }
}
