/*
 * Shows the general preferences from pref_general_settings in a preference fragment, under a
 * toolbar whose layout depends on DeviceSupport. onCreate builds the screen, onResume clears the
 * DebugFlags switch each time the screen comes back to the front, and Up simply finishes.
 */
package com.dalvaza.applications.chessclock;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.dalvaza.applications.chessclock.binding.GeneralSettingsBinding;
import com.dalvaza.applications.chessclock.binding.GeneralSettingsNoMarginOffsetBinding;
import com.dalvaza.applications.chessclock.ui.main.DeviceSupport;
import com.dalvaza.applications.chessclock.ui.main.ThemeUtils;
import com.dalvaza.applications.chessclock.util.DebugFlags;

/**
 * Activity with the general settings (theme, kings, player names) and the way to the sounds and
 * vibrations settings.
 */
public final class GeneralSettingsActivity extends AppCompatActivity {

	/**
	 * Public and static so the fragment manager can recreate it by its class after the activity is
	 * rebuilt.
	 */
	public static final class GeneralPreferenceFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.pref_general_settings, rootKey);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both bindings give a toolbar, so the steps after this branch don't depend on which
		// layout was chosen.
		if (DeviceSupport.isDeviceSupported()) {
			GeneralSettingsBinding binding = GeneralSettingsBinding.inflate(getLayoutInflater());
			setContentView(binding.getRootView());
			setSupportActionBar(binding.toolbar);
		} else {
			GeneralSettingsNoMarginOffsetBinding binding = GeneralSettingsNoMarginOffsetBinding.inflate(getLayoutInflater());
			setContentView(binding.getRootView());
			setSupportActionBar(binding.toolbar);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Uses replace, not add, so a fragment restored after recreation is swapped out and the
		// container keeps one fragment.
		ft.replace(R.id.fragmentContainer, new GeneralPreferenceFragment());
		ft.commit();
		// The theme key falls back to the theme_defaultValue resource when it has never been set.
		ThemeUtils.applyTheme(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("KEY_PREF_THEME", getString(R.string.theme_defaultValue)), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the sounds and vibrations screen open again after coming back from it.
		DebugFlags.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Finishes rather than navigating up, returning to whatever screen started this one.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
