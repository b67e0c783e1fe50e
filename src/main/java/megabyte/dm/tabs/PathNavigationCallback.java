/*
 * Navigation action stored in the history by loadDirectory; when invoked it points the volume
 * selector back at the path it captured.
 */
package megabyte.dm.tabs;

import megabyte.dm.activity.filemanager.navigation.history.NavigationAction;

final class PathNavigationCallback implements NavigationAction
{
	final FileManagerPage page;

	private String path;

	public PathNavigationCallback(FileManagerPage page, 
			                      String path)
	{
		this.page = page;
		this.path = path;
	}

	@Override
	public final void navigateToPath() {
		page.fileBrowser.setPath(path);
	}
}
