// Stand-in for the support library's Toolbar.LayoutParams (obfuscated "ax"): framework Toolbar layout params.
package android.support.v7.widget;

import android.view.ViewGroup;

public class ax extends android.widget.Toolbar.LayoutParams {

    /** A custom view of the given width (-1 fills the toolbar), as high as its content. */
    public ax(int width) {
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
