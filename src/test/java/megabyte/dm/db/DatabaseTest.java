/*
 * Checks that starting MainActivity creates the app's SQLite tables. It also checks that a second
 * start, after the shared helper is closed, finds exactly the same tables, with none added or
 * dropped.
 */
package megabyte.dm.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import megabyte.dm.activity.MainActivity;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void firstStartCreatesTablesAndSecondStartFindsThem() {
		Robolectric.buildActivity(MainActivity.class).setup();
		List<String> tables = tables();
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList("downloads", "download_threads", "bookmarks",
				"torrent_unresolved_metadata", "torrent_remove_operation")));
		// Closing the shared helper makes the second start open the stored database again.
		DatabaseHelper.getInstance().close();

		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(tables, tables());
	}

	/**
	 * Lists every table name from sqlite_master, ordered by name, so two calls can be compared as
	 * plain lists.
	 */
	private static List<String> tables() {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		return tables;
	}
}
