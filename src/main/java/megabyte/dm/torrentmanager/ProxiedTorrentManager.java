package megabyte.dm.torrentmanager;

/**
 * The proxy the torrent library connects through, as TorrentManagerFactory reads it from the settings.
 */
final class ProxiedTorrentManager
{
	final String hostname;
	final int port;
	final String username;
	final String password;
	final ProxyType type;

	ProxiedTorrentManager( String hostname, int port, String username, String password, ProxyType type )
	{
		this.hostname = hostname;
		this.port = port;
		this.username = username;
		this.password = password;
		this.type = type;
	}
}
