/*
 * Runs one search off the UI thread. onPreExecute shows the spinner through the tab's loading
 * listener, and doInBackground asks the search manager for results from the named site.
 * onPostExecute then runs back on the UI thread, hides the spinner and hands the list to the
 * result adapter.
 */
package megabyte.dm.tabs;

import android.os.AsyncTask;

import java.util.List;

final class SearchTask extends AsyncTask {

    final TorrentSearchTab owner;

    private String query;

    private String searchFilter;

    private String siteName;

    @Override
    protected final Object doInBackground(Object params[]) {
        return owner.searchProvider.search(query, siteName, searchFilter);
    }

    @Override
    protected final void onPreExecute() {
        owner.loadingListener.onStart();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List searchResult = (List) result;
        owner.loadingListener.onFinish();
        owner.resultAdapter.setResults(searchResult);
    }

    public SearchTask(TorrentSearchTab owner, String query, String siteName) {
        super();
        this.owner = owner;
        this.query = query;
        this.siteName = siteName;
        searchFilter = null;
    }

}
