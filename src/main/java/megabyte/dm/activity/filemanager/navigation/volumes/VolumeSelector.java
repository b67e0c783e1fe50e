package megabyte.dm.activity.filemanager.navigation.volumes;

/**
 * Shows the storage volume of the current path while the file manager is on screen.
 */
public interface VolumeSelector {

    void attach();

    void detach();

    void setPath(String path);
}
