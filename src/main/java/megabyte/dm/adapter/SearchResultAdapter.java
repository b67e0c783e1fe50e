/*
 * Adapter for the torrent search list. setResults takes the new list by reference and redraws, and
 * each row shows a SearchResult's title, size, seeders, leechers and category. The adapter is also
 * the click listener of every row and finds the tapped result through the row's tag.
 */
package megabyte.dm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.R;
import megabyte.dm.m.SearchResult;
import megabyte.dm.torrentmanager.TorrentDownloader;

/**
 * Rows of torrent search results. Tapping a row hands its torrent link to the torrent downloader.
 */
public final class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list can be bound before any search has returned.
     */
    private List results = new ArrayList();

    public SearchResultAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public final void setResults(List results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return results.size();
    }

    @Override
    public final Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.torrent_search_result_row, parent, false);
        SearchResult result = (SearchResult) results.get(position);
        Context context = inflater.getContext();
        ((TextView) view.findViewById(R.id.searchResultTitle)).setText(result.getTitle());
        ((TextView) view.findViewById(R.id.searchResultSize)).setText(result.getSize());
        ((TextView) view.findViewById(R.id.searchResultSeeders)).setText(context.getString(R.string.torrentSearchSeeders, result.getSeeders()));
        ((TextView) view.findViewById(R.id.searchResultLeechers)).setText(context.getString(R.string.torrentSearchLeechers, result.getLeechers()));
        ((TextView) view.findViewById(R.id.searchResultCategory)).setText(result.getCategory());
        // The tag is set again on every bind, so a recycled row always points at the result it now
        // shows, not the one it was first made for.
        view.setTag(result);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // The tapped result's page value is what gets downloaded, through a new TorrentDownloader
        // made for each tap.
        new TorrentDownloader().download(((SearchResult) view.getTag()).getPage());
    }
}
