package megabyte.dm.tabs;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.activity.filemanager.navigation.history.NavigationHistory;
import megabyte.dm.activity.filemanager.navigation.volumes.NoVolumeSelector;
import megabyte.dm.activity.filemanager.navigation.volumes.PathSelectedListener;
import megabyte.dm.activity.filemanager.navigation.volumes.VolumeSelector;
import megabyte.dm.activity.filemanager.navigation.volumes.VolumeSpinner;
import megabyte.dm.adapters.FileListAdapter;
import megabyte.dm.settings.Callback;
import megabyte.dm.settings.FileManagerBackAction;
import megabyte.dm.settings.Settings;
import megabyte.dm.filesystem.model.FileModel;
import megabyte.dm.filesystem.model.LocalFileModel;
import megabyte.dm.storage.StorageAccess;
import megabyte.dm.support.StorageVolumes;
import megabyte.dm.l.ToolbarController;

/**
 * File browser tab. Each entered directory pushes a new ListView onto pathStack, and only the top
 * one is attached to listContainer.
 */
public class FileManagerPage extends BaseTab 
{
	public static final String TAG = FileManagerPage.class.getSimpleName();
	
	private View rootView;
	
	/** Selects the storage volume shown for the current path */
	VolumeSelector fileBrowser;
	
	/** Opens a new list level when a directory is entered */
	private DirectoryChangeListener listCallback = new DirectoryChangeListener(this);
	
	/** The model of the filemanager */
	private FileModel fileModel;
	
	/** Shows the progress layout and the name of the file being processed */
	private Callback fileListener = new FileSelectionListener(this);
	
	/** The layout containing the file lists */
	FrameLayout listContainer;
	
	/** The message shown when the list is empty */
	private View emptyMessageView;
	
	/** The header of the empty message, showing the current path */
	TextView emptyMessageHeader;
	
	/** The progress layout */
	View progressLayout;

	TextView progressFileText;

	/** The navigation history */
	private NavigationHistory navigationHistory;
	
	/** The listener called when a new path is chosen in the file manager */
	private PathSelectedListener navigationListener = new PathChangeListener(this);

	/** The home path, loaded again by the home action */
	private String homePath;
	
	/** The directory stack */
	private List<ListView> pathStack = new ArrayList<ListView>();
	
	private AppCompatActivity activity;
	/**
	 * Read from the activity on every resume and written back in onPause.
	 */
	private int savedDisplayOptions;
	
	/**
	 * The path is both the first directory shown and the home path, until navigateTo replaces it.
	 */
	public FileManagerPage(AppCompatActivity activity, ToolbarController toolbarController, String path)
	{
		fileModel = new LocalFileModel(StorageAccess.getInstance());
		
		navigationHistory = new NavigationHistory(new UpNavigationCheck(this));
		
		homePath = path;
		this.activity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		rootView = inflater.inflate(R.layout.file_manager_file_list, null, false);
		
		// Volume switching is offered only when more than one volume exists. Otherwise
		// NoVolumeSelector is used.
		if(StorageVolumes.hasMultipleVolumes())
		{
			fileBrowser = new VolumeSpinner(
					this.activity.getSupportActionBar(), toolbarController, path, navigationListener);
		}
		else
		{
			fileBrowser = new NoVolumeSelector();
		}

		// find the list container and the empty message and progress views
		listContainer = rootView.findViewById(R.id.fileManagerListContainer);
		// These lookups must precede addListLevel, which writes to emptyMessageHeader and
		// listContainer.
		emptyMessageView = rootView.findViewById(R.id.fileManagerEmptyMsg);
		emptyMessageHeader = rootView.findViewById(R.id.fileManagerEmptyMsgHeader);
		progressLayout = rootView.findViewById(R.id.fileManagerProgressLayout);
		progressFileText = progressLayout.findViewById(R.id.progressProcessedFile);
		
		// Leaves pathStack holding exactly one list, so getCurrentListView is valid from here on.
		addListLevel(path);

		attachView(rootView, "FileManager");
	}
	
