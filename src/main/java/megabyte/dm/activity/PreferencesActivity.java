/*
 * The settings screen shows the prefs resource in a fragment and keeps each preference entry in
 * step with its stored value. onCreate commits the fragment, then builds a PreferenceSynchronizer
 * over it and refreshes every entry. It then registers this activity for preference changes. A
 * theme change recreates the activity; any other key refreshes only that entry.
 */
package megabyte.dm.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import megabyte.dm.R;
import megabyte.dm.activity.internal.PreferenceScreenBinder;
import megabyte.dm.activity.internal.PreferenceSynchronizer;
import megabyte.dm.support.ThemeApplier;
import megabyte.dm.support.ThemeUtil;

/**
 * PreferenceFragment and recreate both need HONEYCOMB or later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PreferencesActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private PreferenceSynchronizer preferenceSynchronizer;
	private MyPreferenceFragment preferenceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_activity);

		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);

		ThemeApplier.styleActionBar(getSupportActionBar());

		preferenceFragment = new MyPreferenceFragment();
		getFragmentManager().beginTransaction().replace(R.id.content_frame, preferenceFragment).commit();
		// Runs the transaction right away so the fragment's onCreate has loaded the preferences
		// before the binder and synchronizer read them.
		getFragmentManager().executePendingTransactions();

		preferenceSynchronizer = new PreferenceSynchronizer(new PreferenceScreenBinder(preferenceFragment), getResources());
		preferenceSynchronizer.updateAll();
		// Registration goes through the synchronizer, while removal in onDestroy goes through the
		// fragment's SharedPreferences.
		preferenceSynchronizer.registerChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The theme is applied in onCreate, so recreating is how a new theme takes effect.
		if (key.equals("theme")) {
			recreate();
		} else {
			preferenceSynchronizer.update(key);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		preferenceFragment.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	public static class MyPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preference hierarchy is loaded from R.layout.prefs.
			addPreferencesFromResource(R.layout.prefs);
		}
	}
}
