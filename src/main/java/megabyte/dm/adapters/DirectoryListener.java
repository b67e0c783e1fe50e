package megabyte.dm.adapters;

/**
 * Hears a directory entered in a FileListAdapter.
 */
public interface DirectoryListener {

    void onDirectoryChanged(String path);
}
