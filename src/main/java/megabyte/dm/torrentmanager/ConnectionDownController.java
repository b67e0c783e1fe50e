/*
 * Keeps torrents in step with whether the network may be used. When it may not, every running
 * torrent is paused with the connection-down error; when it may, torrents carrying that error are
 * resumed. Both network callbacks then hand over to the schedule controller.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.support.NetworkStatus;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;

final class ConnectionDownController
{
	private TorrentDownloader torrents;
	private DownloadScheduleController scheduleController;
	
	public ConnectionDownController( DownloadScheduleController scheduleController )
	{
		this.scheduleController = scheduleController;
		torrents = new TorrentDownloader();
	}
	
	public final void onNetworkSettingsChanged()
	{
		applyConnectionDown( !NetworkStatus.isNetworkAllowed() );
		// Runs after the network pass so the schedule has the last word. Schedule errors are
		// cleared first and running torrents are paused outside the schedule second, so for a
		// given schedule state at most one of the two loops does anything.
		rescheduleAll();
	}
	
	public final void onNetworkChanged()
	{
		applyConnectionDown( !NetworkStatus.isNetworkAllowed() );
		rescheduleAll();
	}
	
	/**
	 * Acts only when the network is allowed. It then resumes torrents still marked connection-down.
	 */
	public final void checkConnectionDown()
	{
		if ( NetworkStatus.isNetworkAllowed() )
		{
			resumeConnectionDownTorrents();
		}
	}
	
	private void resumeConnectionDownTorrents()
	{
		for ( Torrent torrent : this.torrents.getTorrents() )
		{
			if ( torrent.getError().isConnectionDownError() )
			{
				this.torrents.resume( torrent.getId() );
			}
		}
	}
	
	private void rescheduleAll()
	{
		this.scheduleController.clearScheduleErrors();
		this.scheduleController.pauseOutsideSchedule();
	}
	
	private void applyConnectionDown( boolean isConnectionDown )
	{
		if ( isConnectionDown )
		{
			for ( Torrent torrent : this.torrents.getTorrents() )
			{
				if ( torrent.isRunning() )
				{
					this.torrents.pauseWithError( torrent.getId(), TorrentErrorCode.connectionDownErrorCode );
				}
			}
		}
		else
		{
			resumeConnectionDownTorrents();
		}
	}
}
