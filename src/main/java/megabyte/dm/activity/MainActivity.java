/*
 * The main screen: a navigation drawer switches four content tabs (web browser, torrent search,
 * file manager, download manager) in a single content frame. It also sets up the ad SDKs,
 * first-launch behaviour and the rate prompt. onCreate builds all four tabs up front, fills the
 * drawer with eight entries whose actions receive this activity, and picks the starting tab from
 * an intent extra or the startup-screen setting. showView keeps the single currentTab; the
 * lifecycle callbacks forward either to that tab or to every tab that reports being resumed or
 * created. Preference changes come in through the registered listener and either recreate the
 * activity or update a tab.
 */
package megabyte.dm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chartboost.sdk.Chartboost;
import com.millennialmedia.android.MMSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.ads.InterstitialManager;
import megabyte.dm.ads.chartboost.ChartboostAdListener;
import megabyte.dm.ads.chartboost.MoreAppsConstants;
import megabyte.dm.activity.internal.DownloadStartReceiver;
import megabyte.dm.db.DaoProvider;
import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.db.dao.TorrentRemoveOperationDao;
import megabyte.dm.k.ProgressBarListener;
import megabyte.dm.k.ProgressListener;
import megabyte.dm.rateus.RateUsDialog;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.ThemeApplier;
import megabyte.dm.support.ThemeUtil;
import megabyte.dm.support.WebViewTimers;
import megabyte.dm.tabs.DownloadManagerPage;
import megabyte.dm.tabs.FileManagerPage;
import megabyte.dm.tabs.Tab;
import megabyte.dm.tabs.TorrentSearchTab;
import megabyte.dm.tabs.WebBrowserTab;
import megabyte.dm.l.ToolbarController;
import megabyte.dm.torrentmanager.TorrentRegistry;

