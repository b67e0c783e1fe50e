package megabyte.dm.support;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import megabyte.dm.DownloadManagerApplication;

/**
 * Keeps the media store (gallery, music) in step with files that are added or removed.
 */
public final class MediaStoreHelper {
    private final ContentResolver contentResolver;

    public MediaStoreHelper(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Has the media scanner index the file, which adds it to the media store.
     */
    public static void addToMediaStore(String path) {
        MediaScannerConnection.scanFile(DownloadManagerApplication.getAppContext(), new String[]{path}, null, null);
    }

    /**
     * Deletes the media store entry of the file, if any. A media store that refuses (no provider,
     * or an entry of another app) leaves the entry; the file itself is the caller's business.
     */
    public final void removeFromMediaStore(String path) {
        try {
            contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
        }
    }
}
