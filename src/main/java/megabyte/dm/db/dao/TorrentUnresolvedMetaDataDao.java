/*
 * Remembers torrents whose metadata is still pending, as the native torrent id together with the
 * URI the torrent was added from. insert adds one row per call, delete drops every row of one
 * torrent id, loadAll rebuilds a TorrentId from each stored number, and deleteAll empties the
 * table.
 */
package megabyte.dm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import megabyte.dm.db.DatabaseHelper;
import megabyte.dm.torrentmanager.pojo.TorrentId;
import megabyte.dm.torrentmanager.pojo.UnresolvedTorrentMetaData;

/**
 * Torrents whose metadata has not arrived yet, with the URI to add them from again at the next start.
 */
public final class TorrentUnresolvedMetaDataDao {
    private static final String TABLE = "torrent_unresolved_metadata";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (torrentId INTEGER NOT NULL, torrentUri TEXT NOT NULL)";

    private TorrentUnresolvedMetaDataDao() {
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE);
    }

    public final void insert(UnresolvedTorrentMetaData metaData) {
        ContentValues values = new ContentValues();
        values.put("torrentId", metaData.getTorrentId().getNativeTorrentId());
        values.put("torrentUri", metaData.getTorrentUri());
        // torrentId is not unique, so inserting the same torrent twice leaves two rows, and delete
        // then removes both.
        getDatabase().insert(TABLE, null, values);
    }

    public final void delete(TorrentId torrentId) {
        getDatabase().delete(TABLE, "torrentId = ?", new String[]{String.valueOf(torrentId.getNativeTorrentId())});
    }

    public final List<UnresolvedTorrentMetaData> loadAll() {
        List<UnresolvedTorrentMetaData> entries = new ArrayList<UnresolvedTorrentMetaData>();
        // No order is given, so entries come back in whatever order SQLite returns them.
        Cursor cursor = getDatabase().query(TABLE, new String[]{"torrentId", "torrentUri"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                entries.add(new UnresolvedTorrentMetaData(new TorrentId(cursor.getLong(0)), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    public final void deleteAll() {
        // A null where clause deletes every row of the table.
        getDatabase().delete(TABLE, null, null);
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
