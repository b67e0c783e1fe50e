/*
 * Download manager tab that shows downloads and torrents in one list and keeps it current while
 * resumed. The constructor inflates the layout and builds the adapter, the error panel and the
 * list controller. onResume starts RefreshTask on the handler and registers
 * DownloadResponseReceiver for download manager actions and DownloadEventReceiver for torrent
 * manager actions. The task and both receivers read this page's package-private fields and run the
 * same sequence: fetch, sort, update the adapter, refresh the error panel, update the controller.
 * onPause stops the polling and unregisters both receivers, so each onResume must be matched by
 * one onPause.
 */
package megabyte.dm.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import megabyte.dm.R;
import megabyte.dm.adapters.DownloadListAdapter;
import megabyte.dm.downloadmanager.DownloadItem;
import megabyte.dm.downloadmanager.DownloadManagerMessages;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;
import megabyte.dm.downloadmanager.pojo.comparator.DownloadComparator;
import megabyte.dm.support.DownloadDialogs;
import megabyte.dm.tabs.downloads.DownloadListController;
import megabyte.dm.torrentmanager.TorrentManagerJni;
import megabyte.dm.torrentmanager.TorrentManagerMessages;
import megabyte.dm.torrentmanager.pojo.Torrent;
import megabyte.dm.torrentmanager.pojo.comparator.TorrentDisplayNameComparator;

public class DownloadManagerPage extends BaseTab
{
    private FragmentActivity activity;
    private View rootView;

    /**
     * Null until updateList runs in the constructor; RefreshTask and both receivers call
     * updateData on it, so it must be set before onResume first posts the task.
     */
    DownloadListAdapter adapter = null;

    DownloadItem downloadManagerData = new DownloadItem();

    /**
     * Both comparators are read by RefreshTask and the two receivers, which sort the freshly
     * fetched lists in place before handing them to the adapter.
     */
    DownloadComparator downloadComparator = new DownloadComparator();
    TorrentDisplayNameComparator torrentComparator = new TorrentDisplayNameComparator();

    /**
     * Created in the constructor; refreshed after every data update so the banner follows the
     * latest download and torrent states.
     */
    ErrorPanel errorPanel;

    /**
     * One receiver instance is registered for all six download actions, so a single
     * unregisterReceiver in onPause removes every registration.
     */
    private BroadcastReceiver downloadResponseReceiver = new DownloadResponseReceiver(this);

