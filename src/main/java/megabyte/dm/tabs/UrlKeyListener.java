package megabyte.dm.tabs;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import megabyte.dm.support.KeyboardUtil;
import megabyte.dm.support.PathUtil;

final class UrlKeyListener implements View.OnKeyListener {

    final WebBrowserTab owner;

    UrlKeyListener(WebBrowserTab owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            String query = ((EditText) view).getText().toString();
            if (!query.contains(".")) {
                query = String.format("https://www.google.com/search?q=%s", Uri.encode(query));
            } else if (!PathUtil.hasScheme(query)) {
                query = "http://" + query;
            }
            owner.webController.loadUrl(query);
            KeyboardUtil.hide(view);
            result = true;
        }
        return result;
    }

}
