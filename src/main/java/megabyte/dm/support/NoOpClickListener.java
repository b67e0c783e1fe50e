/*
 * Click listener that does nothing, leaving AlertDialog to dismiss itself.
 */
package megabyte.dm.support;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
