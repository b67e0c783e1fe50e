// Stand-in for the support library's AlertDialog: a framework AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** The support library's AlertDialog.Builder: a framework AlertDialog.Builder. */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** Creates the dialog; the callers set its title, message and buttons on the dialog. */
        @Override
        public AlertDialog create() {
            return new AlertDialog(getContext());
        }

        /** Shows the framework dialog built from what was set on this builder. */
        @Override
        public android.app.AlertDialog show() {
            android.app.AlertDialog dialog = super.create();
            dialog.show();
            return dialog;
        }
    }
}
