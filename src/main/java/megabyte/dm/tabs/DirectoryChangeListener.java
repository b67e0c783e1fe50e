/*
 * Forwards each directory change reported by a file list adapter to FileManagerPage.addListLevel,
 * so entering a directory stacks a new list view.
 */
package megabyte.dm.tabs;

import megabyte.dm.adapters.DirectoryListener;

final class DirectoryChangeListener implements DirectoryListener
{
    final FileManagerPage page;

    DirectoryChangeListener(FileManagerPage page) {
        this.page = page;
    }

    @Override
    public final void onDirectoryChanged(String path)
    {
        page.addListLevel(path);
    }

}
