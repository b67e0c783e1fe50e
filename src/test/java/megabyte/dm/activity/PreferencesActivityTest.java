/*
 * Opens PreferencesActivity and checks that each preference summary shows its current value, that
 * changes made through the preference objects reach the Settings getters, and that tapping the
 * download directory row starts the directory chooser.
 */
package megabyte.dm.activity;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import megabyte.dm.settings.Settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	@Test
	public void summariesFollowValuesAndDirectoryEntryOpensChooser() {
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(megabyte.dm.R.id.content_frame);
		// Runs the posted work so the fragment's preferences and summaries are in place before
		// they are read.
		shadowOf(getMainLooper()).idle();
		assertEquals("Preferences", activity.getTitle().toString());

		ListPreference parallel = (ListPreference) fragment.findPreference("maxParallelDownloads");
		// Default values: 2 parallel downloads, the Light theme and DHT on, with the directory
		// summary equal to the stored root.
		assertEquals("2", parallel.getSummary().toString());
		assertEquals(Settings.getDownloadDirectoryRoot(), fragment.findPreference("downlaodDirectoryRoot").getSummary());
		assertEquals("Light", fragment.findPreference("theme").getSummary().toString());

		parallel.setValue("4");
		((EditTextPreference) fragment.findPreference("torrentPort")).setText("7000");
		CheckBoxPreference dht = (CheckBoxPreference) fragment.findPreference("torrentDhtEnableCheckBox");
		assertEquals("On", dht.getSummary());
		dht.setChecked(false);
		// Runs the work posted by the three changes before checking that the summaries and
		// Settings now read 4, 7000 and Off.
		shadowOf(getMainLooper()).idle();
		assertEquals("4", parallel.getSummary().toString());
		assertEquals(4, Settings.getMaxParallelDownloads());
		assertEquals("7000", fragment.findPreference("torrentPort").getSummary());
		assertEquals(7000, Settings.getTorrentPort());
		assertEquals("Off", dht.getSummary());
		assertFalse(Settings.isTorrentDhtEnabled());

		// Tapping the download directory row opens the directory chooser.
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		Preference directory = fragment.findPreference("downlaodDirectoryRoot");
		// Looks for the list position whose adapter item is that preference object, since its
		// position in the list is not fixed by this test, and clicks it there.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == directory) {
				list.performItemClick(null, i, adapter.getItemId(i));
			}
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The chooser is DownloadDirectoryChangeActivity, started by class name.
		assertEquals(DownloadDirectoryChangeActivity.class.getName(), started.getComponent().getClassName());
	}
}
