package megabyte.dm.db.dao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import megabyte.dm.DownloadManagerApplication;

/**
 * Bookmark icons as PNG files in the app's private "bookmarkIcons" directory.
 */
public final class IconFileAccesser {

    /**
     * Null for a null path or a file that can't be read.
     */
    public final Bitmap loadIcon(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * The new file's path, or null when there is no icon or it can't be written.
     */
    public final String saveIcon(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        try {
            File file = File.createTempFile("icon", ".png", DownloadManagerApplication.getInstance().getDir("bookmarkIcons", Context.MODE_PRIVATE));
            FileOutputStream out = new FileOutputStream(file);
            try {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public final void deleteIcon(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
