/*
 * Callbacks a host uses to drive a tab through resume, pause and destroy, and to route menu and
 * back events to it.
 */
package megabyte.dm.tabs;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface Tab {

    void onResume();

    void onPause();

    View getView();

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    boolean onBackPressed();

    void onDestroy();

    boolean isCreated();

    boolean isResumed();

}
