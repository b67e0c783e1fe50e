package megabyte.dm.support;

import android.support.v7.app.ActionBar;

public final class ThemeApplier {

    private ThemeApplier() {
    }

    /**
     * Shows the home button, which opens the drawer or goes back.
     */
    public static void styleActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
