// Stand-in for the support library's ActionBarDrawerToggle (obfuscated "d"): keeps the toolbar's
// navigation button in step with the drawer and lets the home item open and close it.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class d {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;

    public d(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
    }

    /** syncState: labels the navigation button with what pressing it does. */
    public void a() {
        View drawer = drawerLayout.findDrawer();
        toolbar.setNavigationContentDescription(drawer != null && drawerLayout.e(drawer) ? "Close drawer" : "Open drawer");
    }

    /** onConfigurationChanged. */
    public void b() {
        a();
    }

    /** onOptionsItemSelected: the home item opens or closes an unlocked drawer. */
    public boolean a(MenuItem item) {
        View drawer = drawerLayout.findDrawer();
        if (item.getItemId() != android.R.id.home || drawer == null || drawerLayout.a(drawer) != 0) {
            return false;
        }
        if (drawerLayout.e(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
        return true;
    }

    /** Called by the DrawerLayout when its drawer opens or closes. */
    public void onDrawerStateChanged() {
        a();
    }
}
