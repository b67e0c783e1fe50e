/*
 * Makes view the container's sole child; if it is already the first child, nothing changes.
 */
package megabyte.dm.ads;

import android.view.View;
import android.widget.FrameLayout;

public final class BannerContainer {
    public static void showView(FrameLayout container, View view) {
        if (container.getChildCount() == 0 || container.getChildAt(0) != view) {
            container.removeAllViews();
            container.addView(view);
        }
    }
}
