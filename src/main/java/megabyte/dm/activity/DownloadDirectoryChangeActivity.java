/*
 * Shows the file-manager page on its own screen, starting at the configured download root, with
 * negative and positive buttons whose listeners receive this activity. onCreate builds the toolbar
 * and its controller, creates the page with that controller, and mounts the page's view in the
 * container. It then hides the page's ad view and resets the list container's layout. The
 * lifecycle, options-menu and back callbacks all forward to the page, so the page decides what
 * each menu item and the back key do.
 */
package megabyte.dm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import megabyte.dm.R;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.AdClickTracker;
import megabyte.dm.support.ThemeApplier;
import megabyte.dm.support.ThemeUtil;
import megabyte.dm.tabs.FileManagerPage;
import megabyte.dm.l.ToolbarController;

public class DownloadDirectoryChangeActivity extends AppCompatActivity {

    /**
     * Wraps the toolbar; its only use here is being handed to the file manager page at creation.
     */
    private ToolbarController toolbarHelper;

    /**
     * Assigned in onCreate, and every other callback here runs after onCreate, so they can use it
     * without a null check.
     */
    FileManagerPage fileManagerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the views are inflated
        // with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_directory_change);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarHelper = new ToolbarController(toolbar);
        setSupportActionBar(toolbar);

        ThemeApplier.styleActionBar(getSupportActionBar());

        // The page opens at the download root from settings, not at any folder passed in.
        fileManagerView = new FileManagerPage(this, toolbarHelper, Settings.getDownloadDirectoryRoot());

        findViewById(R.id.negativeButton).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.positiveButton).setOnClickListener(new ConfirmClickListener(this));

        FrameLayout frame = findViewById(R.id.fileManagerContainer);
        // Clears the frame first so it holds only the page's view.
        frame.removeAllViews();
        frame.addView(fileManagerView.getView());

        // The page layout may not contain an ad view, hence the null check before hiding it.
        View adView = fileManagerView.getView().findViewById(R.id.adView);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }

        // New RelativeLayout params replace the old ones, so any layout rules or margins the
        // layout file gave the list container are dropped and it simply fills its parent.
        FrameLayout fileListContainer = fileManagerView.getView().findViewById(R.id.fileManagerListContainer);
        RelativeLayout.LayoutParams listContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listContainerParams.setMargins(0, 0, 0, 0);

        fileListContainer.setLayoutParams(listContainerParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fileManagerView.onResume();
        // Reports this screen to the tracker under a fixed name on every resume.
        AdClickTracker.trackScreen("DownloadDirectoryChangeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        fileManagerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileManagerView.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return fileManagerView.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return fileManagerView.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished here; what back does
        // is up to the page.
        fileManagerView.onBackPressed();
    }
}
