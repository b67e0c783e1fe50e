/*
 * Pauses or resumes torrents by the download schedule. Schedule pauses carry their own error code,
 * so they can be told apart from other pauses. clearScheduleErrors resumes only those marked
 * torrents, and pauseOutsideSchedule marks running ones.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.schedule.ScheduleSettings;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;

final class DownloadScheduleController
{
	private ScheduleSettings scheduleSettings;
	private TorrentDownloader torrents;
	
	public DownloadScheduleController( ScheduleSettings scheduleSettings )
	{
		this.scheduleSettings = scheduleSettings;
		this.torrents = new TorrentDownloader();
	}
	
	/**
	 * Returns true if at least one torrent with the schedule error was resumed. Always false
	 * outside the schedule.
	 */
	public final boolean clearScheduleErrors()
	{
		boolean isInSchedule = ScheduleSettings.isInSchedule();
		boolean result = false;
		for ( Torrent torrent : this.torrents.getTorrents() )
		{
			if ( torrent.getError().isDownloadScheduleError() && isInSchedule )
			{
				result = true;
				this.torrents.resume( torrent.getId() );
			}
		}
		return result;
	}
	
	public final boolean pauseOutsideSchedule()
	{
		boolean result = false;
		// Read once before the loop, so every torrent in a pass sees the same decision. The method
		// returns true only if at least one running torrent was paused, so it is always false
		// inside the schedule.
		boolean isInSchedule = ScheduleSettings.isInSchedule();
		for ( Torrent torrent : this.torrents.getTorrents() )
		{
			if ( torrent.isRunning() && !isInSchedule )
			{
				result = true;
				this.torrents.pauseWithError( torrent.getId(), TorrentErrorCode.downloadScheduleErrorCode );
			}
		}
		return result;
	}
}
