// Stand-in for the support library's MenuItemCompat: hands the action flags to the framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;

public final class MenuItemCompat {
    public static final int SHOW_AS_ACTION_IF_ROOM = MenuItem.SHOW_AS_ACTION_IF_ROOM;

    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
