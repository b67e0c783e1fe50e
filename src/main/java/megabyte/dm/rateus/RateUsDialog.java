/*
 * Keeps a launch count and a done flag in the app's private "RateUsDialog" preferences, and acts
 * as the click listener of all three buttons. The text setters must run before showIfNeeded,
 * because the dialog reads the texts when it is built.
 */
package megabyte.dm.rateus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import megabyte.dm.R;

/**
 * Asks the user to rate the app. init() counts the launch; showIfNeeded() shows the dialog once
 * LAUNCHES_BEFORE_ASKING launches have been counted, unless the user rated or declined. "Later"
 * starts the count again.
 */
public final class RateUsDialog implements DialogInterface.OnClickListener {
    /**
     * With 5, the dialog first appears on the fifth counted launch, as long as init() runs before
     * showIfNeeded() on each launch.
     */
    static final int LAUNCHES_BEFORE_ASKING = 5;
    private static final String PREFS = "RateUsDialog", LAUNCHES = "launches", DONE = "done";

    private final Activity activity;
    private final SharedPreferences prefs;
    /**
     * Texts that were never set stay null and are handed to the dialog as null.
     */
    private String title, summary, positive, neutral, negative;

    public RateUsDialog(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void init() {
        // Reads the count, adds one and writes it back; apply() updates the in-memory value at
        // once, so a following showIfNeeded sees the new count even before it is saved.
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPositiveButtonText(String text) {
        this.positive = text;
    }

    public void setNeutralButtonText(String text) {
        this.neutral = text;
    }

    public void setNegativeButtonText(String text) {
        this.negative = text;
    }

    public void showIfNeeded() {
        // A true done flag wins over any count. Showing does not reset the count, so a dialog
        // closed without pressing a button comes back on every later check.
        if (!prefs.getBoolean(DONE, false) && prefs.getInt(LAUNCHES, 0) >= LAUNCHES_BEFORE_ASKING) {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle(title);
            dialog.setMessage(summary);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, this);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutral, this);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, this);
            dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "Later" resets only the count, so five more counted launches are needed; the done flag
        // stays false.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            prefs.edit().putInt(LAUNCHES, 0).apply();
            return;
        }
        // Both the positive and the negative button end the asking for good.
        prefs.edit().putBoolean(DONE, true).apply();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // Opens this package's store page through the market: scheme; with no app to
                // handle it, the toast below is shown instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.rateUsNoStoreMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
