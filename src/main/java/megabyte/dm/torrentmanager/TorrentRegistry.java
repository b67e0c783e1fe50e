package megabyte.dm.torrentmanager;

import android.os.AsyncTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import megabyte.dm.db.DaoProvider;
import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;
import megabyte.dm.torrentmanager.storage.TorrentStorage;

/**
 * Keeps the pending deletions of removed torrents' files: each is stored until a
 * TorrentFilesDeleteTask has deleted its files, and runs again at the next start if it has not.
 */
public final class TorrentRegistry implements TorrentStorage
{
	private static final TorrentRegistry instance = new TorrentRegistry();

	/**
	 * The running delete tasks by torrent hash. Tasks add and remove themselves.
	 */
	final Map<String, TorrentFilesDeleteTask> tasks = new ConcurrentHashMap<String, TorrentFilesDeleteTask>();

	public static TorrentRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Starts a delete task for each operation whose hash has none running.
	 */
	public final void addRemoveOperations( TorrentRemoveOperation[] operations )
	{
		for ( TorrentRemoveOperation operation : operations )
		{
			if ( !tasks.containsKey( operation.getHash() ) )
			{
				new TorrentFilesDeleteTask( this, operation ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
			}
		}
	}

	@Override
	public final void scheduleRemoveOperation( TorrentRemoveOperation torrentRemoveOperation )
	{
		DaoProvider.getTorrentRemoveOperationDao().insert( torrentRemoveOperation );
		addRemoveOperations( new TorrentRemoveOperation[]{ torrentRemoveOperation } );
	}

	@Override
	public final TorrentRemoveOperation[] getScheduledRemoveOperations()
	{
		return DaoProvider.getTorrentRemoveOperationDao().loadAll();
	}
}
