/*
 * Keeps browser bookmarks in one table of the shared database that DatabaseHelper provides.
 * onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS statement, so either leaves an
 * existing table and its rows as they are. loadAll turns every row into a Bookmark, insert writes
 * one and stores the new row id back on it, and delete removes the row with that id, so a bookmark
 * must come from insert or loadAll before delete can reach its row.
 */
package megabyte.dm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.j.Bookmark;

/**
 * Bookmarks of the web browser: name, address and the path of the icon file.
 */
public final class BookmarksDao {
    private static final String TABLE = "bookmarks";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT NOT NULL, iconPath TEXT)";

    private BookmarksDao() {
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table has kept its columns; an older database only needs it created.
        db.execSQL(CREATE_TABLE);
    }

    public final List<Bookmark> loadAll() {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        // Columns are read back by position in the order of this array, so the indexes in the loop
        // must follow it; ordering by _id returns bookmarks in the order they were inserted.
        Cursor cursor = getDatabase().query(TABLE, new String[]{"_id", "name", "url", "iconPath"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                bookmarks.add(new Bookmark(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }

    /**
     * Stores the bookmark and gives it the new row's id.
     */
    public final void insert(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("name", bookmark.getName());
        values.put("url", bookmark.getUrl());
        values.put("iconPath", bookmark.getIconPath());
        // SQLiteDatabase.insert returns the new row id, or -1 when the row was not written, and
        // either value becomes the bookmark's id.
        bookmark.setId(getDatabase().insert(TABLE, null, values));
    }

    public final void delete(Bookmark bookmark) {
        getDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(bookmark.getId())});
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
