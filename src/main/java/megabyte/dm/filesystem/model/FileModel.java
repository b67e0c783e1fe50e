package megabyte.dm.filesystem.model;

import java.io.File;
import java.io.IOException;
import java.util.List;

import megabyte.dm.settings.FileOverrideHandling;

/**
 * The file operations of the file manager.
 */
public interface FileModel {

    /**
     * The entries of the directory, directories first, each group ordered by name.
     */
    List listFiles(String path);

    /**
     * Deletes the file, or the directory with everything in it.
     */
    boolean delete(File file);

    /**
     * Copies, or moves, source into directory. A name that exists there is handled per handling.
     *
     * @return the new file, or null when nothing was pasted
     */
    File paste(File source, File directory, boolean move, FileOverrideHandling handling) throws IOException;
}
