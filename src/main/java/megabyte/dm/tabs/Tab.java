package megabyte.dm.tabs;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Lifecycle and menu callbacks that the host forwards to a tab.
 */
public interface Tab {

    void onResume2();

    void onPause2();

    View getView();

    boolean onCreateOptionsMenu2(Menu menu);

    boolean onOptionsItemSelected2(MenuItem item);

    boolean onBackPressed2();

    void onDestroy2();

    boolean isCreated();

    boolean isResumed();

}
