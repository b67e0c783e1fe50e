// Stand-in for the support library's action bar (obfuscated "a"): wraps the framework ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Display options, saved by the tabs before they change them. */
    public int c() {
        return actionBar.getDisplayOptions();
    }

    /** Puts back display options saved with c(). */
    public void a(int options) {
        actionBar.setDisplayOptions(options);
    }

    /** Shows or hides the title. */
    public void b(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    /** Shows the action bar. */
    public void b() {
        actionBar.show();
    }
}
