/*
 * Click handler for the install dialog's button: it closes the dialog, then asks the owning tab's
 * search manager to download its APK.
 */
package megabyte.dm.tabs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final TorrentSearchTab owner;

    DismissClickListener(TorrentSearchTab owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.searchProvider.downloadApk();
    }

}
