package megabyte.dm.activity.filemanager.navigation.history;

/**
 * Keeps the latest navigation action and runs it on update, once the check allows it. An action
 * set while the page is paused waits for the next update.
 */
public final class NavigationHistory {

    private NavigationCheck check;

    private NavigationAction action;

    public NavigationHistory(NavigationCheck check) {
        this.check = check;
    }

    public final void setNavigationAction(NavigationAction action) {
        this.action = action;
    }

    public final void update() {
        if (action != null && check.canNavigate()) {
            NavigationAction pending = action;
            action = null;
            pending.navigateToPath();
        }
    }
}