	@Override
	public String getName() {
		return "FileManager";
	}
	
	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		activity.setTitle(R.string.fileManagerTitle);
		savedDisplayOptions = activity.getSupportActionBar().getDisplayOptions();
		fileBrowser.attach();
		updateEmptyState();
		navigationHistory.update();
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
		activity.getSupportActionBar().setDisplayOptions(savedDisplayOptions);
		fileBrowser.detach();
	}

	@Override
	public View getView() 
	{
		return rootView;
	}
	
	@Override
	public final boolean onBackPressed()
	{
		boolean handled;
    	// if the back button is set to go up a directory and the user pressed it
    	if(Settings.getFileManagerBackButtonAction() == FileManagerBackAction.UP_DIRECTORY)
    	{
    		// go up a directory
    		goUp();
        	// In this mode Back is always consumed, even at the top level where the adapter
        	// handles going up.
        	handled = true;
    	} else 
    	{
    		handled = super.onBackPressed();
    	}
    	return handled;
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item = menu.add(0, R.id.fileManagerUp, 0, R.string.fileManagerUpTxt)
				.setIcon(R.drawable.ic_menu_updir);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		activity.getMenuInflater().inflate(R.menu.file_manager_actions, menu);
		return true;
	}
	
	@Override
    public final boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean selected = true;

		// check which command was pressed
		switch(item.getItemId())
		{
		    // Reloads the home path and collapses the stack to a single level.
		    case R.id.fileManagerHome:
				loadDirectory(homePath);
				break;
			case R.id.fileManagerUp:
				goUp();
				break;
			default:
				// Other items go first to the top list's adapter, and to the base tab only if the
				// adapter declines them.
				if(!getCurrentAdapter().onOptionsItemSelected(item))
				{
					selected = super.onOptionsItemSelected(item);
				}
		}
		return selected;
	}

	/**
	 * Unlike loadDirectory, this also makes the path the new home target.
	 */
	public final void navigateTo(String path) 
	{
		homePath = path;
		loadDirectory(path);
	}

	/**
	 * Returns the selected entries of the current list
	 */
	public final List getSelectedFiles() 
	{
		return getCurrentAdapter().getSelectedFiles();
	}
	
	/**
	 * Go up a directory level
	 */
	private void goUp()
	{
		// if there's more than one list level
		if(pathStack.size() > 1)
		{
			// if there's something in the path stack
			if(pathStack.size() > 0)
			{
				// remove last entry from the stack
				pathStack.remove(pathStack.size() - 1);
				// clear the view
				listContainer.removeAllViews();
			}
			
			// if there's an entry in the path stack
			if(pathStack.size() > 0)
			{
				// add the list in the path stack to the list container
				ListView list = getCurrentListView();
				// Reattaches the list pushed earlier, keeping its adapter instead of building a
				// new one.
				listContainer.addView(list);
				
				// Refreshes the reattached adapter and shows or hides the shared empty message for
				// it.
				updateEmptyState();
			}
		}
		else
		{
			// let the adapter go up a directory
			FileListAdapter filesAdapter = getCurrentAdapter();
			
			// With a single level, the adapter itself moves to the parent directory inside the
			// same list.
			filesAdapter.goUp();
		}
	}

	/**
	 * Load the given directory
	 *   
	 * @param path The path to be loaded
	 */
	final void loadDirectory(String path)
	{
		// clear previous list level
		pathStack.clear();
		// Drops all pushed levels, so the new path starts a fresh stack of one.
		listContainer.removeAllViews();
		
		// update navigation
		navigationHistory.setNavigationAction(new PathNavigationCallback(this, path));
		// Choosing this history entry later reselects the path through fileBrowser.
		navigationHistory.update();

		// open the next list level
		addListLevel(path);
	}
	
	private ListView getCurrentListView()
	{
		// Throws IndexOutOfBoundsException on an empty stack. Every place that clears the stack
		// pushes a level right after.
		ListView list = pathStack.get(pathStack.size() - 1);
		return list;
	}
	
	private FileListAdapter getCurrentAdapter()
	{
		ListView currentListView = getCurrentListView();
		
		ListAdapter currentAdapter = currentListView.getAdapter();
		// When a header view is added, ListView wraps the adapter in a HeaderViewListAdapter, so
		// it is unwrapped before the cast.
		FileListAdapter filesAdapter = 
				currentAdapter instanceof HeaderViewListAdapter ? (FileListAdapter)((HeaderViewListAdapter) currentAdapter).getWrappedAdapter() : (FileListAdapter)currentAdapter;
		return filesAdapter;
	}
	
	/** 
	 * Opens a list with the contents of the given directory
	 * 
	 * @param path The directory path
	 */
	final void addListLevel(String path) 
	{
		// create a new file manager list adapter object to bind the list with the file manager's list view 
		FileListAdapter filesAdapter = new FileListAdapter(this.activity, path, fileModel, listCallback, fileListener);
		
		// inflate a new file manager file list view
		ListView list = 
				(ListView) this.activity.getLayoutInflater().inflate(R.layout.file_manager_file_list_view, null, false);
		
		// if the file browser is set to show the header
		if(Settings.isFileManagerShowCurrentFilePath())
		{
			// set the list header TextView attributes
			emptyMessageHeader.setVisibility(TextView.VISIBLE);
			emptyMessageHeader.setText(path);
			
			TextView header = 
					(TextView) this.activity.getLayoutInflater().inflate(R.layout.file_manager_file_list_header, null);
			header.setText(path);

			// Keeps both headers showing the adapter's current title after each data change.
			ListTitleObserver observer = new ListTitleObserver(this, filesAdapter, header);
			filesAdapter.registerDataSetObserver(observer);
			
			// add it to the list view
			list.addHeaderView(header);
		} 
		else 
		{
			emptyMessageHeader.setVisibility(TextView.GONE);
		}
		
		// All levels share one empty-message view.
		list.setEmptyView(emptyMessageView);
		
		// set its adapter for view updates
		list.setAdapter(filesAdapter);

		// add the new list to the stack
		pathStack.add(list);
		
		// clear the container
		listContainer.removeAllViews();
		
		// load the new list view
		listContainer.addView(list);
	}
	
	private void updateEmptyState()
	{
		FileListAdapter filesAdapter = getCurrentAdapter();
		// Reloads the entries before the emptiness check.
		filesAdapter.refresh();
		
		ListView list = getCurrentListView();

		// With a header, isEmpty still counts only file entries, because HeaderViewListAdapter
		// ignores headers for this check.
		if(!list.getAdapter().isEmpty())
		{
			emptyMessageView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		} else {
			emptyMessageView.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}
}
