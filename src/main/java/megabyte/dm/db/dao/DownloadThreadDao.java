/*
 * Keeps the byte ranges of each download in the "download_threads" table, one row per range,
 * linked by downloadId. load returns one download's ranges in file order, insert stores a whole
 * range and sets its id, update writes back only how far it got, and deleteAll drops every range
 * of a download. The engine replaces all rows when it splits a download anew and removes them when
 * the download completes or is removed, so stored rows always describe the current split only if
 * that order is kept.
 */
package megabyte.dm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.downloadmanager.pojo.DownloadSegment;

/**
 * The byte ranges of each download's connections and how far each got, so a download resumes where
 * it stopped.
 */
public final class DownloadThreadDao {
    private static final String TABLE = "download_threads";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, downloadId INTEGER NOT NULL, startOffset INTEGER,"
            + " endOffset INTEGER, position INTEGER)";

    private DownloadThreadDao() {
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table has kept its columns; an older database only needs it created.
        db.execSQL(CREATE_TABLE);
    }

    public final List<DownloadSegment> load(long downloadId) {
        List<DownloadSegment> segments = new ArrayList<DownloadSegment>();
        // Sorting by startOffset returns the ranges in file order whatever order they were
        // inserted in.
        Cursor cursor = getDatabase().query(TABLE, new String[]{"_id", "startOffset", "endOffset", "position"},
                "downloadId = ?", new String[]{String.valueOf(downloadId)}, null, null, "startOffset");
        try {
            while (cursor.moveToNext()) {
                // The download id is not read from the row; the argument is used, which is the
                // value the where clause matched.
                segments.add(new DownloadSegment(cursor.getLong(0), downloadId, cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return segments;
    }

    /**
     * Stores the segment and gives it the new row's id.
     */
    public final void insert(DownloadSegment segment) {
        ContentValues values = new ContentValues();
        values.put("downloadId", segment.getDownloadId());
        values.put("startOffset", segment.getStart());
        values.put("endOffset", segment.getEnd());
        values.put("position", segment.getPosition());
        segment.setId(getDatabase().insert(TABLE, null, values));
    }

    public final void update(DownloadSegment segment) {
        ContentValues values = new ContentValues();
        // Start and end are never rewritten, so a different split of a download needs deleteAll
        // followed by insert of each new range.
        values.put("position", segment.getPosition());
        getDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(segment.getId())});
    }

    public final void deleteAll(long downloadId) {
        // Removes every range of the download in one statement; nothing happens when it has none.
        getDatabase().delete(TABLE, "downloadId = ?", new String[]{String.valueOf(downloadId)});
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
