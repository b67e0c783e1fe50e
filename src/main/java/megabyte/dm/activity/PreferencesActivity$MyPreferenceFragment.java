package megabyte.dm.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import megabyte.dm.R;

public class PreferencesActivity$MyPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the preference hierarchy from the prefs resource when the fragment is created.
		addPreferencesFromResource(R.layout.prefs);
	}
}
