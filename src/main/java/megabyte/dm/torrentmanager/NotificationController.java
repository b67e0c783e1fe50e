/*
 * Shows, refreshes and removes the status-bar notifications for torrents. Each torrent has two
 * notification ids derived from its native id: one for download progress and one, offset by 1000,
 * for completion. Posting and cancelling go through a Notifier built over the system
 * NotificationManager, with a ProgressNotifier that calls back into this controller. Both kinds of
 * notification are gated by user settings read on every call.
 */
package megabyte.dm.torrentmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.downloadmanager.notification.FinishedNotificationBuilder;
import megabyte.dm.downloadmanager.notification.ProgressNotificationBuilder;
import megabyte.dm.i.ActiveCheck;
import megabyte.dm.i.Notifier;
import megabyte.dm.i.NotificationUpdater;
import megabyte.dm.i.NotifierWrapper;
import megabyte.dm.settings.Settings;
import megabyte.dm.settings.TorrentFinishAction;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.TorrentId;

final class NotificationController
{
	private ProgressNotificationBuilder progressNotifications;
	private FinishedNotificationBuilder finishedNotifications;
	private Notifier notifier;
	/**
	 * Package-private so ProgressNotifier can walk the same torrent list when it refreshes
	 * progress.
	 */
	TorrentDownloader torrents;
	
	NotificationController()
	{
		torrents = new TorrentDownloader();
		final NotificationManager nm = (NotificationManager)DownloadManagerApplication.getInstance().getSystemService( Context.NOTIFICATION_SERVICE );
		ActiveCheck hasNotifications = new ProgressNotifier( this );
		notifier = new NotifierWrapper( new NotificationUpdater( nm, hasNotifications ) );
		progressNotifications = new ProgressNotificationBuilder( DownloadManagerApplication.getInstance() );
		finishedNotifications = new FinishedNotificationBuilder( DownloadManagerApplication.getInstance() );
	}	

	public final void refreshNotifications()
	{
		// When progress notifications are turned off, the existing ones for downloading torrents
		// are cancelled instead of left in place.
		if ( Settings.isDownloadProgressNotifications() )
		{
			showAllProgress();		
		}
		else
		{
			for ( Torrent torrent : this.torrents.getTorrents() )
			{
				if ( torrent.isDownloadStartingOrDownloading() )
				{
					cancelNotification( torrent.getId() );
				}
			}
		}
	}

	/**
	 * Returns whether a notification was posted, which is false whenever the setting is off;
	 * ProgressNotifier combines these results.
	 */
	public final boolean showProgressNotification( Torrent torrent )
	{
		boolean result = false;
		if ( Settings.isDownloadProgressNotifications() )
		{
			result = true;
			// The bar is shown as indeterminate while the torrent is downloading its metadata.
			Notification progressNotification = progressNotifications
					.setTitle( torrent.getDisplayName() )
					.setIndeterminate( torrent.isDownloadingMetaData() )
					.setProgress( torrent.getPercentProgress() )
					.build();
			// The progress id is the native torrent id narrowed to int. For example, native id 5
			// gives progress id 5 and finished id 1005.
			postNotification( (int)torrent.getId().getNativeTorrentId(), progressNotification );
		}
		return result;
	}
	
	private void postNotification( int id, Notification notification )
	{
		this.notifier.notify( id, notification );
	}

	public final void cancelNotification( TorrentId torrentId )
	{
		cancelById( (int)torrentId.getNativeTorrentId() );
	}
	
	private void cancelById( int id )
	{
		this.notifier.cancel( id );
	}
	
	public final synchronized void showFinishedNotification( Torrent torrent )
	{

		if ( Settings.isDownloadFinishNotifications() )
		{
			String action = "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM";
			// When finished torrents are removed, the notification opens the file manager view;
			// otherwise it opens the download manager view.
			if ( Settings.getOnTorrentFinish() == TorrentFinishAction.REMOVE_TORRENT )
			{
				action = "SHOW_FILE_MANAGER_VIEW_PARAM";
			}
			Notification notification = finishedNotifications
					.setTitle( torrent.getDisplayName() )
					.setTargetView( action )
					.build();
			postNotification( notificationIdFor( torrent.getId() ), notification );
		}
		// Vibration is decided separately, so it happens even when finish notifications are off;
		// 500 is the length in milliseconds.
		if ( Settings.isDownloadFinishVibrate() )
		{
			Vibrator vibrator = (Vibrator)DownloadManagerApplication.getInstance().getSystemService( Context.VIBRATOR_SERVICE );
			vibrator.vibrate( 500 );
		}
	}
	
	// Finished notifications are offset so they don't replace the progress notification of the same torrent.
	private static int notificationIdFor( TorrentId torrentId )
	{
		return (int)torrentId.getNativeTorrentId() + 1000;
	}

	public final void removeNotifications( TorrentId torrentId )
	{
		cancelNotification( torrentId );
		cancelById( notificationIdFor( torrentId ) );
	}
	
	public final void showAllProgress()
	{
		for ( Torrent torrent : this.torrents.getTorrents() )
		{	
			if ( torrent.isDownloadStartingOrDownloading() )
			{
				showProgressNotification( torrent );
			}
		}
	}
}