public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * This is the tab whose view sits in contentFrame. It is null only until the first showView
	 * call in onCreate; the menu and back callbacks assume it is set.
	 */
	private Tab currentTab = null;

	WebBrowserTab browserView = null;
	FileManagerPage fileManagerView = null;
	DownloadManagerPage downloadManagerView = null;
	TorrentSearchTab torrentSearchView = null;

	private Toolbar toolbar = null;
	private ToolbarController toolbarHelper = null;
	private ProgressListener progressIndicator = null;

	DrawerLayout drawerLayout = null;
	private FrameLayout contentFrame = null;
	ListView drawerList = null;
	private ActionBarDrawerToggle drawerToggle = null;
	/**
	 * A raw-typed list of DrawerItem, in the order the entries appear in the drawer.
	 */
	List drawerItems = null;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while
	 * this screen is in the foreground.
	 */
	private DownloadStartReceiver downloadStartReceiver = new DownloadStartReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);

		// Chartboost is started and given its delegate here; each later lifecycle callback below
		// passes the matching event on to it.
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.setDelegate(new ChartboostAdListener());
		Chartboost.onCreate(this);

		MMSDK.initialize(this);

		setContentView(R.layout.main);

		// open the database once so it is created or upgraded up front
		DatabaseHelper db = new DatabaseHelper();
		db.getWritableDatabase();
		db.close();

		toolbar = findViewById(R.id.toolbar);
		toolbarHelper = new ToolbarController(toolbar);
		setSupportActionBar(toolbar);

		// Wraps the toolbar progress bar; only the browser tab is given it.
		this.progressIndicator = new ProgressBarListener(findViewById(R.id.toolbarProgressBar));

		ThemeApplier.styleActionBar(getSupportActionBar());

		// Resumes WebView timers; onDestroy pauses them again.
		WebViewTimers.resumeWebViewTimers(this);

		// All four tabs are created now, but each one tracks its own created and resumed state,
		// which the lifecycle callbacks check before forwarding.
		browserView = new WebBrowserTab(this, toolbarHelper, progressIndicator);
		torrentSearchView = new TorrentSearchTab(this, toolbarHelper);
		fileManagerView = new FileManagerPage(this, toolbarHelper, Settings.getDownloadDirectoryRoot());
		downloadManagerView = new DownloadManagerPage(this);

		// The order of this array is the order in which the entries appear in the drawer.
		drawerItems = new ArrayList<DrawerItem>(Arrays.asList(new DrawerItem[]{
				new DrawerItem(R.drawable.ic_menu_web_browser, R.string.initEntryBrowseOnline, new OpenBrowserAction(this)),
				new DrawerItem(R.drawable.ic_menu_search, R.string.initEntryTorrentSearch, new OpenTorrentSearchAction(this)),
				new DrawerItem(R.drawable.ic_menu_file_manager, R.string.initEntryFileManager, new OpenFileManagerAction(this)),
				new DrawerItem(R.drawable.ic_menu_download_manager, R.string.initEntryDownloadManager, new OpenDownloadManagerAction(this)),
				new DrawerItem(R.drawable.ic_menu_settings, R.string.initEntryPreferences, new OpenPreferencesAction(this)),
				new DrawerItem(R.drawable.ic_menu_share, R.string.initEntryShare, new ShareAction(this)),
				new DrawerItem(R.drawable.ic_menu_play_games, R.string.initEntryPlayGames, new OpenPlayGamesAction()),
				new DrawerItem(R.drawable.ic_menu_quit, R.string.initEntryQuit, new QuitAction(this))
		}));

		drawerLayout = findViewById(R.id.drawer_layout);
		contentFrame = findViewById(R.id.content_frame);

		drawerList = findViewById(R.id.main_drawer);
		drawerList.setAdapter(new DrawerAdapter(drawerItems, getLayoutInflater()));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		// The toggle is tied to the toolbar; onPostCreate and onConfigurationChanged keep its
		// indicator in sync.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar);
		drawerLayout.setDrawerListener(drawerToggle);

		// An APP_START_VIEW extra naming the file manager or the download manager wins over
		// settings. For example, SHOW_DOWNLOAD_MANAGER_VIEW_PARAM opens the download manager
		// whatever the startup setting says. With no matching extra, the startup-screen setting
		// decides, and any unlisted value falls back to the browser.
		final String fileManagerStartView = "SHOW_FILE_MANAGER_VIEW_PARAM";
		Intent intent = getIntent();
		String viewParam = null;
		if (intent.getExtras() != null) {
			viewParam = intent.getExtras().getString("APP_START_VIEW");
		}
		if (viewParam != null && viewParam.equals(fileManagerStartView)) {
			showView(fileManagerView);
		} else {
			final String downloadManagerStartView = "SHOW_DOWNLOAD_MANAGER_VIEW_PARAM";
			if (viewParam != null && viewParam.equals(downloadManagerStartView)) {
				showView(downloadManagerView);
			} else {
				switch (Settings.getStartupScreen()) {
					case WEB_BROWSER:
						showView(browserView);
						break;
					case TORRENT_SEARCH:
						showView(torrentSearchView);
						break;
					case FILE_MANAGER:
						showView(fileManagerView);
						break;
					case DOWNLOAD_MANAGER:
						showView(downloadManagerView);
						break;
					default:
						showView(browserView);
				}
			}
		}

		// Stays registered for the life of the activity and is removed in onDestroy.
		DownloadManagerApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);

		// On first launch the flag is cleared first and the drawer is then opened, so the open
		// drawer is shown only once.
		if (Settings.isApplicationFirstLaunch()) {
			Settings.markApplicationLaunched();
			drawerLayout.openDrawer(drawerList);
		}

		// Creates the download root and any missing parents; if it already exists nothing happens,
		// and the result is not checked.
		new File(Settings.getDownloadDirectoryRoot()).mkdirs();

		InterstitialManager.markShown();

		// The prompt is given its texts first; showIfNeeded then decides whether to display it.
		RateUsDialog rateUs = new RateUsDialog(MainActivity.this);
		rateUs.init();
		rateUs.setTitle(getResources().getString(R.string.rateUsTitle));
		rateUs.setSummary(getResources().getString(R.string.rateUsSummary));
		rateUs.setPositiveButtonText(getResources().getString(R.string.rateUsPositiveBtn));
		rateUs.setNeutralButtonText(getResources().getString(R.string.rateUsNeutralBtn));
		rateUs.setNegativeButtonText(getResources().getString(R.string.rateUsNegativeBtn));
		rateUs.showIfNeeded();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Run after state restore so that the drawer indicator matches whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);

		// More-apps content for the main menu location is cached only when none is already
		// available.
		if (!Chartboost.hasMoreApps(MoreAppsConstants.mainMenuLocation)) {
			Chartboost.cacheMoreApps(MoreAppsConstants.mainMenuLocation);
		}
		InterstitialManager.preload();
		// On every start, torrent remove operations stored in the database are loaded and handed
		// to the torrent registry.
		TorrentRemoveOperationDao dao = DaoProvider.getTorrentRemoveOperationDao();
		TorrentRegistry.getInstance().addRemoveOperations(dao.loadAll());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Chartboost.onResume(this);
		downloadStartReceiver.register(this);
		// Only the current tab is resumed, and only if it has been created.
		if (currentTab != null && currentTab.isCreated()) {
			currentTab.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
		downloadStartReceiver.unregister(this);
		// Every tab is checked, not just the current one, so none is left resumed while the
		// activity is paused.
		if (browserView.isResumed()) {
			browserView.onPause();
		}
		if (torrentSearchView.isResumed()) {
			torrentSearchView.onPause();
		}
		if (fileManagerView.isResumed()) {
			fileManagerView.onPause();
		}
		if (downloadManagerView.isResumed()) {
			downloadManagerView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);

		InterstitialManager.release();
		DownloadManagerApplication.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);

		// Only tabs that were actually created get onDestroy.
		if (browserView.isCreated()) {
			browserView.onDestroy();
		}
		if (torrentSearchView.isCreated()) {
			torrentSearchView.onDestroy();
		}
		if (fileManagerView.isCreated()) {
			fileManagerView.onDestroy();
		}
		if (downloadManagerView.isCreated()) {
			downloadManagerView.onDestroy();
		}

		// Pauses the WebView timers that onCreate resumed.
		WebViewTimers.pauseWebViewTimers(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer instead of opening the options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDrawer();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Delegates to the current tab; showView calls supportInvalidateOptionsMenu so this runs
		// again after each tab switch.
		return currentTab.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled before drawerToggle sees it, so toggleDrawer's lock check applies to the
		// home button as well.
		if (item.getItemId() == android.R.id.home) {
			toggleDrawer();
			return true;
		}
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return currentTab.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back is offered to Chartboost first, then it closes an open drawer, then it goes to the
		// current tab. If the tab does not use it, the drawer opens, so back never finishes this
		// activity here.
		if (!Chartboost.onBackPressed()) {
			if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
				this.drawerLayout.closeDrawer(this.drawerList);
			} else if (!currentTab.onBackPressed()) {
				this.drawerLayout.openDrawer(this.drawerList);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// recreate exists only from HONEYCOMB on, which is why the API check and SuppressLint are
		// there; on older versions a theme change does nothing here.
		if (key.equals("theme") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			recreate();
		} else if (key.equals("webBrowserUserAgent")) {
			browserView.updateUserAgent();
		} else if (key.equals("downlaodDirectoryRoot")) {
			fileManagerView.navigateTo(Settings.getDownloadDirectoryRoot());
		} else if (key.equals("fileManagerShowCurrentFilePath")) {
			fileManagerView.navigateTo(Settings.getDownloadDirectoryRoot());
		}
	}

	/**
	 * While locked closed, toggleDrawer ignores the menu key and the home button.
	 */
	public final void lockDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public final void unlockDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Does nothing if the tab is already current. Otherwise the order is: pause the old tab if it
	 * is resumed, switch, clear the toolbar's custom views, rebuild the menu, resume the new tab,
	 * then swap its view into the frame.
	 */
	void showView(Tab tab) {
		if (tab != this.currentTab) {
			if (this.currentTab != null && this.currentTab.isResumed()) {
				this.currentTab.onPause();
			}
			this.currentTab = tab;
			toolbarHelper.clearCustomViews();
			supportInvalidateOptionsMenu();
			this.currentTab.onResume();
			this.contentFrame.removeAllViews();
			this.contentFrame.addView(this.currentTab.getView());

		}
	}

	private void toggleDrawer() {
		// Any mode other than UNLOCKED counts as locked, such as LOCK_MODE_LOCKED_CLOSED set by
		// lockDrawer.
		boolean locked = this.drawerLayout.getDrawerLockMode(this.drawerList) != DrawerLayout.LOCK_MODE_UNLOCKED;
		if (locked) {
			return;
		}
		if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
			this.drawerLayout.closeDrawer(this.drawerList);
		} else {
			this.drawerLayout.openDrawer(this.drawerList);
		}
	}
}
