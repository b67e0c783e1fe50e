// Stand-in for the support library's AlertDialog.Builder (obfuscated "aa"): builds a framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;

public class aa extends AlertDialog.Builder {

    public aa(Context context) {
        super(context);
    }

    /** Creates the dialog; the callers set its title, message and buttons on the dialog. */
    public z b() {
        return new z(getContext());
    }
}
