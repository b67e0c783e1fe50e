package megabyte.dm.torrentmanager;

/**
 * Adapts the service's periodic checks to PeriodicTask.
 */
final class ServiceTaskAdapter implements PeriodicTask
{
	final TorrentService service;
	
	private ServiceTaskAdapter( TorrentService torrentService )
	{
		service = torrentService;
	}
	
	ServiceTaskAdapter( TorrentService torrentService, byte unused )
	{
		this( torrentService );
	}
	
	@Override
	public final void run()
	{
		service.runPeriodicChecks();
	}
}
