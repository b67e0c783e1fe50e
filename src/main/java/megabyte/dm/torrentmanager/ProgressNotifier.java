/*
 * Answers whether any progress notification is live while refreshing them all. Downloading
 * torrents get their progress reposted, and the others have it cancelled.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.i.ActiveCheck;
import megabyte.dm.torrentmanager.pojo.Torrent;

final class ProgressNotifier implements ActiveCheck
{
	final NotificationController owner;
	
	ProgressNotifier( NotificationController notificationController )
	{
		owner = notificationController;
	}

	@Override
	public final boolean isActive()
	{
		boolean result = false;
		for ( Torrent torrent : this.owner.torrents.getTorrents() )
		{
			if ( torrent.isDownloadStartingOrDownloading() )
			{
				// Uses |= rather than || so the call still runs for every downloading torrent
				// after the first true.
				result |= this.owner.showProgressNotification( torrent );
			}
			else
			{
				this.owner.cancelNotification( torrent.getId() );
			}
		}
		return result;
	}
}
