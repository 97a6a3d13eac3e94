/*
 * Shows the stats screen: a toolbar with Up, and a ViewPager2 whose pages come from
 * StatsPagerAdapter. The theme is read from the default preferences and applied after the layout
 * is set, and Up finishes the activity.
 */
package com.dalvaza.applications.chessclock;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvaza.applications.chessclock.binding.StatsTabBinding;
import com.dalvaza.applications.chessclock.ui.main.StatsPagerAdapter;
import com.dalvaza.applications.chessclock.ui.main.ThemeUtils;

/**
 * Activity that shows the stats of the last game in a pager of one page.
 */
public final class StatsTabActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatsTabBinding binding = StatsTabBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		setSupportActionBar(binding.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		ViewPager2 viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(new StatsPagerAdapter(this));
		ThemeUtils.applyTheme(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("KEY_PREF_THEME", getString(R.string.theme_defaultValue)), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up returns to the caller by finishing; other items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
