/*
 * The clicked position indexes MainActivity.drawerItems directly, so it must follow the adapter's
 * order; the action runs before the drawer starts to close.
 */
package megabyte.dm.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Runs the picked entry's action and closes the drawer.
 */
final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DrawerItem) activity.drawerItems.get(position)).action.run();
        activity.drawerLayout.closeDrawer(activity.drawerList);
    }
}
