/*
 * Switches the search tab's views around a search. onStart shows only the progress bar, and
 * onFinish hides it and shows the result list and the no-results view. SearchTask calls both on
 * the UI thread.
 */
package megabyte.dm.tabs;

import android.view.View;

import megabyte.dm.settings.Callback;

final class LoadingStateListener implements Callback {

    final TorrentSearchTab owner;

    LoadingStateListener(TorrentSearchTab owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.resultList.setVisibility(View.GONE);
        owner.noResultsView.setVisibility(View.GONE);
    }

    @Override
    public final void onFinish() {
        owner.progressBar.setVisibility(View.GONE);
        owner.resultList.setVisibility(View.VISIBLE);
        owner.noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResult(Object result) {

    }

}
