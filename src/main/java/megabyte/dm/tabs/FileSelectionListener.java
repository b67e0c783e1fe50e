/*
 * Callback that swaps the file list for the progress layout while a file operation runs: onStart
 * hides the list, onResult shows each processed file's name, and onFinish restores the list.
 * onResult casts its argument to File, so callers must pass File objects.
 */
package megabyte.dm.tabs;

import android.view.View;

import java.io.File;

import megabyte.dm.settings.Callback;

final class FileSelectionListener 
        implements Callback 
{
    final FileManagerPage page;

    FileSelectionListener(FileManagerPage page) {
        this.page = page;
    }

    @Override
    public final void onFinish() {
        page.progressFileText.setText("");
        page.progressLayout.setVisibility(View.GONE);
        page.listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        page.progressFileText.setText("");
        page.listContainer.setVisibility(View.GONE);
        page.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResult(Object file) {
        page.progressFileText.setText(((File) file).getName());
    }

}
