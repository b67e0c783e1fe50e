/*
 * Starts a torrent search when Enter is pressed in the query field. It stores the text in the
 * tab's query, so a later site change can rerun it, then searches and hides the keyboard.
 */
package megabyte.dm.tabs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import megabyte.dm.support.KeyboardUtil;

final class SearchKeyListener implements View.OnKeyListener {

    final TorrentSearchTab owner;

    SearchKeyListener(TorrentSearchTab owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-down half of Enter is consumed; every other key returns false so the
        // EditText keeps editing normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            owner.query = ((EditText) view).getText().toString();
            owner.search(owner.query);
            KeyboardUtil.hide(view);
            result = true;
        }
        return result;
    }

}
