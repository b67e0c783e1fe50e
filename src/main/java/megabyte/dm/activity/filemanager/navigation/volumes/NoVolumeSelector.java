package megabyte.dm.activity.filemanager.navigation.volumes;

/**
 * Used when there is a single volume: nothing to show or switch.
 */
public final class NoVolumeSelector implements VolumeSelector {

    @Override
    public final void attach() {
    }

    @Override
    public final void detach() {
    }

    @Override
    public final void setPath(String path) {
    }
}
