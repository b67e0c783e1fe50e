// Stand-in for the search content provider of the separate search app (org.transdroid.search):
// content://org.transdroid.search.torrentsearchprovider/search/<words> answers the torrents of
// SearchData whose title holds every word (any case), on the site named by "SITE = ?" if given, as
// rows (_id, title, link, category, size, added, seeders, leechers).
package org.transdroid.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Locale;

public class TorrentSearchProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        String[] words = path.substring(path.indexOf("/search/") + 8).toLowerCase(Locale.ROOT).trim().split("\\s+");
        String site = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "title", "link", "category", "size", "added", "seeders", "leechers" });
        for (int i = 0; i < SearchData.TORRENTS.length; i++) {
            Object[] torrent = SearchData.TORRENTS[i];
            if (site != null && !site.equals(torrent[0])) {
                continue;
            }
            boolean match = true;
            for (String word : words) {
                match &= ((String) torrent[1]).toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                cursor.addRow(new Object[] { i, torrent[1], "magnet:?xt=urn:btih:" + torrent[2] + "&dn=" + Uri.encode((String) torrent[1]), torrent[3], torrent[4], torrent[5], torrent[6], torrent[7] });
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
