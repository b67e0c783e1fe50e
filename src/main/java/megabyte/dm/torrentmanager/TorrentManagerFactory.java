/*
 * Creates a ProxiedTorrentManager from the torrent proxy settings, reading all of them on each
 * call.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.settings.Settings;

/**
 * Builds the proxy only when the torrent proxy is enabled.
 */
final class TorrentManagerFactory
{	
	public static ProxiedTorrentManager create()
	{
		ProxiedTorrentManager proxy = null;
		if ( Settings.isTorrentProxyEnabled() )
		{
			proxy = new ProxiedTorrentManager(
				Settings.getTorrentProxyHostname(), Settings.getTorrentProxyPort(),
				Settings.getTorrentProxyUsername(), Settings.getTorrentProxyPassword(),
				Settings.getTorrentProxyType());
		}
		// Null when the proxy is disabled, so callers must check before use.
		return proxy;
	}
}
