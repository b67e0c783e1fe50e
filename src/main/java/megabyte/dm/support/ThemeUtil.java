package megabyte.dm.support;

import android.app.Activity;

import megabyte.dm.R;
import megabyte.dm.settings.Settings;
import megabyte.dm.settings.Theme;

public final class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * Sets the light or dark theme from Settings.getTheme(); call it before super.onCreate.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(Settings.getTheme() == Theme.DARK ? R.style.Theme_Dark : R.style.Theme_Light);
    }
}
