/*
 * Lets the user build or edit one clock preset, held as a dash-joined signature of ten fields that
 * onCreate splits into the fields array. The preset comes from the saved-data file when
 * KEY_EDITING_PRESET names one, otherwise from DEFAULT_PRESET. Each button opens askValue, which
 * converts between stored milliseconds or moves and whole units, writes the field and calls
 * showValues to redraw every label from fields. Up joins the array back into a signature under
 * KEY_CLOCK_SIGNATURE_PRESET_NEW.
 */
package com.dalvaza.applications.chessclock;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.dalvaza.applications.chessclock.binding.ClockSettingsBinding;
import com.dalvaza.applications.chessclock.binding.ClockSettingsContentBinding;
import com.dalvaza.applications.chessclock.ui.main.ThemeUtils;

/**
 * Activity that sets the mode, times, increment and stages of the preset being created or edited.
 * Up hands the preset to the presets screen as KEY_CLOCK_SIGNATURE_PRESET_NEW; Back drops it.
 */
public final class ClockSettingsActivity extends AppCompatActivity {

	/**
	 * The trailing dash yields no eleventh element, since String.split drops trailing empty
	 * strings; onOptionsItemSelected appends the same dash when saving.
	 */
	private static final String DEFAULT_PRESET = "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-";
	/**
	 * Ordered like the items of the increment dialog, so the chosen index maps straight to a type.
	 */
	private static final String[] INCREMENT_TYPES = {"delay", "bronstein", "fisher"};

	// The signature fields: mode, player 1 ms, player 2 ms, increment type, increment ms, stage 1
	// moves, stage 2 moves, stage 1 ms, stage 2 ms, stage 3 ms.
	private String[] fields;
	private ClockSettingsContentBinding content;
	private CheckBox sameTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClockSettingsBinding binding = ClockSettingsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		setSupportActionBar(binding.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		ThemeUtils.applyTheme(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("KEY_PREF_THEME", getString(R.string.theme_defaultValue)), this);

		// A nonzero editing key is the index of the edited preset; 0 means a new preset.
		SharedPreferences savedData = getSharedPreferences(getString(R.string.savedDataFile), MODE_PRIVATE);
		int editing = savedData.getInt("KEY_EDITING_PRESET", 0);
		// If no signature is saved under that index, the default preset is used instead.
		fields = (editing == 0 ? DEFAULT_PRESET
				: savedData.getString("KEY_CLOCK_SIGNATURE_PRESET_" + editing, DEFAULT_PRESET)).split("-");
		content = binding.content;
		sameTime = findViewById(R.id.switchSameTimeForPlayer2);
		// Equal player times start the box checked; while it is checked, showValues keeps
		// fields[2] a copy of fields[1] and disables the player 2 button.
		sameTime.setChecked(fields[1].equals(fields[2]));
		sameTime.setOnCheckedChangeListener((button, checked) -> showValues());
		RadioGroup modes = findViewById(R.id.radioGroupMode);
		// Checked before the listener is attached, so loading the preset neither rewrites
		// fields[0] nor redraws; a mode that is neither fide nor hourglass shows as classic.
		modes.check("fide".equals(fields[0]) ? R.id.radioButtonFIDE
				: "hourglass".equals(fields[0]) ? R.id.radioButtonHourglass : R.id.radioButtonClassic);
		modes.setOnCheckedChangeListener((group, id) -> {
			// Any button other than FIDE or hourglass maps to classic.
			fields[0] = id == R.id.radioButtonFIDE ? "fide" : id == R.id.radioButtonHourglass ? "hourglass" : "classic";
			showValues();
		});
		// Indices follow the field order above; times are edited in minutes, and stage move counts
		// use unit 1, as plain counts.
		content.setTimeForPlayer1Button.setOnClickListener(v -> askValue(1, 60000));
		content.setTimeForPlayer2Button.setOnClickListener(v -> askValue(2, 60000));
		content.setStage1MovesButton.setOnClickListener(v -> askValue(5, 1));
		content.setStage2MovesButton.setOnClickListener(v -> askValue(6, 1));
		content.setStage1TimeButton.setOnClickListener(v -> askValue(7, 60000));
		content.setStage2TimeButton.setOnClickListener(v -> askValue(8, 60000));
		content.setStage3TimeButton.setOnClickListener(v -> askValue(9, 60000));
		// The increment type is chosen first, then its seconds.
		content.setIncrementButton.setOnClickListener(v -> new AlertDialog.Builder(this)
				.setItems(new CharSequence[]{getString(R.string.simpleDelay_), getString(R.string.bronstein_),
						getString(R.string.fisher_)}, (dialog, which) -> {
					fields[3] = INCREMENT_TYPES[which];
					showValues();
					// The increment is stored in ms but asked in seconds, so entering 5 stores
					// 5000.
					askValue(4, 1000);
				})
				.show());
		showValues();
	}

