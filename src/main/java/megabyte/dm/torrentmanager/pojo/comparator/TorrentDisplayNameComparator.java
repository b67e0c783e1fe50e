/*
 * Sorts torrents alphabetically by display name without regard to case.
 */
package megabyte.dm.torrentmanager.pojo.comparator;

import java.util.Comparator;

import megabyte.dm.torrentmanager.pojo.Torrent;

/**
 * Orders torrents by display name, ignoring case.
 */
public final class TorrentDisplayNameComparator implements Comparator<Torrent>
{
	@Override
	public int compare( Torrent lhs, Torrent rhs )
	{
		// A null display name on either side makes this throw NullPointerException.
		return String.CASE_INSENSITIVE_ORDER.compare( lhs.getDisplayName(), rhs.getDisplayName() );
	}
}
