package megabyte.dm.torrentmanager.pojo;

import java.io.Serializable;

/**
 * Error of a torrent: a category and a code within it. Category 0 code 0 is no error; category
 * APP_CATEGORY holds the conditions the application pauses torrents with, the other categories are
 * the torrent library's.
 */
public final class TorrentErrorCode implements Serializable
{
	public static final int APP_CATEGORY = 1;

	public static final TorrentErrorCode noErrorCode = new TorrentErrorCode( 0, 0 );
	public static final TorrentErrorCode connectionDownErrorCode = new TorrentErrorCode( APP_CATEGORY, 1 );
	public static final TorrentErrorCode lowBatteryErrorCode = new TorrentErrorCode( APP_CATEGORY, 2 );
	public static final TorrentErrorCode downloadScheduleErrorCode = new TorrentErrorCode( APP_CATEGORY, 3 );

	private final int category;
	private final int code;

	public TorrentErrorCode( int category, int code )
	{
		this.category = category;
		this.code = code;
	}

	public int getCategory()
	{
		return category;
	}

	public int getCode()
	{
		return code;
	}

	public boolean isError()
	{
		return !equals( noErrorCode );
	}

	public boolean isConnectionDownError()
	{
		return equals( connectionDownErrorCode );
	}

	public boolean isLowBatteryError()
	{
		return equals( lowBatteryErrorCode );
	}

	public boolean isDownloadScheduleError()
	{
		return equals( downloadScheduleErrorCode );
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof TorrentErrorCode && ( (TorrentErrorCode)o ).category == category && ( (TorrentErrorCode)o ).code == code;
	}

	@Override
	public int hashCode()
	{
		return category * 31 + code;
	}

	@Override
	public String toString()
	{
		return category + ":" + code;
	}
}
