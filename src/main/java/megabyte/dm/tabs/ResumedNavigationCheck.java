package megabyte.dm.tabs;

import megabyte.dm.activity.filemanager.navigation.history.NavigationCheck;

/**
 * Navigation from the history is allowed only while the page is resumed.
 */
final class ResumedNavigationCheck implements NavigationCheck
{
    final FileManagerPage page;

    ResumedNavigationCheck(FileManagerPage page) {
        this.page = page;
    }

    @Override
    public final boolean canNavigate()
    {
        return page.isResumed();
    }
}
