/*
 * Stores each DownloadInfo as one row of the "downloads" table in the shared database. toValues
 * builds the progress columns that insert and update share; insert adds name, url and path on top,
 * so update rewrites only status, error code, byte counts and the ranges flag and leaves name,
 * address and target path as first stored. loadAll reads every row in id order, and update and
 * delete find a row by the id that insert set. The engine reads this table once when it is created
 * and writes to it on each change of state and each progress report.
 */
package megabyte.dm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.downloadmanager.pojo.DownloadInfo;

/**
 * HTTP downloads: what was asked for, where it goes, and how far it got.
 */
public final class DownloadDao {
    private static final String TABLE = "downloads";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT NOT NULL, path TEXT NOT NULL,"
            + " status INTEGER, errorCode INTEGER, totalBytes INTEGER, bytesSoFar INTEGER, ranges INTEGER)";

    private DownloadDao() {
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table has kept its columns; an older database only needs it created.
        db.execSQL(CREATE_TABLE);
    }

    public final List<DownloadInfo> loadAll() {
        List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
        Cursor cursor = getDatabase().query(TABLE, new String[]{"_id", "name", "url", "path", "status", "errorCode",
                "totalBytes", "bytesSoFar", "ranges"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // The ranges flag is stored as 1 or 0 by toValues; any non-zero value reads back
                // as true.
                downloads.add(new DownloadInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getLong(6), cursor.getLong(7), cursor.getInt(8) != 0));
            }
        } finally {
            cursor.close();
        }
        return downloads;
    }

    /**
     * Stores the download and gives it the new row's id.
     */
    public final void insert(DownloadInfo download) {
        ContentValues values = toValues(download);
        values.put("name", download.getName());
        values.put("url", download.getUrl());
        values.put("path", download.getPath());
        // Until this call the download's id is whatever it was built with, and update and delete
        // match _id against it; an AUTOINCREMENT id starts at 1, so a download built with id 0
        // reaches no row before it is inserted.
        download.setId(getDatabase().insert(TABLE, null, values));
    }

    public final void update(DownloadInfo download) {
        // Only the columns from toValues change; a new name, url or path set on the object is not
        // written here.
        getDatabase().update(TABLE, toValues(download), "_id = ?", new String[]{String.valueOf(download.getId())});
    }

    public final void delete(DownloadInfo download) {
        getDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(download.getId())});
    }

    private static ContentValues toValues(DownloadInfo download) {
        ContentValues values = new ContentValues();
        values.put("status", download.getStatus());
        values.put("errorCode", download.getErrorCode());
        values.put("totalBytes", download.getTotalBytes());
        values.put("bytesSoFar", download.getBytesSoFar());
        // SQLite has no boolean column type, so the flag is kept as an integer and read back by
        // loadAll with != 0.
        values.put("ranges", download.isRangesSupported() ? 1 : 0);
        return values;
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
