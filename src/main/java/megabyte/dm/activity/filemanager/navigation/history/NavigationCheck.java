package megabyte.dm.activity.filemanager.navigation.history;

/**
 * Tells NavigationHistory whether its action may run now.
 */
public interface NavigationCheck {

    boolean canNavigate();
}
