package megabyte.dm.tabs;

import megabyte.dm.activity.filemanager.navigation.history.NavigationCheck;

/**
 * Navigation from the history is allowed only while the page is resumed.
 */
final class UpNavigationCheck implements NavigationCheck
{
    final FileManagerPage page;

    UpNavigationCheck(FileManagerPage page) {
        this.page = page;
    }

    @Override
    public final boolean canNavigate()
    {
        return page.isResumed();
    }
}
