/*
 * Ties torrent pausing to battery state. The low-battery error code marks which pauses this
 * controller owns, so only those torrents are resumed later.
 */
package megabyte.dm.torrentmanager;

import megabyte.dm.support.BatteryStatus;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentErrorCode;

/**
 * Pauses running torrents with the low-battery error when the battery is low and unplugged.
 * Otherwise it resumes torrents that carry that error.
 */
final class LowBatteryController
{
	private TorrentDownloader torrents;
	
	LowBatteryController()
	{
		torrents = new TorrentDownloader();
	}

	public final void onBatterySettingsChanged()
	{
		applyBatteryState( BatteryStatus.isLowBatteryUnplugged() );
	}

	/**
	 * Pauses at once without checking the plugged state, unlike the other callbacks, which read it
	 * through BatteryStatus.
	 */
	public final void onBatteryLow()
	{
		pauseRunningTorrents();
	}
	
	public final void onPowerStateChanged()
	{
		applyBatteryState( BatteryStatus.isLowBatteryUnplugged() );
	}
	
	/**
	 * Never pauses: while the battery is low and unplugged it does nothing, otherwise it resumes
	 * low-battery torrents.
	 */
	public final void checkLowBattery()
	{
		if ( !BatteryStatus.isLowBatteryUnplugged() )
		{
			resumeLowBatteryTorrents();
		}
	}
	
	private void resumeLowBatteryTorrents()
	{
		for ( Torrent torrent : this.torrents.getTorrents() )
		{
			if ( torrent.getError().isLowBatteryError() )
			{
				this.torrents.resume( torrent.getId() );
			}
		}
	}
	
	private void pauseRunningTorrents()
	{
		for ( Torrent torrent : this.torrents.getTorrents() )
		{
			if ( torrent.isRunning() )
			{
				this.torrents.pauseWithError( torrent.getId(), TorrentErrorCode.lowBatteryErrorCode );
			}
		}
	}
	
	private void applyBatteryState( boolean isLowBatteryUnplugged )
	{
		if ( isLowBatteryUnplugged )
		{
			pauseRunningTorrents();
		}
		else
		{
			resumeLowBatteryTorrents();
		}
	}
}
