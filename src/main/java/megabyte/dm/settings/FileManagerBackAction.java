package megabyte.dm.settings;

/**
 * Back action: up directory or show menu drawer
 */
public enum FileManagerBackAction {

    /**
     * When pressing back button will go up directory
     */
    UP_DIRECTORY,

    /**
     * When pressing back button will show the menu drawer
     */
    SHOW_MENU_DRAWER
}
