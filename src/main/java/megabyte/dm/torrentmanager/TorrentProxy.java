package megabyte.dm.torrentmanager;

/**
 * The proxy the torrent library connects through, as TorrentProxyFactory reads it from the settings.
 */
final class TorrentProxy
{
	final String hostname;
	final int port;
	final String username;
	final String password;
	final ProxyType type;

	TorrentProxy( String hostname, int port, String username, String password, ProxyType type )
	{
		this.hostname = hostname;
		this.port = port;
		this.username = username;
		this.password = password;
		this.type = type;
	}
}
