package megabyte.dm.settings;

/**
 * Back action: page back or show menu drawer
 */
public enum WebBrowserBackAction {

    /**
     * When pressing back button back navigation to previous page will be made
     */
    PAGE_BACK,

    /**
     * When pressing back button will show the menu drawer
     */
    SHOW_MENU_DRAWER
}
