// Stand-in for the sites content provider of the separate search app (org.transdroid.search):
// lists the sites of SearchData as rows (_id, name, url).
package org.transdroid.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Answers the fixed sites of SearchData as rows of _id, name and url, and ignores every query
 * argument.
 */
public class TorrentSitesProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "url" });
        for (int i = 0; i < SearchData.SITES.length; i++) {
            cursor.addRow(new Object[] { i, SearchData.SITES[i][0], SearchData.SITES[i][1] });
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
