package megabyte.dm.activity.filemanager.navigation.volumes;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import megabyte.dm.l.ToolbarController;
import megabyte.dm.support.StorageVolumes;

/**
 * A spinner in the toolbar listing the storage volumes. It shows the volume of the current path,
 * and choosing another volume hands that volume's root to the listener.
 */
public final class VolumeSpinner implements VolumeSelector, AdapterView.OnItemSelectedListener {

    private ActionBar actionBar;

    private ToolbarController toolbarController;

    private PathSelectedListener listener;

    private List volumes;

    private Spinner spinner;

    /**
     * The volume shown, so that showing it again is not taken for a choice.
     */
    private String volume;

    public VolumeSpinner(ActionBar actionBar, ToolbarController toolbarController, String path, PathSelectedListener listener) {
        this.actionBar = actionBar;
        this.toolbarController = toolbarController;
        this.listener = listener;
        volumes = StorageVolumes.getVolumes();
        spinner = new Spinner(toolbarController.getContext());
        ArrayAdapter adapter = new ArrayAdapter(toolbarController.getContext(), android.R.layout.simple_spinner_item, volumes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        setPath(path);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void attach() {
        // The spinner stands in for the title.
        actionBar.setDisplayShowTitleEnabled(false);
        toolbarController.replaceCustomView(spinner, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void detach() {
        toolbarController.removeCustomView(spinner);
    }

    @Override
    public final void setPath(String path) {
        volume = StorageVolumes.getVolumeForPath(path);
        int position = volumes.indexOf(volume);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        String selected = (String) volumes.get(position);
        if (!selected.equals(volume)) {
            volume = selected;
            listener.onPathChanged(selected);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
