/*
 * Drawer action that sends a plain-text share intent with the app name as its subject.
 */
package megabyte.dm.activity;

import android.content.Intent;

import megabyte.dm.R;

/**
 * Shares a link to the app's store page.
 */
final class ShareAction implements Runnable {
    private final MainActivity activity;

    ShareAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The store address is built from the package name, so it always follows the installed
        // application id.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping the intent in a chooser asks the user for a target app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.initEntryShare)));
    }
}
