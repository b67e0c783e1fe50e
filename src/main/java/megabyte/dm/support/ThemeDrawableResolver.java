/*
 * Resolves drawable resource ids from ThemeAttrs attribute arrays against the context's current
 * theme.
 */
package megabyte.dm.support;

import android.content.Context;
import android.content.res.TypedArray;

import megabyte.dm.ThemeAttrs;

public final class ThemeDrawableResolver {
    private Context context;

    public ThemeDrawableResolver(Context context) {
        this.context = context;
    }

    public final int getIconDrawableRes() {
        return getResourceId(ThemeAttrs.IconDrawables, 0);
    }

    public final int getFileTypeDrawableRes(int idx) {
        return getResourceId(ThemeAttrs.FileTypeDrawables, idx);
    }

    private int getResourceId(int[] array, int idx) {
        TypedArray ta = context.obtainStyledAttributes(array);
        // Gives 0 when the attribute is unset or not a resource; the TypedArray must be recycled
        // after each read.
        int retVal = ta.getResourceId(idx, 0);
        ta.recycle();

        return retVal;
    }
}
