// Stand-in for the support library's DrawerLayout: a FrameLayout whose child placed at a side by its
// layout_gravity is a side panel, shown over the content while open and hidden while closed.
package android.support.v4.widget;

import android.content.Context;
import android.support.v7.app.d;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private int lockMode;
    private d listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer();
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    /** The side panel: the child with a horizontal layout_gravity, or null. */
    public View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void openDrawer(View drawer) {
        setOpen(drawer, true);
    }

    public void closeDrawer(View drawer) {
        setOpen(drawer, false);
    }

    /** isDrawerOpen. */
    public boolean e(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** setDrawerLockMode: 0 unlocked, 1 locked closed (closes the drawer). */
    public void a(int mode) {
        lockMode = mode;
        View drawer = findDrawer();
        if (mode == 1 && drawer != null) {
            closeDrawer(drawer);
        }
    }

    /** getDrawerLockMode. */
    public int a(View drawer) {
        return lockMode;
    }

    /** setDrawerListener. */
    public void a(d listener) {
        this.listener = listener;
    }

    private void setOpen(View drawer, boolean open) {
        if (e(drawer) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) {
            drawer.bringToFront();
        }
        if (listener != null) {
            listener.onDrawerStateChanged();
        }
    }
}
