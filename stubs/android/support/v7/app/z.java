// Stand-in for the support library's AlertDialog (obfuscated "z"): a framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class z extends AlertDialog {

    z(Context context) {
        super(context);
    }

    /** Sets the message. */
    public void a(CharSequence message) {
        setMessage(message);
    }

    /** Sets the button for whichButton (DialogInterface.BUTTON_*). */
    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    /** Sets the icon from a drawable resource. */
    public void a(int iconId) {
        setIcon(iconId);
    }
}
