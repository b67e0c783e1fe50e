/*
 * Single shared wrapper over java.io for listing, deleting, renaming and copying files. copy walks
 * directory trees recursively through list, so an unreadable subdirectory is copied as an empty
 * one.
 */
package megabyte.dm.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import megabyte.dm.files.FileDeleter;

/**
 * Reads and writes files on the device storage, one file or directory tree at a time.
 */
public final class StorageAccess {

    /**
     * Created eagerly; it is the only instance, since the constructor is private.
     */
    private static final StorageAccess instance = new StorageAccess();

    public static StorageAccess getInstance() {
        return instance;
    }

    private StorageAccess() {
    }

    /**
     * An unreadable directory gives no entries.
     */
    public final File[] list(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null for an unreadable path or a non-directory; the empty array lets
        // callers loop without a null check.
        return files == null ? new File[0] : files;
    }

    public final boolean delete(File file) {
        new FileDeleter(file).delete();
        // Success is judged by whether the file is gone afterwards, not by anything FileDeleter
        // reports.
        return !file.exists();
    }

    public final boolean rename(File from, File to) {
        return from.renameTo(to);
    }

    /**
     * Copies a file, or a directory with everything in it.
     */
    public final void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // The result of mkdirs is ignored; if the directory cannot be made, a child copy fails
            // when it opens its output.
            to.mkdirs();
            for (File child : list(from)) {
                copy(child, new File(to, child.getName()));
            }
            return;
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[16384];
                // read returns -1 at the end of the stream; each pass copies a chunk of up to
                // 16384 bytes.
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when a read
                // or a write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
