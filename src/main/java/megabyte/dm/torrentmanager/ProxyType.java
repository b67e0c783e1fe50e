package megabyte.dm.torrentmanager;

/**
 * Kind of proxy the torrent library connects through (setting torrentProxyType).
 */
public enum ProxyType
{
	HTTP,
	SOCKS4,
	SOCKS5
}
