/*
 * Drawer action that opens PreferencesActivity as a new screen on top of MainActivity, which stays
 * open underneath it.
 */
package megabyte.dm.activity;

import android.content.Intent;

final class OpenPreferencesAction implements Runnable {
    private final MainActivity activity;

    OpenPreferencesAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, PreferencesActivity.class));
    }
}
