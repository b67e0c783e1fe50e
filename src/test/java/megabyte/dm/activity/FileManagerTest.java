/*
 * Checks the file manager inside DownloadDirectoryChangeActivity against a small temporary tree
 * that holds a folder, a hidden file, a picture, a video and a zip. The download root points at
 * that tree, and open() starts the activity and runs the main looper. The helpers read the header
 * row and the File rows from the list adapter, and they click rows, checkboxes and menu items. The
 * tests cover listing, navigation, storage volumes, opening files, deleting, copy and cut with
 * paste, and storing the picked directory.
 */
package megabyte.dm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.StorageVolumes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** In the start command's graphics mode, where pictures are decoded for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerTest {

	/**
	 * JUnit deletes the folder after each test, so every test starts from an unchanged tree.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root, sub;
	/**
	 * Set by open(); the view, list and menu helpers need open() to have run first.
	 */
	private DownloadDirectoryChangeActivity activity;

	@Before
	public void makeTree() throws Exception {
		root = tmp.newFolder("dl");
		sub = new File(root, "sub");
		sub.mkdir();
		new File(root, ".hidden").createNewFile();
		// Copies a real PNG from the app resources so the thumbnail can be decoded in native
		// graphics mode; the path is relative, so the tests must run from the module directory.
		Files.copy(new File("src/main/res/drawable/ic_folder.png").toPath(), new File(root, "pic.png").toPath());
		new File(root, "clip.mp4").createNewFile();
		// The content "zip" lets the name-clash test tell a pasted copy apart from the existing
		// file that holds "old".
		Files.write(new File(root, "pack.zip").toPath(), "zip".getBytes());
		// Set before open() so the file manager starts in root.
		Settings.setDownloadDirectoryRoot(root);
		// The background part of each AsyncTask now runs at once on the calling thread, and
		// whatever it posts back to the main thread waits until the looper runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * commit() stores the value before the next step. Booleans go in as booleans, and any other
	 * value goes in as its toString(), which is how the list-type settings below are written.
	 */
	private void pref(String key, Object value) {
		if (value instanceof Boolean) {
			DownloadManagerApplication.getInstance().getPreferences().edit().putBoolean(key, (Boolean) value).commit();
		} else {
			DownloadManagerApplication.getInstance().getPreferences().edit().putString(key, value.toString()).commit();
		}
	}

	private DownloadDirectoryChangeActivity open() {
		activity = Robolectric.buildActivity(DownloadDirectoryChangeActivity.class).setup().get();
		// Runs the work posted while the activity was starting, so the list is filled when open()
		// returns.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private ListView list() {
		// The list is looked up again on every call because the container's first child can change
		// when the directory changes.
		return (ListView) ((FrameLayout) view(R.id.fileManagerListContainer)).getChildAt(0);
	}

	private View view(int id) {
		return activity.fileManagerView.getView().findViewById(id);
	}

	private String header() {
		// Adapter position 0 is a header row whose text is the current directory path.
		return ((TextView) list().getAdapter().getView(0, null, list())).getText().toString();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Starts past the header views and casts each remaining item to File, so every row after
		// the header must hold a File.
		for (int i = list().getHeaderViewsCount(); i < list().getAdapter().getCount(); i++) {
			names.add(((File) list().getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private View row(String name) {
		// A name that is not listed gives indexOf -1, so with one header this returns row 0, which
		// is the header itself.
		return list().getAdapter().getView(names().indexOf(name) + list().getHeaderViewsCount(), null, list());
	}

	private void select(String name) {
		// Ticks the row's checkbox, which marks the file for delete, copy, cut or picking.
		row(name).findViewById(R.id.fileSelected).performClick();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void listsDirectoryWithHeaderIconsThumbnailsAndEmptyMessage() {
		open();
		assertEquals(root.getPath(), header());
		// Expects the folder first and then the files in alphabetical order; .hidden is missing
		// because hidden files are off unless the setting is changed.
		assertEquals(List.of("sub", "clip.mp4", "pack.zip", "pic.png"), names());
		ImageView zipIcon = (ImageView) row("pack.zip").findViewById(R.id.fileIcon);
		// The zip gets the archive icon from a resource, while the picture gets a decoded bitmap
		// as its thumbnail.
		assertEquals(R.drawable.file_type_archive, shadowOf(zipIcon.getDrawable()).getCreatedFromResId());
		assertTrue(((ImageView) row("pic.png").findViewById(R.id.fileIcon)).getDrawable() instanceof BitmapDrawable);

		row("sub").performClick();
		// sub is empty, so the empty message appears and its header shows sub's path.
		assertEquals(View.VISIBLE, view(R.id.fileManagerEmptyMsg).getVisibility());
		assertEquals(sub.getPath(), ((TextView) view(R.id.fileManagerEmptyMsgHeader)).getText().toString());
	}

	@Test
	public void hiddenFilesShownWhenSettingOn() {
		// Written before open() so the first listing already reads it.
		pref("fileManagerShowHiddenFiles", true);
		open();
		assertTrue(names().contains(".hidden"));
	}

	@Test
	public void navigatesIntoUpHomeAndBack() {
		open();
		ListView rootList = list();
		row("sub").performClick();
		assertEquals(sub.getPath(), header());
		menu(R.id.fileManagerUp);
		// After Up from sub, the same ListView instance comes back, so the root list is kept
		// rather than rebuilt.
		assertSame(rootList, list());
		// With one level Up moves the list to the parent, and Back does it too when set to.
		menu(R.id.fileManagerUp);
		// Up is not stopped at the download root and goes on to the temporary folder above it.
		assertEquals(tmp.getRoot().getPath(), header());
		menu(R.id.fileManagerHome);
		assertEquals(root.getPath(), header());
		pref("fileManagerBackButtonAction", "UP_DIRECTORY");
		// With this setting, Back acts like Up.
		activity.onBackPressed();
		assertEquals(tmp.getRoot().getPath(), header());
	}

	@Test
	public void upAtFileSystemRootStays() {
		// "/" has no parent, so Up has to leave the header at "/".
		Settings.setDownloadDirectoryRoot(new File("/"));
		open();
		menu(R.id.fileManagerUp);
		assertEquals("/", header());
	}

	@Test
	public void volumeSpinnerSwitchesVolume() {
		List volumes = StorageVolumes.getVolumes();
		// Adds to the list that getVolumes() returns, so the activity sees the extra volume; the
		// finally block removes it again so later tests see the original list.
		volumes.add(tmp.getRoot().getPath());
		try {
			open();
			ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
			Spinner spinner = null;
			for (int i = 0; i < toolbar.getChildCount(); i++) {
				// Keeps the last Spinner found among the toolbar's children, or null if there is
				// none.
				spinner = toolbar.getChildAt(i) instanceof Spinner ? (Spinner) toolbar.getChildAt(i) : spinner;
			}
			// The selected volume is the temporary folder because it contains the download root.
			assertEquals(tmp.getRoot().getPath(), spinner.getSelectedItem());
			// Calls the listener directly with position 0, as a user picking the first volume
			// would, and expects the list to move to that volume.
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
			assertEquals(volumes.get(0), header());
		} finally {
			volumes.remove(tmp.getRoot().getPath());
		}
	}

	@Test
	public void tappingFileOpensItByType() {
		open();
		row("pic.png").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Expects the MIME type to come from the .png extension and the file path to be the intent
		// data.
		assertEquals("image/png", intent.getType());
		assertEquals(new File(root, "pic.png").getPath(), intent.getData().getPath());
	}

	@Test
	public void deleteAsksFirstWhenConfirmDeleteOn() {
		open();
		select("pack.zip");
		menu(R.id.fileManagerDelete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the deletion that the positive button posted.
		shadowOf(getMainLooper()).idle();
		assertFalse(new File(root, "pack.zip").exists());

		pref("fileManagerConfirmDelete", false);
		select("clip.mp4");
		menu(R.id.fileManagerDelete);
		assertFalse(new File(root, "clip.mp4").exists());
		assertFalse(names().contains("clip.mp4"));
		// The latest dialog is still the earlier one, which shows that no confirmation was asked
		// for this time.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void copyAndCutPasteShowingProgressAndUpdatingGallery() {
		open();
		select("pic.png");
		menu(R.id.fileManagerCopy);
		row("sub").performClick();
		menu(R.id.fileManagerPaste);
		// Only pic.png shows in sub after the paste, and the original stays in root because this
		// was a copy.
		assertEquals(List.of("pic.png"), names());
		assertTrue(new File(root, "pic.png").exists());

		menu(R.id.fileManagerUp);
		select("pack.zip");
		menu(R.id.fileManagerCut);
		row("sub").performClick();
		// The looper is not run here, so the progress layout can be seen during the paste; the
		// loop below runs at most 20 main-looper tasks, one at a time, until the processed-file
		// label gets text.
		shadowOf(activity).clickMenuItem(R.id.fileManagerPaste);
		assertEquals(View.VISIBLE, view(R.id.fileManagerProgressLayout).getVisibility());
		TextView progress = (TextView) view(R.id.progressProcessedFile);
		for (int i = 0; i < 20 && progress.getText().length() == 0; i++) {
			shadowOf(getMainLooper()).runOneTask();
		}
		assertEquals("pack.zip", progress.getText().toString());
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, view(R.id.fileManagerProgressLayout).getVisibility());
		assertEquals(List.of("pack.zip", "pic.png"), names());
		assertFalse(new File(root, "pack.zip").exists());
		// fileManagerUpdateGallery is on by default: the media scanner is told of the new path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(sub, "pack.zip").getPath()));
	}

	@Test
	public void pasteHandlesNameClashPerSetting() throws Exception {
		File clash = new File(sub, "pack.zip");
		// An existing pack.zip with the content "old" sets up the name clash.
		Files.write(clash.toPath(), "old".getBytes());
		open();
		select("pack.zip");
		menu(R.id.fileManagerCopy);
		row("sub").performClick();
		pref("fileManagerOverrideHandling", "OVERRIDE_NONE");
		menu(R.id.fileManagerPaste);
		// With OVERRIDE_NONE the copy is skipped and the old content is kept.
		assertEquals(List.of("pack.zip"), names());
		assertEquals("old", new String(Files.readAllBytes(clash.toPath())));
		pref("fileManagerOverrideHandling", "GENERATE_UNIQUE_FILENAME");
		// The same clipboard is pasted again; it was not emptied by the previous paste.
		menu(R.id.fileManagerPaste);
		// GENERATE_UNIQUE_FILENAME inserts " (1)" before the extension and leaves the existing
		// file as it was.
		assertEquals("zip", new String(Files.readAllBytes(new File(sub, "pack (1).zip").toPath())));
		assertEquals("old", new String(Files.readAllBytes(clash.toPath())));
		pref("fileManagerOverrideHandling", "OVERRIDE_ALL");
		menu(R.id.fileManagerPaste);
		// OVERRIDE_ALL replaces the existing file with the copied content.
		assertEquals("zip", new String(Files.readAllBytes(clash.toPath())));
	}

	@Test
	public void pickerCancelKeepsAndConfirmStoresSelectedDirectory() {
		open();
		activity.findViewById(R.id.negativeButton).performClick();
		assertTrue(activity.isFinishing());
		// Cancel finishes the activity and leaves the stored root unchanged.
		assertEquals(root.getPath(), Settings.getDownloadDirectoryRoot());

		open();
		row("sub").performClick();
		menu(R.id.fileManagerUp);
		// Goes into sub and back up so that the selection is made from root's list.
		select("sub");
		activity.findViewById(R.id.positiveButton).performClick();
		assertTrue(activity.isFinishing());
		// Confirming stores the checked directory as the new download root.
		assertEquals(sub.getPath(), Settings.getDownloadDirectoryRoot());
	}
}
