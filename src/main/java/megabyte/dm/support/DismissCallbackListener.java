/*
 * Forwards every dismissal of a dialog to DialogCallback.onDismissed, whatever closed the dialog.
 */
package megabyte.dm.support;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    private final DialogCallback callback;

    DismissCallbackListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        callback.onDismissed();
    }
}
