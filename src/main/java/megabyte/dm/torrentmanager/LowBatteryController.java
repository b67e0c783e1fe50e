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
	private TorrentDownloader pauser;
	
	private LowBatteryController()
	{
		pauser = new TorrentDownloader();
	}
	
	LowBatteryController( byte unused )
	{
		this();
	}
	
	public final void onPowerStateChanged()
	{
		applyBatteryState( BatteryStatus.isLowBatteryUnplugged() );
	}

	/**
	 * Pauses without re-reading BatteryStatus, whatever the plug state.
	 */
	public final void onBatteryLow()
	{
		pauseRunningTorrents();
	}
	
	public final void onBatteryRestored()
	{
		applyBatteryState( BatteryStatus.isLowBatteryUnplugged() );
	}
	
	/**
	 * Acts only when the device is not low and unplugged.
	 */
	public final void checkLowBattery()
	{
		if ( !BatteryStatus.isLowBatteryUnplugged() )
		{
			pauseLowBatteryTorrents();
		}
	}
	
	private void pauseLowBatteryTorrents()
	{
		for ( Torrent torrent : this.pauser.getTorrents() )
		{
			if ( torrent.getError().isLowBatteryError() )
			{
				this.pauser.resume( torrent.getId() );
			}
		}
	}
	
	private void pauseRunningTorrents()
	{
		for ( Torrent torrent : this.pauser.getTorrents() )
		{
			if ( torrent.isRunning() )
			{
				this.pauser.pauseWithError( torrent.getId(), TorrentErrorCode.lowBatteryErrorCode );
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
			pauseLowBatteryTorrents();
		}
	}
}
