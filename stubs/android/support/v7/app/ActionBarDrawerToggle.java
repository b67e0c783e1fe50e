// Stand-in for the support library's ActionBarDrawerToggle: keeps the toolbar's navigation button in
// step with the drawer and lets the home item open and close it.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
    }

    /** Labels the navigation button with what pressing it does. */
    public void syncState() {
        View drawer = drawerLayout.findDrawer();
        toolbar.setNavigationContentDescription(drawer != null && drawerLayout.isDrawerOpen(drawer) ? "Close drawer" : "Open drawer");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** The home item opens or closes an unlocked drawer. */
    public boolean onOptionsItemSelected(MenuItem item) {
        View drawer = drawerLayout.findDrawer();
        if (item.getItemId() != android.R.id.home || drawer == null || drawerLayout.getDrawerLockMode(drawer) != DrawerLayout.LOCK_MODE_UNLOCKED) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