    /**
     * Each of these six filters is registered separately in onResume against the same download
     * receiver.
     */
    private IntentFilter downloadStateFilter = new IntentFilter(DownloadManagerMessages.STATE_ACTION);
    private IntentFilter downloadProgressFilter = new IntentFilter(DownloadManagerMessages.PROGRESS_ACTION);
    private IntentFilter downloadErrorFilter = new IntentFilter(DownloadManagerMessages.ERROR_ACTION);
    private IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManagerMessages.COMPLETE_ACTION);
    private IntentFilter downloadPauseFilter = new IntentFilter(DownloadManagerMessages.PAUSE_ACTION);
    private IntentFilter downloadResumeFilter = new IntentFilter(DownloadManagerMessages.RESUME_ACTION);

    /**
     * Handles the seven torrent manager actions below; one instance covers every filter, so
     * onPause unregisters it with a single call.
     */
    private BroadcastReceiver torrentReceiver = new DownloadEventReceiver(this);

    private IntentFilter torrentStateFilter = new IntentFilter(TorrentManagerMessages.STATE_ACTION);
    private IntentFilter torrentProgressFilter = new IntentFilter(TorrentManagerMessages.PROGRESS_ACTION);
    private IntentFilter torrentErrorFilter = new IntentFilter(TorrentManagerMessages.ERROR_ACTION);
    private IntentFilter torrentCompleteFilter = new IntentFilter(TorrentManagerMessages.COMPLETE_ACTION);
    private IntentFilter torrentAddedFilter = new IntentFilter(TorrentManagerMessages.ADDED_ACTION);
    private IntentFilter torrentRemovedFilter = new IntentFilter(TorrentManagerMessages.REMOVED_ACTION);
    private IntentFilter torrentFileFilter = new IntentFilter(TorrentManagerMessages.FILE_ACTION);

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the page, so
     * RefreshTask runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * The task reposts itself on every run, so it keeps polling until onPause removes it from the
     * handler.
     */
    Runnable refreshRunnable = new RefreshTask(this);
    /**
     * Delay in milliseconds passed to postDelayed; 1000 gives one refresh per second while the
     * page is resumed.
     */
    final long refreshInterval = 1000;

    DownloadListController downloadListController;

    /**
     * Order matters: updateList needs rootView inflated, and the error panel and list controller
     * look up views in the same rootView before attachView hands it to BaseTab under the name
     * getName also returns.
     */
    public DownloadManagerPage(FragmentActivity activity)
    {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.download_manager, null, false);
        // The adapter starts with unsorted lists; sorting happens only when the first refresh or
        // broadcast arrives.
        updateList();

        FrameLayout errorPanelLayout = rootView.findViewById(R.id.errorContainer);
        errorPanel = new ErrorPanel(activity, errorPanelLayout);

        downloadListController = new DownloadListController(activity, rootView);

        attachView(rootView, "DownloadManager");
    }

    @Override
    public String getName() {
        return "DownloadManager";
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Builds a new adapter and sets it on the list view; ListView shows the empty view whenever
     * the adapter reports no items.
     */
    private void updateList()
    {
        List<DownloadInfo> downloads = downloadManagerData.getDownloads();
        List<Torrent> torrents = TorrentManagerJni.getInstance().getTorrents();

        adapter = new DownloadListAdapter(activity, downloads, torrents);
        ListView list = rootView.findViewById(R.id.downloadList);
        list.setAdapter(adapter);

        View emptyView = rootView.findViewById(R.id.noActiveDownloadsMsg);
        list.setEmptyView(emptyView);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // start refreshing and register for download manager updates
        handler.post(refreshRunnable);

        // Each registration here is paired with the unregistering in onPause. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        activity.registerReceiver(downloadResponseReceiver, downloadStateFilter);
        activity.registerReceiver(downloadResponseReceiver, downloadProgressFilter);
        activity.registerReceiver(downloadResponseReceiver, downloadErrorFilter);
        activity.registerReceiver(downloadResponseReceiver, downloadCompleteFilter);
        activity.registerReceiver(downloadResponseReceiver, downloadPauseFilter);
        activity.registerReceiver(downloadResponseReceiver, downloadResumeFilter);

        // The torrent receiver gets its own seven registrations, all removed by the single
        // unregister call in onPause.
        activity.registerReceiver(torrentReceiver, torrentStateFilter);
        activity.registerReceiver(torrentReceiver, torrentProgressFilter);
        activity.registerReceiver(torrentReceiver, torrentErrorFilter);
        activity.registerReceiver(torrentReceiver, torrentCompleteFilter);
        activity.registerReceiver(torrentReceiver, torrentAddedFilter);
        activity.registerReceiver(torrentReceiver, torrentRemovedFilter);
        activity.registerReceiver(torrentReceiver, torrentFileFilter);

        activity.setTitle(R.string.downloadManagerTitle);

        // Updates the controller at once, since the task posted above only runs after this method
        // returns.
        downloadListController.update();
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // stop refreshing and unregister from download manager updates
        handler.removeCallbacks(refreshRunnable);

        activity.unregisterReceiver(downloadResponseReceiver);

        // Unregistering after the download receiver; either call throws if onResume did not
        // register that receiver first.
        activity.unregisterReceiver(torrentReceiver);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // The string resource id doubles as the menu item id, and onOptionsItemSelected matches
        // on that same id.
        MenuItem item = menu.add(0, R.string.addDownloadMenuTxt, 0, R.string.addDownloadMenuTxt)
                .setIcon(R.drawable.ic_download_add);
        // SHOW_AS_ACTION_ALWAYS keeps the add-download icon in the action bar instead of the
        // overflow menu.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts as handled; only the default branch can make it false, by deferring to BaseTab.
        boolean selected = true;

        switch(item.getItemId())
        {
        case R.string.addDownloadMenuTxt:
            // show the new download dialog
            DownloadDialogs.createDefaultNewDownloadDialog(activity).show();
            break;
        default:
            selected = super.onOptionsItemSelected(item);
            break;
        }
        return selected;
    }
}
