/*
 * Walks a preference screen through PreferenceScreenBinder and writes each entry's current value
 * into its summary. updateAll recurses through nested groups from the root; update(key) refreshes
 * one entry, meant to run from the listener registered on the fragment's shared preferences
 * through registerChangeListener. List entries show their chosen label, check boxes on or off,
 * text entries their text, and the download directory entry the value from Settings; entries of
 * any other kind keep the summary they already had.
 */
package megabyte.dm.activity.internal;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.InputType;

import megabyte.dm.R;
import megabyte.dm.settings.Settings;

/**
 * Shows the current value of each preference entry as its summary.
 */
public final class PreferenceSynchronizer {

	private final PreferenceScreenBinder binder;
	private final Resources resources;

	public PreferenceSynchronizer(PreferenceScreenBinder binder, Resources resources) {
		this.binder = binder;
		this.resources = resources;
	}

	public final void updateAll() {
		updateGroup(binder.getPreferenceScreen());
	}

	/**
	 * A key without an entry on the screen, such as one stored by other code, is ignored.
	 */
	public final void update(String key) {
		Preference preference = binder.findPreference(key);
		if (preference != null) {
			update(preference);
		}
	}

	public final void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		binder.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	private void updateGroup(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				// Nested categories and sub-screens are walked in turn, so entries at any depth
				// are updated; the groups' own summaries are left as they are.
				updateGroup((PreferenceGroup) preference);
			} else {
				update(preference);
			}
		}
	}

	private void update(Preference preference) {
		CharSequence summary;
		if (preference instanceof ListPreference) {
			// getEntry gives the label of the chosen value, or null when the stored value matches
			// no entry, which then shows as prefsNotSet.
			summary = ((ListPreference) preference).getEntry();
		} else if (preference instanceof CheckBoxPreference) {
			summary = resources.getString(((CheckBoxPreference) preference).isChecked() ? R.string.prefsOn : R.string.prefsOff);
		} else if (preference instanceof EditTextPreference) {
			EditTextPreference editText = (EditTextPreference) preference;
			summary = editText.getText();
			// A password shows only as many dots as it has characters.
			if (summary != null && (editText.getEditText().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
				summary = summary.toString().replaceAll(".", "\u2022");
			}
		} else if ("downlaodDirectoryRoot".equals(preference.getKey())) {
			// This entry is matched by its key exactly as spelled here, and its value comes from
			// Settings rather than from the preference itself.
			summary = Settings.getDownloadDirectoryRoot();
		} else {
			return;
		}
		// A null or empty value, such as a text entry never filled in, shows the prefsNotSet text
		// instead of a blank line.
		preference.setSummary(summary == null || summary.length() == 0 ? resources.getString(R.string.prefsNotSet) : summary);
	}
}
