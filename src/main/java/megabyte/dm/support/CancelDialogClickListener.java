/*
 * Negative-button handler that dismisses the dialog it holds, which in turn fires the dialog's
 * dismiss listener rather than any submit callback.
 */
package megabyte.dm.support;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    private final DialogCallback callback;

    CancelDialogClickListener(AlertDialog dialog, DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
