/*
 * Remembers torrent files that still have to be deleted, as one row per pair of torrent hash and
 * file path. insert writes all paths of one operation in a single transaction, loadAll regroups
 * the rows into one operation per hash, and delete drops every row of a hash once its files are
 * handled. The table has no key, so the same pair can be stored more than once.
 */
package megabyte.dm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.torrentmanager.pojo.TorrentRemoveOperation;

/**
 * Torrent files still to be deleted, one row per file, grouped by the torrent's hash.
 */
public final class TorrentRemoveOperationDao {
    private static final String TABLE = "torrent_remove_operation";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (hash TEXT NOT NULL, filePath TEXT NOT NULL)";

    private TorrentRemoveOperationDao() {
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE);
    }

    public final void insert(TorrentRemoveOperation operation) {
        SQLiteDatabase db = getDatabase();
        // All rows of the operation are written in one transaction: they are committed only when
        // the loop reaches setTransactionSuccessful, and an exception inside it ends the
        // transaction without a commit, so none of them stay.
        db.beginTransaction();
        try {
            for (String filePath : operation.getFilePaths()) {
                ContentValues values = new ContentValues();
                values.put("hash", operation.getHash());
                values.put("filePath", filePath);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final TorrentRemoveOperation[] loadAll() {
        Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
        // The table has no declared key, so rowid is SQLite's implicit row number; ordering by it
        // keeps paths in insertion order, and the LinkedHashMap keeps hashes in the order they
        // first appear.
        Cursor cursor = getDatabase().query(TABLE, new String[]{"hash", "filePath"}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // The first row of a hash creates its list and later rows append; rows (a, x), (b,
                // y), (a, z) give a with [x, z] and then b with [y].
                if (!files.containsKey(cursor.getString(0))) {
                    files.put(cursor.getString(0), new ArrayList<String>());
                }
                files.get(cursor.getString(0)).add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        List<TorrentRemoveOperation> operations = new ArrayList<TorrentRemoveOperation>();
        for (Map.Entry<String, List<String>> entry : files.entrySet()) {
            operations.add(new TorrentRemoveOperation(entry.getKey(), entry.getValue().toArray(new String[0])));
        }
        return operations.toArray(new TorrentRemoveOperation[0]);
    }

    public final void delete(String hash) {
        // Removes all rows of the hash at once, including those from more than one insert, which
        // loadAll had merged into one operation.
        getDatabase().delete(TABLE, "hash = ?", new String[]{hash});
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
