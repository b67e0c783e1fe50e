package megabyte.dm.activity.filemanager.navigation.history;

/**
 * Navigation step kept by NavigationHistory and run when it is allowed.
 */
public interface NavigationAction {

    void navigateToPath();
}
