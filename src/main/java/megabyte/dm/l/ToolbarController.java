/*
 * Shows or hides a toolbar and records the custom views added to it, so that they can all be
 * removed together later.
 */
package megabyte.dm.l;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides/Shows toolbar.
 * Adds/Removes custom views to toolbar.
 */
public final class ToolbarController {
    private Toolbar toolbar;
    private List<View> customViews = new ArrayList<View>();

    public ToolbarController(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public final void show() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        // GONE also gives up the toolbar's layout space, unlike INVISIBLE.
        toolbar.setVisibility(View.GONE);
    }

    public final void addCustomView(View view, Toolbar.LayoutParams layoutParams) {
        toolbar.addView(view, layoutParams);
        customViews.add(view);
    }

    /**
     * Removing first keeps the view from being added twice to the toolbar or to the list.
     */
    public final void replaceCustomView(View view, Toolbar.LayoutParams layoutParams) {
        removeCustomView(view);
        addCustomView(view, layoutParams);
    }

    public final void removeCustomView(View view) {
        toolbar.removeView(view);
        // List removal drops only the first matching entry and does nothing if the view was never
        // added.
        customViews.remove(view);
    }

    /**
     * Removes only views added through this controller; other toolbar children stay in place.
     */
    public final void clearCustomViews() {
        for (View view : customViews) {
            toolbar.removeView(view);
        }
        customViews.clear();
    }

    public final Context getContext() {
        return toolbar.getContext();
    }
}
