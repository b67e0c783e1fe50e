/*
 * Opens PreferencesActivity from the given Context with an explicit intent that carries no extras
 * or flags.
 */
package megabyte.dm.support;

import android.content.Context;
import android.content.Intent;

import megabyte.dm.activity.PreferencesActivity;

public final class PreferencesLauncher {
    public static void openPreferences(Context context) {
        context.startActivity(new Intent(context, PreferencesActivity.class));
    }
}
