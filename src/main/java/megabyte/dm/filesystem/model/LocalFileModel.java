package megabyte.dm.filesystem.model;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import megabyte.dm.settings.FileOverrideHandling;
import megabyte.dm.storage.StorageAccess;
import megabyte.dm.support.FileUtils;

/**
 * FileModel over the local file system.
 */
public final class LocalFileModel implements FileModel, Comparator<File> {

    private StorageAccess storage;

    public LocalFileModel(StorageAccess storage) {
        this.storage = storage;
    }

    @Override
    public final List listFiles(String path) {
        File[] files = storage.list(new File(path));
        Arrays.sort(files, this);
        return Arrays.asList(files);
    }

    @Override
    public final int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }

    @Override
    public final boolean delete(File file) {
        return storage.delete(file);
    }

    @Override
    public final File paste(File source, File directory, boolean move, FileOverrideHandling handling) throws IOException {
        // A directory is never pasted into itself or below itself.
        if (directory.equals(source) || FileUtils.isWithin(directory, source)) {
            return null;
        }
        File target = new File(directory, source.getName());
        if (target.exists()) {
            if (handling == FileOverrideHandling.GENERATE_UNIQUE_FILENAME) {
                target = getUniqueFile(directory, source.getName());
            } else if (handling == FileOverrideHandling.OVERRIDE_NONE || target.equals(source)) {
                // A file is not overridden by itself.
                return null;
            } else {
                storage.delete(target);
            }
        }
        // A move that a rename can't do, such as one to another volume, is a copy and a delete.
        if (!move || !storage.rename(source, target)) {
            storage.copy(source, target);
            if (move) {
                storage.delete(source);
            }
        }
        return target;
    }

    /**
     * "a.txt" gives the first of "a (1).txt", "a (2).txt", ... that does not exist.
     */
    private static File getUniqueFile(File directory, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file;
        int i = 1;
        do {
            file = new File(directory, base + " (" + i++ + ")" + extension);
        } while (file.exists());
        return file;
    }
}
