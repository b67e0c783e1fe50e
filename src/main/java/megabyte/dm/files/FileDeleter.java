package megabyte.dm.files;

import java.io.File;

/**
 * Deletes a file, or a directory with everything in it.
 */
public final class FileDeleter {
    private final File file;

    public FileDeleter(File file) {
        this.file = file;
    }

    /**
     * True when everything was deleted. A failure leaves the rest deleted as far as possible.
     */
    public final boolean delete() {
        return delete(file);
    }

    private static boolean delete(File file) {
        boolean result = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                result &= delete(child);
            }
        }
        return file.delete() && result;
    }
}
