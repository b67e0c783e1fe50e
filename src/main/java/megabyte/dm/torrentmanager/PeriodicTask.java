/*
 * A unit of recurring work with no arguments and no result.
 */
package megabyte.dm.torrentmanager;

interface PeriodicTask
{	
	void run();
}
