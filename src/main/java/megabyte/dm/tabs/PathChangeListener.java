/*
 * Reloads the file manager at a path chosen in the volume selector, clearing all stacked list
 * levels through loadDirectory.
 */
package megabyte.dm.tabs;

import megabyte.dm.activity.filemanager.navigation.volumes.PathSelectedListener;

final class PathChangeListener implements PathSelectedListener
{
    final FileManagerPage page;

    PathChangeListener(FileManagerPage page) {
        this.page = page;
    }

    @Override
    public final void onPathChanged(String path) {
        page.loadDirectory(path);
    }

}
