/*
 * Deletes the files of a removed torrent on a background thread and, once they are gone, drops the
 * stored remove operation. The task is registered in TorrentRegistry.tasks under the torrent hash
 * from onPreExecute until onPostExecute. Failed deletes are retried, and if every attempt fails
 * the stored operation is kept.
 */
package megabyte.dm.torrentmanager;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.dm.db.DaoProvider;
import megabyte.dm.files.FileDeleter;
import megabyte.dm.support.FileUtils;
import megabyte.dm.settings.Settings;
import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;

final class TorrentFilesDeleteTask extends AsyncTask
{
	private TorrentRemoveOperation operation;
	final TorrentRegistry registry;
	/**
	 * Ten attempts with ten-second waits. A delete that never succeeds sleeps after each of the
	 * ten failures, about 100 seconds in all.
	 */
	private final long maxRetries;
	private final long retryDelayMillis;
	
	public TorrentFilesDeleteTask(TorrentRegistry registry, TorrentRemoveOperation torrentRemoveOperation)
	{
		super();
		this.registry = registry;
		maxRetries = 10;
		retryDelayMillis = 10000;
		operation = torrentRemoveOperation;
	}
	
	@Override
	protected final void onPreExecute()
	{
		registry.tasks.put( operation.getHash(), this );
	}
	
	@Override
	protected final Boolean doInBackground( Object... params )
	{
		return deleteWithRetry();
	}
	
	private Boolean deleteWithRetry()
	{
		boolean result = false;
		for ( int i = 0; i < maxRetries; i++ )
		{
			try
			{
				result = deleteFiles();
				if ( !result )
				{
					String retryMessage = "Torrent files delete failed, hash: " + operation.getHash() + ", will retry";
					Thread.sleep( retryDelayMillis );
				}
				else
				{
					break;
				}
			}
			catch ( InterruptedException ex )
			{
				String interruptMessage = "TorrentRemoveOperationTask interrupted, hash: " + operation.getHash();
				// Interruption ends the retries. The value is false here, because sleeping only
				// follows a failed attempt.
				return result;
			}
		}	
		String resultMessage = "Torrent files delete was " + ( result ? "successful" : "NOT successful" ) + ", hash: " + operation.getHash();
		return result;
	}
	
	private boolean deleteFiles()
	{
		final String downloadDirectoryRoot = FileUtils.normalizePath( Settings.getDownloadDirectoryRoot() );
		List< File > files = new ArrayList< File >( 16 );
		for ( String filePath : this.operation.getFilePaths() )
		{
			// Only paths that lie below the download root once normalized are deleted. Other paths
			// are skipped and do not affect the result, so they cannot fail or block the operation.
			if ( FileUtils.isWithin( new File( filePath ), new File( downloadDirectoryRoot ) ) )
			{
				files.add( new File( filePath ) );
			}
			else
			{
				String rejectMessage = "File outside download directory was scheduled for delete!!! " + filePath;
			}
		}
		// Starts true, so an operation with no accepted paths counts as done. It stays true only
		// if every accepted file no longer exists after its delete.
		boolean result = true;
		for ( File file : files )
		{
			String deleteMessage = "Deleting: " + file.getAbsolutePath();
			new FileDeleter( file ).delete();
			result &= !file.exists();
		}
		return result;
	}
	
	@Override
	protected final void onPostExecute( Object param )
	{
		Boolean result = (Boolean)param;
		// A null result is treated as failure and leaves the stored operation in place; the
		// registry entry is removed either way.
		if ( result != null && result )
		{
			DaoProvider.getTorrentRemoveOperationDao().delete( operation.getHash() );
		}
		registry.tasks.remove( this.operation.getHash() );
	}
}
