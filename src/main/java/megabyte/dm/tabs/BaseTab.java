/*
 * Gives each tab a small lifecycle state machine and an ad display that follows it. The
 * constructor starts in CREATED with an AdController, and attachView swaps in a BannerFallback
 * bound to the subclass's view and loads it. onResume and onPause move between CREATED and
 * RESUMED, and onDestroy ends in DESTROYED from either state. Each transition is forwarded to the
 * ad display. Menu and back callbacks return false by default and throw once the tab is destroyed.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import megabyte.dm.ads.AdController;
import megabyte.dm.ads.AdDisplay;
import megabyte.dm.ads.BannerFallback;
import megabyte.dm.support.AdClickTracker;

public abstract class BaseTab implements Tab {
    /**
     * CREATED and RESUMED alternate, while DESTROYED is terminal because no method leaves it.
     */
    private static final int CREATED = 1,
                             RESUMED = 2,
                             DESTROYED = 3;

    private int lifecycleState;

    private AdDisplay tracker;

    public abstract String getName();

    public abstract Activity getActivity();

    public BaseTab() {
        tracker = new AdController();
        lifecycleState = CREATED;
    }

    @Override
    public void onResume() {
        if (!isCreated()) {
            throw new IllegalStateException("onResume() called in wrong state: " + lifecycleState);
        }
        lifecycleState = RESUMED;
        tracker.resume();
        // The screen is reported under getName() on every resume, not only the first.
        AdClickTracker.trackScreen(getName());
    }

    @Override
    public void onPause() {
        if (!isResumed()) {
            throw new IllegalStateException("onPause() called in wrong state: " + lifecycleState);
        }
        lifecycleState = CREATED;
        tracker.pause();
    }

    @Override
    public void onDestroy() {
        // Destroy is accepted from both CREATED and RESUMED, so a resumed tab can be destroyed
        // without being paused first.
        if (isDestroyed()) {
            throw new IllegalStateException("onDestroy() called in wrong state: " + lifecycleState);
        }
        lifecycleState = DESTROYED;
        tracker.destroy();
    }

    @Override
    public boolean onBackPressed() {
        if (isDestroyed()) {
            throw new IllegalStateException("onBackPressed() called in wrong state: " + lifecycleState);
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isDestroyed()) {
            throw new IllegalStateException("onCreateOptionsMenu() called in wrong state: " + lifecycleState);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isDestroyed()) {
            throw new IllegalStateException("onOptionsItemSelected() called in wrong state: " + lifecycleState);
        } else {
            return false;
        }
    }

    @Override
    public final boolean isCreated() {
        return lifecycleState == CREATED;
    }

    @Override
    public final boolean isResumed() {
        return lifecycleState == RESUMED;
    }

    private boolean isDestroyed() {
        return lifecycleState == DESTROYED;
    }

    /**
     * Replaces the AdController made in the constructor. Subclasses call this from their
     * constructors, so getActivity() must already return the activity at that point, which means
     * the activity field has to be assigned before this call.
     */
    protected final void attachView(View view, String localizedName) {
        tracker = new BannerFallback(getActivity(), view, localizedName);
        tracker.load();
    }

}
