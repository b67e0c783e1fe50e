package megabyte.dm.activity.filemanager.navigation.volumes;

/**
 * Hears the path chosen in a VolumeSelector.
 */
public interface PathSelectedListener {

    void onPathChanged(String path);
}
