package megabyte.dm.torrentmanager;

import megabyte.dm.settings.Settings;

/**
 * Builds the proxy only when the torrent proxy is enabled.
 */
final class TorrentProxyFactory
{	
	public static TorrentProxy create()
	{
		// Stays null when the proxy is disabled, so callers must handle a null result.
		TorrentProxy proxy = null;
		if ( Settings.isTorrentProxyEnabled() )
		{
			proxy = new TorrentProxy(
				Settings.getTorrentProxyHostname(), Settings.getTorrentProxyPort(),
				Settings.getTorrentProxyUsername(), Settings.getTorrentProxyPassword(),
				Settings.getTorrentProxyType());
		}
		return proxy;
	}
}
