package megabyte.dm.torrentmanager.pojo;

/**
 * Files of a removed torrent still to be deleted: the torrent's hash and the absolute paths.
 */
public final class TorrentRemoveOperation
{
	private final String hash;
	private final String[] filePaths;

	public TorrentRemoveOperation( String hash, String[] filePaths )
	{
		this.hash = hash;
		this.filePaths = filePaths;
	}

	public String getHash()
	{
		return hash;
	}

	public String[] getFilePaths()
	{
		return filePaths;
	}
}