	// Lets the user enter a field as a whole number of units (minutes, seconds or moves).
	private void askValue(final int field, final long unit) {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Integer division drops the remainder: 90000 ms shows as 1 minute, and confirming it
		// stores 60000.
		input.setText(String.valueOf(Long.parseLong(fields[field]) / unit));
		new AlertDialog.Builder(this)
				.setTitle(unit == 60000 ? R.string.minutes : unit == 1000 ? R.string.seconds : R.string.moves)
				.setView(input)
				.setPositiveButton(R.string.OK, (dialog, which) -> {
					// Empty input, like Cancel, leaves the field unchanged.
					if (input.length() > 0) {
						fields[field] = String.valueOf(Long.parseLong(input.getText().toString()) * unit);
						showValues();
					}
				})
				.setNegativeButton(R.string.CANCEL, null)
				.show();
	}

	private void showValues() {
		// Runs before the labels are set, so the player 2 label already shows the copied time.
		if (sameTime.isChecked()) {
			fields[2] = fields[1];
		}
		content.setTimeForPlayer2Button.setEnabled(!sameTime.isChecked());
		content.setTimeForPlayer1Button.setText(time(fields[1]));
		content.setTimeForPlayer2Button.setText(time(fields[2]));
		// A zero increment shows only the no-increment label, whatever type fields[3] holds.
		content.setIncrementButton.setText("0".equals(fields[4]) ? getString(R.string.noIncrement)
				: getString("delay".equals(fields[3]) ? R.string.simpleDelay_
						: "bronstein".equals(fields[3]) ? R.string.bronstein_ : R.string.fisher_) + time(fields[4]));
		content.setStage1MovesButton.setText(fields[5]);
		content.setStage2MovesButton.setText(fields[6]);
		content.setStage1TimeButton.setText(time(fields[7]));
		content.setStage2TimeButton.setText(time(fields[8]));
		content.setStage3TimeButton.setText(time(fields[9]));
		// Only fide uses the stage layout; classic and hourglass share the classic layout.
		boolean fide = "fide".equals(fields[0]);
		findViewById(R.id.constraint_layout_classic).setVisibility(fide ? View.GONE : View.VISIBLE);
		findViewById(R.id.constraint_layout_fide).setVisibility(fide ? View.VISIBLE : View.GONE);
	}

	// Milliseconds as hours, minutes and seconds, e.g. 90000 gives "1m30s"; zero parts are left out.
	private String time(String millis) {
		long ms = Long.parseLong(millis);
		// Hours are not wrapped, and whole parts are dropped: 3900000 ms gives 1 hour, 5 minutes
		// and 0 seconds, so only hours and minutes are shown.
		long h = ms / 3600000, m = ms / 60000 % 60, s = ms / 1000 % 60;
		// Seconds are kept when nonzero or when the total is under a minute, so a zero time still
		// shows a seconds part instead of an empty string.
		return (h > 0 ? h + getString(R.string.h) : "") + (m > 0 ? m + getString(R.string.m) : "")
				+ (s > 0 || ms < 60000 ? s + getString(R.string.s) : "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getSharedPreferences(getString(R.string.savedDataFile), MODE_PRIVATE).edit()
					.putString("KEY_CLOCK_SIGNATURE_PRESET_NEW", String.join("-", fields) + "-").apply();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
