package megabyte.dm.settings;

import android.widget.RelativeLayout;

/**
 * Each constant is one shared instance, so a view that changes its params changes them for every
 * other view using them.
 */
public final class LayoutConstants {

    /**
     * Layout parameters with fill parent settings set
     */
    public static final RelativeLayout.LayoutParams FILL_PARENT_PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    /**
     * Layout parameters with wrap content settings set
     */
    public static final RelativeLayout.LayoutParams WRAP_CONTENT_PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
}
