/*
 * Torrent search screen made of a query field placed in the toolbar, a submenu of search sites,
 * and a result list filled by SearchTask. Pressing Enter stores the text in query and calls
 * search, which starts a SearchTask for the selected site's name; choosing another site reruns the
 * stored query. onResume shows an install dialog until the search manager reports its app
 * installed, and it rebuilds the menu once installation or an update is detected.
 * onCreateOptionsMenu rebuilds sites and picks the selected site, which onOptionsItemSelected then
 * matches by URL.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.adapter.SearchResultAdapter;
import megabyte.dm.l.ToolbarController;
import megabyte.dm.m.SearchSite;
import megabyte.dm.m.TorrentSearchManager;
import megabyte.dm.settings.Callback;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.DownloadDialogs;
import megabyte.dm.support.ThemeDrawableResolver;

public class TorrentSearchTab extends BaseTab {
    public static final String TAG = TorrentSearchTab.class.getSimpleName();

    private AppCompatActivity activity;

    private ToolbarController callback;

    private View rootView;

    private EditText queryEdit;

    /**
     * Set when the app was missing at construction, and stays set until the menu is rebuilt after
     * the app appears.
     */
    private boolean menuRefreshPending;

    /**
     * Keeps the update toast to one showing per tab instance.
     */
    private boolean updateNotified;

    private boolean updateAvailable;

    private AlertDialog dialog;

    TorrentSearchManager searchProvider;

    /**
     * Sites from the last menu build. onOptionsItemSelected looks items up here, so it must match
     * the current menu.
     */
    private List sites = new ArrayList();

    /**
     * Stays an empty SearchSite until the first menu build selects one, so a search before then
     * passes that object's name.
     */
    private SearchSite selectedSite = new SearchSite();

    private int savedDisplayOptions;

    View progressBar;

    View noResultsView;

    ListView resultList;

    /**
     * Last query entered. It is null until the first Enter, which keeps a site change from
     * searching before anything was typed.
     */
    String query;

    SearchResultAdapter resultAdapter;

    /**
     * Field initializers run before the constructor body, so searchProvider receives this listener
     * already built.
     */
    Callback loadingListener = new LoadingStateListener(this);

    @Override
    public final String getName() {
        return "TorrentSearch";
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    public TorrentSearchTab(AppCompatActivity activity, ToolbarController callback) {
        this.activity = activity;
        this.callback = callback;
        this.searchProvider = new TorrentSearchManager(activity, loadingListener);
        rootView = activity.getLayoutInflater().inflate(R.layout.torrent_search_list, null, false);
        // Both flags are read once here. onResume re-checks them and rebuilds the menu when they
        // change.
        menuRefreshPending = !searchProvider.isInstalled();
        updateAvailable = searchProvider.isOutdated();
        progressBar = rootView.findViewById(R.id.progressBar);
        noResultsView = rootView.findViewById(R.id.noTorrentFoundMsg);
        queryEdit = (EditText) LayoutInflater.from(callback.getContext()).inflate(R.layout.torrent_search_query_edit, null);
        queryEdit.setOnKeyListener(new SearchKeyListener(this));
        resultAdapter = new SearchResultAdapter(activity.getLayoutInflater());
        resultList = rootView.findViewById(R.id.torrentSearchResultList);
        resultList.setAdapter(resultAdapter);
        // ListView shows this view whenever the adapter is empty and hides it otherwise.
        resultList.setEmptyView(rootView.findViewById(R.id.noTorrentFoundMsg));
        // The activity field is assigned at the top because attachView reads it through
        // getActivity().
        attachView(rootView, "TorrentSearch");
        TorrentSearchManager.deleteApk();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Captured here and handed back through setDisplayOptions in onPause.
        savedDisplayOptions = activity.getSupportActionBar().getDisplayOptions();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        callback.replaceCustomView(queryEdit, params);
        boolean isInstalled = searchProvider.isInstalled();
        // If the app is installed, any dialog left from an earlier resume is closed. If it is
        // missing, the dialog is reused or built and shown again on every resume until the app is
        // installed.
        if (isInstalled) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else {
            if (dialog == null) {
                dialog = DownloadDialogs.createInstallDialog(activity, new ThemeDrawableResolver(activity).getIconDrawableRes(), new DismissClickListener(this));
            }
            dialog.show();
        }
        if (updateAvailable && !updateNotified) {
            Toast.makeText(activity, R.string.torrentSearchAppUpdateAvailableMsg, Toast.LENGTH_LONG).show();
            updateNotified = true;
        }
        // Runs only once: the flag clears on the first resume that finds the app installed, so the
        // sites menu is rebuilt a single time.
        if (menuRefreshPending) {
            if (isInstalled) {
                menuRefreshPending = false;
                activity.supportInvalidateOptionsMenu();
            }
        }
        // Once the app is no longer outdated, the rebuild removes the update item added in
        // onCreateOptionsMenu.
        if (updateAvailable) {
            if (!searchProvider.isOutdated()) {
                updateAvailable = false;
                activity.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        activity.getSupportActionBar().setDisplayOptions(savedDisplayOptions);
        callback.clearCustomViews();
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (updateAvailable) {
            // The item id reuses a string resource id, which onOptionsItemSelected checks for.
            MenuItem updateMenu = menu.add(0, R.string.torrentSearchAppUpdate, 0, R.string.torrentSearchAppUpdate);
            MenuItemCompat.setShowAsAction(updateMenu.setIcon(R.drawable.ic_menu_download_red), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }
        activity.getMenuInflater().inflate(R.menu.torrent_search_sites, menu);
        SubMenu subMenu = menu.findItem(R.id.torrentSearchSites).getSubMenu();
        List list = sites = searchProvider.getSites();
        String defaultSite = Settings.getDefaultTorrentSearchSite();
        // An empty stored setting falls back to a fixed site name.
        String defaultSiteName = defaultSite.length() > 0 ? defaultSite : "KickassTorents";

        // If several sites share the default name, each one is selected in turn, and selectedSite
        // ends up as the last of them.
        boolean saved = false;
        for (int i = 0; i < list.size(); ++i) {
            SearchSite site = (SearchSite) list.get(i);
            // Item id and order are the list index. The title is the site URL, which
            // onOptionsItemSelected uses to find the site again.
            MenuItem item = subMenu.add(0, i, i, site.getUrl());
            if (site.getName().equals(defaultSiteName)) {
                selectSite(item, site);
                saved = true;
            }

        }
        // With no match, for example a stored name for a site no longer in the list, the first
        // site is selected and written back as the new default. An empty list selects nothing, and
        // selectedSite keeps its previous value.
        if (!saved && list.size() > 0) {
            selectSite(subMenu.getItem(0), (SearchSite) list.get(0));
        }
        // Makes group 0 exclusive, so only one site shows as checked.
        subMenu.setGroupCheckable(0, true, true);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The update item refreshes the site list and consumes the event without doing the site
        // lookup.
        if (item.getItemId() == R.string.torrentSearchAppUpdate) {
            searchProvider.refreshSites();
            return true;
        }
        boolean result = false;
        SearchSite site = null;
        // Linear scan by URL. The first site whose URL equals the item title wins, and items from
        // other menus find no site and fall through to the base class.
        for (Iterator iterator = sites.iterator(); iterator.hasNext();) {
            SearchSite s = (SearchSite) iterator.next();
            if (s.getUrl().equals(item.getTitle())) {
                site = s;
                break;
            }
        }

        if (site != null) {
            selectSite(item, site);
            // Switching site reruns the last query against the new site; before any query has been
            // entered it only saves the choice.
            if (query != null) {
                search(query);
            }
            result = true;
        }
        if (result) {
            return true;
        }
        // BaseTab returns false here, which leaves the item to the activity.
        return super.onOptionsItemSelected(item);
    }

    private void selectSite(MenuItem item, SearchSite site) {
        item.setChecked(true);
        selectedSite = site;
        // Persisting the site makes it the default for the next menu build.
        Settings.setDefaultTorrentSearchSite(selectedSite);
    }

    void search(String q) {
        // Each call starts a new task with the site name at the time of the call, and its results
        // land in resultAdapter.
        new SearchTask(this, q, selectedSite.getName()).execute(new Void[0]);
    }

}
