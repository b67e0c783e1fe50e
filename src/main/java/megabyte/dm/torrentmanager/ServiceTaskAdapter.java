/*
 * Adapts TorrentService to PeriodicTask, so each run performs the service's periodic checks.
 */
package megabyte.dm.torrentmanager;

final class ServiceTaskAdapter implements PeriodicTask
{
	final TorrentService service;
	
	ServiceTaskAdapter( TorrentService torrentService )
	{
		service = torrentService;
	}

	@Override
	public final void run()
	{
		service.runPeriodicChecks();
	}
}
