package megabyte.dm.activity.internal;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

/**
 * Gives access to the entries of a preference fragment and to the preferences they store.
 */
public final class PreferenceScreenBinder {

	private final PreferenceFragment fragment;

	public PreferenceScreenBinder(PreferenceFragment fragment) {
		this.fragment = fragment;
	}

	public final PreferenceGroup getPreferenceScreen() {
		return fragment.getPreferenceScreen();
	}

	public final Preference findPreference(String key) {
		return fragment.findPreference(key);
	}

	public final SharedPreferences getSharedPreferences() {
		return fragment.getPreferenceManager().getSharedPreferences();
	}
}
