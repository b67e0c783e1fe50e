/*
 * Lists one directory for the file manager. refresh reads the entries from FileModel, leaves out
 * hidden ones unless the setting shows them, and drops selections no longer listed. Rows draw a
 * folder icon, a cached thumbnail or a file type icon, and their check boxes add files to
 * selectedFiles or take them out. Copy and cut store the selection in a static clipboard shared by
 * every instance; paste and delete run a FileTask off the UI thread, which reports to the Callback
 * and reloads the list when it ends.
 */
package megabyte.dm.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.filesystem.model.FileModel;
import megabyte.dm.settings.BitmapCache;
import megabyte.dm.settings.Callback;
import megabyte.dm.settings.FileOverrideHandling;
import megabyte.dm.settings.Settings;
import megabyte.dm.support.DownloadDialogs;
import megabyte.dm.support.FileType;
import megabyte.dm.support.FileTypes;
import megabyte.dm.support.MediaStoreHelper;
import megabyte.dm.support.ThemeDrawableResolver;

/**
 * The entries of one directory, with a check box each to select them for the file_manager_actions
 * menu. Tapping a directory hands it to the DirectoryListener; tapping a file opens it.
 */
public class FileListAdapter extends BaseAdapter
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {

    /**
     * Target edge in pixels: images are decoded so that their shorter side comes out near this
     * size.
     */
    private static final int THUMBNAIL_SIZE = 96;

    /**
     * Copied or cut files, shared by every list so they can be pasted on another level.
     */
    private static List clipboard = new ArrayList();

    /**
     * True when the clipboard holds cut files, so that the paste moves them instead of copying.
     */
    private static boolean clipboardCut;

    /**
     * Thumbnails shared by every list, keyed by path and modification time in getThumbnail.
     */
    private static BitmapCache thumbnails = new BitmapCache();

    private Activity activity;

    /**
     * Changed in place by goUp; entering a subdirectory goes through directoryListener instead.
     */
    private File directory;

    private FileModel fileModel;

    private DirectoryListener directoryListener;

    /**
     * Hears onStart when an operation starts, onResult with each file and onFinish at its end.
     */
    private Callback callback;

    private ThemeDrawableResolver drawables;

    /**
     * Rebuilt by each refresh, and list positions index it directly.
     */
    private List files = new ArrayList();

    /**
     * Files ticked in the list; they are kept across a refresh only while they are still listed.
     */
    private List selectedFiles = new ArrayList();

    public FileListAdapter(Activity activity, String path, FileModel fileModel,
                           DirectoryListener directoryListener, Callback callback) {
        this.activity = activity;
        this.directory = new File(path);
        this.fileModel = fileModel;
        this.directoryListener = directoryListener;
        this.callback = callback;
        drawables = new ThemeDrawableResolver(activity);
        // The listing is read in the constructor, so the adapter has rows before it is set on a
        // view.
        refresh();
    }

    public final void refresh() {
        // Read on every refresh, so a changed setting takes effect the next time the list reloads.
        boolean showHidden = Settings.isFileManagerShowHiddenFiles();
        files.clear();
        for (File file : (List<File>) fileModel.listFiles(directory.getPath())) {
            if (showHidden || !file.isHidden()) {
                files.add(file);
            }
        }
        // Drops selections that are gone, for example after a delete, so later menu actions skip
        // them.
        selectedFiles.retainAll(files);
        notifyDataSetChanged();
    }

    /**
     * Moves to the parent directory; at the root the list stays.
     */
    public final void goUp() {
        File parent = directory.getParentFile();
        if (parent != null) {
            directory = parent;
            // The parent is listed right away; directoryListener is not told of this move.
            refresh();
        }
    }

    public final String getTitle() {
        return directory.getPath();
    }

    public final List getSelectedFiles() {
        // A copy, so the clipboard and a running FileTask keep their own lists while the ticks
        // change.
        return new ArrayList(selectedFiles);
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fileManagerCopy:
            case R.id.fileManagerCut:
                clipboard = getSelectedFiles();
                clipboardCut = item.getItemId() == R.id.fileManagerCut;
                // Clearing the ticks shows the files were taken, while the clipboard keeps its own
                // copy.
                selectedFiles.clear();
                notifyDataSetChanged();
                return true;
            case R.id.fileManagerPaste:
                // Pastes into this list's directory, so files taken in another list land here.
                // With an empty clipboard the task still calls onStart and onFinish and reloads
                // the list.
                new FileTask(this, clipboard, directory, clipboardCut).execute();
                // Cut files are gone from where they were, so they can be pasted once only.
                if (clipboardCut) {
                    clipboard = new ArrayList();
                }
                return true;
            case R.id.fileManagerDelete:
                // With nothing ticked the item is still consumed, and no dialog or task starts.
                if (selectedFiles.isEmpty()) {
                    return true;
                }
                if (Settings.isFileManagerConfirmDelete()) {
                    // The adapter is passed to the dialog as its click listener, so confirming
                    // runs onClick(DialogInterface, int).
                    DownloadDialogs.createConfirmDeleteDialog(activity, this).show();
                } else {
                    // Without confirmation the same handler is called directly with a null dialog,
                    // which it never reads.
                    onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Delete confirmed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null target tells FileTask to delete the files, and the move flag is not read in that
        // case.
        new FileTask(this, getSelectedFiles(), null, false).execute();
    }

    @Override
    public final void onClick(View view) {
        // Each row carries its File as its tag, set in getView.
        File file = (File) view.getTag();
        if (file.isDirectory()) {
            // Entering a subdirectory is left to the listener, which decides how the new path is
            // shown.
            directoryListener.onDirectoryChanged(file.getPath());
        } else {
            openFile(file);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        File file = (File) button.getTag();
        // Removing first keeps a file from being listed twice when its box is checked again.
        selectedFiles.remove(file);
        if (checked) {
            selectedFiles.add(file);
        }
    }

    private void openFile(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the type, so a short message is shown instead of a crash.
            Toast.makeText(activity, R.string.fileManagerNoAppMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final int getCount() {
        return files.size();
    }

    @Override
    public final Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.file_manager_file_list_row, parent, false);
        File file = (File) files.get(position);
        ((TextView) row.findViewById(R.id.fileName)).setText(file.getName());
        ImageView icon = row.findViewById(R.id.fileIcon);
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.ic_folder);
        } else {
            // The type comes from the extension alone, and its ordinal indexes
            // ThemeAttrs.FileTypeDrawables, so the FileType order must match that array.
            FileType type = FileTypes.getFileType(getExtension(file));
            Bitmap thumbnail = getThumbnail(file, type);
            if (thumbnail != null) {
                icon.setImageBitmap(thumbnail);
            } else {
                icon.setImageResource(drawables.getFileTypeDrawableRes(type.ordinal()));
            }
        }
        CheckBox check = row.findViewById(R.id.fileSelected);
        check.setTag(file);
        // The listener and tag are set before setChecked, so restoring the state of a recycled row
        // fires onCheckedChanged for this row's file, which only brings selectedFiles back in line
        // with the box.
        check.setOnCheckedChangeListener(this);
        check.setChecked(selectedFiles.contains(file));
        row.setTag(file);
        row.setOnClickListener(this);
        return row;
    }

    /**
     * Pictures and videos get a thumbnail when fileManagerShowThumbnails is on; null otherwise or
     * when none can be made.
     */
    private static Bitmap getThumbnail(File file, FileType type) {
        if (!Settings.isFileManagerShowThumbnails() || (type != FileType.IMAGE && type != FileType.VIDEO)) {
            return null;
        }
        // Path plus modification time: a file changed on disk gets a new key, so its old thumbnail
        // is not shown.
        String key = file.getPath() + ":" + file.lastModified();
        Bitmap bitmap = thumbnails.get(key);
        if (bitmap == null) {
            if (type == FileType.VIDEO) {
                bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image's dimensions, without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                // The sample size is the shorter side over 96: a 4000 by 3000 photo gives 3000 /
                // 96 = 31, which the decoder rounds down to the power of two 16, decoding about
                // 250 by 188. Small images and unreadable ones, whose sizes read as -1, get 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
            // A failed decode is not cached, so it is tried again on the next bind.
            if (bitmap != null) {
                thumbnails.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Text after the last dot: "a.tar.gz" gives "gz", "README" gives "" and ".bashrc" gives
        // "bashrc".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Deletes files, or pastes them into target, off the UI thread.
     */
    private static final class FileTask extends AsyncTask {

        private final FileListAdapter adapter;

        private final List files;

        /**
         * Null to delete the files.
         */
        private final File target;

        /**
         * True to move instead of copy; not read when deleting.
         */
        private final boolean move;

        FileTask(FileListAdapter adapter, List files, File target, boolean move) {
            this.adapter = adapter;
            this.files = files;
            this.target = target;
            this.move = move;
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before any file is touched.
            adapter.callback.onStart();
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Both settings are read once per task, so a change made during a run does not apply
            // to its later files.
            FileOverrideHandling handling = Settings.getFileManagerOverrideHandling();
            MediaStoreHelper mediaStore = Settings.isFileManagerUpdateGallery()
                    ? new MediaStoreHelper(adapter.activity.getContentResolver()) : null;
            for (File file : (List<File>) files) {
                // Each file is reported before it is handled, so the callback shows the file in
                // progress.
                publishProgress(file);
                try {
                    File result = null;
                    if (target == null) {
                        adapter.fileModel.delete(file);
                    } else {
                        // paste returns the new file, and a null result is taken below as no file
                        // written.
                        result = adapter.fileModel.paste(file, target, move, handling);
                    }
                    if (mediaStore != null) {
                        if (result != null) {
                            MediaStoreHelper.addToMediaStore(result.getPath());
                        }
                        // The source leaves the media store when it is deleted, or when it is
                        // moved and the paste returned a file; a copied source keeps its entry.
                        if (target == null || (move && result != null)) {
                            mediaStore.removeFromMediaStore(file.getPath());
                        }
                    }
                } catch (Exception e) {
                    // A failed copy leaves the file as it was, and a media store that refuses a
                    // change leaves it out of date; the list shows what was done.
                }
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(Object... values) {
            // Runs on the UI thread with the file published in doInBackground.
            adapter.callback.onResult(values[0]);
        }

        @Override
        protected final void onPostExecute(Object result) {
            adapter.callback.onFinish();
            // The list is reloaded after every run, whether or not files failed, so it shows what
            // is on disk.
            adapter.refresh();
        }
    }
}
