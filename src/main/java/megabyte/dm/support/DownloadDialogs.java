/*
 * Builds AlertDialogs for installing the torrent search app, confirming a delete and entering a
 * new download. Each one is created from a Builder, and its title, message or view and buttons are
 * then set on the dialog directly. The negative buttons of the first two share a no-op listener
 * and rely on AlertDialog dismissing itself after a click. The new-download dialog wires its
 * fields into AddDownloadClickListener and reports to a DialogCallback: a submit calls
 * onSubmitted, and the dismissal that follows calls onDismissed.
 */
package megabyte.dm.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import megabyte.dm.R;

public final class DownloadDialogs {
    /**
     * Shared by the install and delete dialogs; one stateless instance is enough because the click
     * itself does nothing.
     */
    private static final DialogInterface.OnClickListener cancelListener = new NoOpClickListener();
    private static final NoOpDialogCallback noOpCallback = new NoOpDialogCallback();

    public static AlertDialog createInstallDialog(Context context, int iconId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        Resources resources = context.getResources();
        applyTitle(dialog, resources.getString(R.string.torrentSearchAppInstallDialogTitle), iconId);
        dialog.setMessage(resources.getString(R.string.torrentSearchAppInstallDialogSummary));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.installBtn), listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancelBtn), cancelListener);

        return dialog;
    }


    public static AlertDialog createConfirmDeleteDialog(Context context, DialogInterface.OnClickListener listener) {
        String summary = context.getResources().getString(R.string.confirmDeleteDialogSummary);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        Resources resources = context.getResources();
        // -1 gives the confirm dialog a title but no icon.
        applyTitle(dialog, resources.getString(R.string.alertConfirmDialogTitle), -1);
        dialog.setMessage(summary);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.yesBtn), listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.noBtn), cancelListener);

        return dialog;
    }

    public static AlertDialog createDefaultNewDownloadDialog(Activity activity) {
        // With no prefill and a no-op callback, the caller learns nothing about submit or
        // dismissal.
        return createNewDownloadDialog(activity, -1, null, null, noOpCallback);
    }

    public static AlertDialog createNewDownloadDialog(Activity activity, int iconId, String name, String uri, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.add_new_download_dialog, null);

        EditText newDownloadNameEdit = dialogView.findViewById(R.id.newDownloadNameEdit);
        EditText newDownloadUrlEdit = dialogView.findViewById(R.id.newDownloadUrlEdit);
        // Null prefill values become empty fields, so the URL check in AddDownloadClickListener
        // sees an empty string rather than null.
        newDownloadNameEdit.setText(name == null ? "" : name);
        newDownloadUrlEdit.setText(uri == null ? "" : uri);

        applyTitle(dialog, activity.getResources().getString(R.string.newDownloadDialogTitle), iconId);
        dialog.setView(dialogView);

        dialog.setOnDismissListener(new DismissCallbackListener(callback));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.newDownloadDialogPositiveButton),
                new AddDownloadClickListener(callback, newDownloadNameEdit, newDownloadUrlEdit, activity));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.newDownloadDialogNegativeButton),
                new CancelDialogClickListener(dialog, callback));

        return dialog;
    }

    /**
     * The icon is only applied together with a title: a null title leaves both unset, and iconId
     * -1 skips the icon.
     */
    private static void applyTitle(AlertDialog dialog, String title, int iconId) {
        if(title != null) {
            dialog.setTitle(title);
            if(iconId != -1) {
                dialog.setIcon(iconId);
            }
        }
    }
}
