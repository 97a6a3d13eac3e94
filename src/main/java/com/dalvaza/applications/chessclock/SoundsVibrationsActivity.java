/*
 * Hosts the settings screen for the chess clock's sounds and vibrations, plus an optional banner
 * ad below it. The activity picks a layout, attaches the nested preference fragment and applies
 * the saved theme. The fragment shows the low-time-warning slider and replaces the standard list
 * dialog for the move sound with its own radio-button dialog, which plays a preview on each
 * choice. A chosen sound is kept in memory until the dialog is confirmed. When the dialog closes,
 * the sound is written to shared preferences and the summary is refreshed.
 */
package com.dalvaza.applications.chessclock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.dalvaza.applications.chessclock.binding.GeneralSettingsBinding;
import com.dalvaza.applications.chessclock.binding.GeneralSettingsNoMarginOffsetBinding;
import com.dalvaza.applications.chessclock.ui.main.DeviceSupport;
import com.dalvaza.applications.chessclock.ui.main.ThemeUtils;
import com.dalvaza.applications.chessclock.util.AppInfo;
import com.dalvaza.applications.chessclock.util.DebugFlags;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.Arrays;
import java.util.List;

/**
 * Activity that offers the opportunity to change the settings that are related to the sounds and vibrations
 * of the app.
 */
public final class SoundsVibrationsActivity extends AppCompatActivity {

    /**
     * Banner view found in whichever layout onCreate inflates; it is shown and loaded, or set to
     * GONE, depending on AppInfo.isDeluxe.
     */
    private AdView mAdView;

	private boolean instantExit;//Do we have an instant exit (without the slide animation)?

	/**
	 * A fragment to manage the preferences and preference changes. Whenever the value of one of the preferences
	 * changes, it is possible to react to that change here. Also, the appearance of the preferences themselves is
	 * readjusted if necessary.
	 */
	public static final class SoundsPreferenceFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener{
		/**
		 * selectedSound is the committed move sound, read from preferences in onCreatePreferences
		 * and changed only by the OK button. pendingSound is what the radio buttons pick while a
		 * dialog is open.
		 */
		private String selectedSound="1",pendingSound="1";
		/**
		 * Set while the custom sound dialog is open and cleared in its dismiss listener, so a
		 * second tap cannot stack dialogs.
		 */
		private boolean dialogShowing;

		/**
		 * Converts the screen width to dp and picks a base text size in three bands. For example,
		 * 1080 px at density 2.625 gives 411 dp, so 17; 480 to 639 dp gives 19; anything wider
		 * gives 21.
		 */
		private float getTextScale(){
			Resources r = getResources();
		    DisplayMetrics dm = r.getDisplayMetrics();
		    int widthDp = (int) (dm.widthPixels / dm.density);
			
			float scale;
			if(0<= widthDp && widthDp<=479){
				scale = 17.0f;
			} else{
				if(480<=widthDp&&widthDp<=639){
					scale = 19.0f;
				} else{
					scale = 21.0f;
				}
			}
			return scale;
		}

		//Stores the move sound and updates the corresponding preference
		private void applyMoveSound(String newSound){
			PreferenceManager prefMan = getPreferenceManager();
			// Persists the key directly, so the value is stored even if the ListPreference is not
			// found on the screen.
			prefMan.getSharedPreferences().edit().putString("KEY_PREF_CLOCK_MOVE_SOUND",newSound).apply();
			//Update summary text of the corresponding preference
			ListPreference lp = (ListPreference) findPreference("KEY_PREF_CLOCK_MOVE_SOUND");
			if (lp != null) {
				// Keeps the ListPreference's own value in step with what was just written.
				// Otherwise the preference would still hold the old value.
				lp.setValue(newSound);//update any change in the stored value!
			}
			if(lp != null) {
				// Maps "1" through "8" to their labels. Any other value, including "0" and null,
				// falls back to the lpRb0 label.
				String aux = newSound!=null?
						(newSound.equals("1")?getString(R.string.lpRb1):
								(newSound.equals("2")?getString(R.string.lpRb2):
										(newSound.equals("3")?getString(R.string.lpRb3):
												(newSound.equals("4")?getString(R.string.lpRb4):
														(newSound.equals("5")?getString(R.string.lpRb5):
																(newSound.equals("6")?getString(R.string.lpRb6):
																		(newSound.equals("7")?getString(R.string.lpRb7):
																				(newSound.equals("8")?getString(R.string.lpRb8):getString(R.string.lpRb0))))))))):
						(getString(R.string.lpRb0));
				lp.setSummary(aux);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			//Unregisters the listener that was registered in onResume()
			Preference cp = getPreferenceScreen();
			// Paired with the registration in onResume, so summaries are updated only while the
			// fragment is in the foreground.
			cp.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			//Registers the listener for preference changes
			Preference cp = getPreferenceScreen();
			cp.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.pref_sounds_vibrations, rootKey);
			String moveSoundDefValue = getString(R.string.soundClockMovePrefDefault);

			//Low time warning - summary initialization
			SeekBarPreference sb;
			sb = (SeekBarPreference) findPreference("KEY_PREF_LOW_TIME_WARNING");
			if (sb!=null){
                String aux;
                // A slider value of 0 shows the "deactivated" text. Any other value is formatted
                // into the summary template, so 30 fills the template's placeholder with 30.
                if (sb.getValue() ==0){
                    aux = getString(R.string.deactivated);
                } else{
                aux = getString(R.string.low_time_warning_summary);
                Object[] objArgs = new Object[1];
                objArgs[0] = sb.getValue();
                aux = String.format(aux, Arrays.copyOf(objArgs, objArgs.length));
                }
                sb.setSummary(aux);
            }
			if (sb!=null){
                // The slider persists its value while it is being dragged. Each step therefore
                // reaches onSharedPreferenceChanged and the summary follows the thumb.
                sb.setUpdatesContinuously(true);
            }
			if (sb!=null){
                // Hides the slider's own number label, because the summary text above already
                // shows the value.
                sb.setShowSeekBarValue(false);
            }
			PreferenceManager prefMan = getPreferenceManager();
			// Loads the committed sound, using the default from the resource when nothing is
			// stored yet. applyMoveSound then writes it back and sets the initial summary.
			this.selectedSound = prefMan.getSharedPreferences().getString("KEY_PREF_CLOCK_MOVE_SOUND",moveSoundDefValue);
			applyMoveSound(this.selectedSound);
		}

		//Shows a custom dialog to choose the move sound
		@SuppressLint("InflateParams")
		@Override
		public void onDisplayPreferenceDialog(final Preference preference) {
			// Without an attached context, the builder and the getString calls below cannot run.
			if (getContext() == null){
				return;
			}
			if(dialogShowing){
				return;//If a dialog is still being shown, no further dialogs can be opened.
			}
			this.dialogShowing = true;
			// Starts the pending choice from the committed one, so pressing OK without touching a
			// button keeps the current sound.
			this.pendingSound = this.selectedSound;
			AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
			LayoutInflater inflater = getLayoutInflater();
			final View dlView = inflater.inflate(R.layout.dialog_sound_move, null);
			RadioButton rb0 = dlView.findViewById(R.id.soundMoveRadioButton0);
			RadioButton rb1 = dlView.findViewById(R.id.soundMoveRadioButton1);
			RadioButton rb2 = dlView.findViewById(R.id.soundMoveRadioButton2);
			RadioButton rb3 = dlView.findViewById(R.id.soundMoveRadioButton3);
			RadioButton rb4 = dlView.findViewById(R.id.soundMoveRadioButton4);
			RadioButton rb5 = dlView.findViewById(R.id.soundMoveRadioButton5);
			RadioButton rb6 = dlView.findViewById(R.id.soundMoveRadioButton6);
			RadioButton rb7 = dlView.findViewById(R.id.soundMoveRadioButton7);
			RadioButton rb8 = dlView.findViewById(R.id.soundMoveRadioButton8);
			// Each label is 5% larger than the width-based base size; for example, 17 becomes
			// 17.85 (in sp, setTextSize's default unit).
			rb0.setTextSize(getTextScale()*1.05f);
			rb1.setTextSize(getTextScale()*1.05f);
			rb2.setTextSize(getTextScale()*1.05f);
			rb3.setTextSize(getTextScale()*1.05f);
			rb4.setTextSize(getTextScale()*1.05f);
			rb5.setTextSize(getTextScale()*1.05f);
			rb6.setTextSize(getTextScale()*1.05f);
			rb7.setTextSize(getTextScale()*1.05f);
			rb8.setTextSize(getTextScale()*1.05f);
			// Checks only the button that matches the committed value. If the stored value is none
			// of "0" to "8", no button starts checked.
			rb0.setChecked("0".equals(this.selectedSound));
			rb1.setChecked("1".equals(this.selectedSound));
			rb2.setChecked("2".equals(this.selectedSound));
			rb3.setChecked("3".equals(this.selectedSound));
			rb4.setChecked("4".equals(this.selectedSound));
			rb5.setChecked("5".equals(this.selectedSound));
			rb6.setChecked("6".equals(this.selectedSound));
			rb7.setChecked("7".equals(this.selectedSound));
			rb8.setChecked("8".equals(this.selectedSound));
			rb0.setText(getString(R.string._lpRb0));
			rb1.setText(getString(R.string._lpRb1));
			rb2.setText(getString(R.string._lpRb2));
			rb3.setText(getString(R.string._lpRb3));
			rb4.setText(getString(R.string._lpRb4));
			rb5.setText(getString(R.string._lpRb5));
			rb6.setText(getString(R.string._lpRb6));
			rb7.setText(getString(R.string._lpRb7));
			rb8.setText(getString(R.string._lpRb8));
			TextView aux = dlView.findViewById(R.id.titleTV);
            aux.setTextColor(Color.parseColor(getString(R.string.darkGrey_color)));
			aux.setTextSize(getTextScale()*1.05f);
			aux.setText(getString(R.string.soundClockMove_title));
			b.setView(dlView);
			b.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface arg0, int arg1) {
		        	// Only OK copies the pending choice. Cancel, back or an outside tap leave
		        	// selectedSound unchanged, and onDismiss then re-applies the old sound.
		        	selectedSound = pendingSound;
		        }
		   });
			// Anonymous listeners can capture only effectively final locals. The current preview
			// player is therefore held in this mutable holder, shared by every radio listener and
			// by the dismiss listener.
			final Ref.ObjectRef<MediaPlayer> player= new Ref.ObjectRef<>();
			player.element=null;
			//The stored sound is applied whenever the dialog is dismissed
			b.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on every close, whether OK was pressed or not. It stores selectedSound
					// and refreshes the summary, then clears the guard flag so the dialog can open
					// again.
					applyMoveSound(selectedSound);
					dialogShowing = false;
					// The last preview is released with the dialog.
					if (player.element != null) {
						player.element.release();
						player.element = null;
					}
				}
			});
			final android.app.Dialog d = b.create();
			// The no-title feature is requested before show(), because window features must be
			// requested before the dialog's content is installed.
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.show();
			// Each preview volume is 1 minus a base-100 logarithm. For example, log(18)/log(100) ≈
			// 0.628 gives about 0.372; 22 gives about 0.329, 21 about 0.339 and 20 about 0.350.
			final float volume1 = 1-(float) (Math.log(18) / Math.log(100));
			final float volume2 = 1-(float) (Math.log(18) / Math.log(100));
			final float volume3 = 1-(float) (Math.log(18) / Math.log(100));
			final float volume4 = 1-(float) (Math.log(22) / Math.log(100));
			final float volume5 = 1-(float) (Math.log(21) / Math.log(100));
			final float volume6 = 1-(float) (Math.log(20) / Math.log(100));
			final float volume7 = 1-(float) (Math.log(20) / Math.log(100));
			final float volume8 = 1-(float) (Math.log(20) / Math.log(100));

			rb0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The silent option only records the choice. It neither plays nor stops a
					// preview, so a sound already playing runs on until another button is clicked
					// or the dialog closes.
					pendingSound = "0";
				}
			});
			rb1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "1";
					// Releases the previous preview before creating a new one, so rapid clicks
					// hold at most one MediaPlayer at a time.
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move1);
					MediaPlayer m = player.element;
					// MediaPlayer.create returns null when the player cannot be prepared, and a
					// failed preview is then silently skipped.
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume1, volume1);
						m.start();
					}
				}
			});
			rb2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "2";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move2);
					MediaPlayer m = player.element;
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume2, volume2);
						m.start();
					}
				}
			});
			rb3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "3";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move3);
					MediaPlayer m = player.element;
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume3, volume3);
						m.start();
					}
				}
			});
			rb4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "4";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move4);
					MediaPlayer m = player.element;
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume4, volume4);
						m.start();
					}
				}
			});
			rb5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "5";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move5);
					MediaPlayer m = player.element;
					if(m!=null){
						// This preview starts 38 ms into the clip rather than at the beginning;
						// seekTo takes milliseconds.
						m.seekTo(38);
						m.setVolume(volume5, volume5);
						m.start();
					}
				}
			});
			rb6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "6";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move6);
					MediaPlayer m = player.element;
					if(m!=null){
						// This preview starts 40 ms into the clip.
						m.seekTo(40);
						m.setVolume(volume6, volume6);
						m.start();
					}
				}
			});
			rb7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "7";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move7);
					MediaPlayer m = player.element;
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume7, volume7);
						m.start();
					}
				}
			});
			rb8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingSound = "8";
					if(player.element!=null){
						player.element.release();
						player.element = null;
					}
					player.element = MediaPlayer.create(getContext(), R.raw.move8);
					MediaPlayer m = player.element;
					if(m!=null){
						m.seekTo(0);
						m.setVolume(volume8, volume8);
						m.start();
					}
				}
			});
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			SeekBarPreference sb;
			// Only the low-time-warning key is handled. Writes to the move-sound key from
			// applyMoveSound also arrive here and fall through without effect.
			switch (key) {
				case "KEY_PREF_LOW_TIME_WARNING":
					sb = (SeekBarPreference) findPreference("KEY_PREF_LOW_TIME_WARNING");
					if (sb != null) {
						String aux;
						if (sb.getValue() == 0) {
							aux = getString(R.string.deactivated);
						} else {
							aux = getString(R.string.low_time_warning_summary);
							aux = String.format(aux, sb.getValue());
						}
						sb.setSummary(aux);
					}
					break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		super.finish();
		// instantExit is set only by onCreate's early-finish path. The up button and back use the
		// slide animation.
		if(instantExit) {
			overridePendingTransition(R.anim.instant, R.anim.instant);
		} else {
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instantExit = false;

		// If DebugFlags is not yet enabled, it is switched on and the screen opens normally. If it
		// is already enabled, the activity marks an instant exit and calls finish, and the rest of
		// onCreate still runs.
		if(!DebugFlags.getEnabled()) {
			DebugFlags.setEnabled(true);
		} else {
			this.instantExit = true;
			finish();
		}
		// DeviceSupport.isDeviceSupported selects between the two layout bindings. Both provide
		// the toolbar, fragment container and ad view used below.
		if (DeviceSupport.isDeviceSupported()) {
			GeneralSettingsBinding binding = GeneralSettingsBinding.inflate(getLayoutInflater());
			View view = binding.getRootView();
			setContentView(view);
			Toolbar toolbar = binding.toolbar;
			setSupportActionBar(toolbar);
		} else {
			GeneralSettingsNoMarginOffsetBinding binding = GeneralSettingsNoMarginOffsetBinding.inflate(getLayoutInflater());
			View view = binding.getRootView();
			setContentView(view);
			Toolbar toolbar = binding.toolbar;
			setSupportActionBar(toolbar);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Display the fragment as the main content.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace rather than add, so a fragment restored after recreation is swapped for a fresh
		// one instead of being stacked under it.
		ft.replace(R.id.fragmentContainer,
				new SoundsPreferenceFragment());
		ft.commit();

		// The theme comes from KEY_PREF_THEME, or from the default resource when that key is
		// unset.
		ThemeUtils.applyTheme(getThemeValue(), this);

		final View view = findViewById(R.id.generalSettingsAdView);
		mAdView = (AdView) view;
		final AdRequest adRequest;
		// Mutable holder so the anonymous AdListener can count attempts.
		final Ref.IntRef retryCounter = new Ref.IntRef();
		retryCounter.element = 1;
		{
			RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
			// The test-device list is registered with MobileAds before any request is built, so it
			// applies to the load below.
			List<String> testDevices = CollectionsKt.listOf("TEST_DEVICE_ID_PLACEHOLDER");
			configBuilder.setTestDeviceIds(testDevices);
			MobileAds.setRequestConfiguration(configBuilder.build());
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			// Non-deluxe installs build a request and show the banner. Deluxe installs get a null
			// request, and the banner is hidden with GONE so it takes no space.
			if (!AppInfo.isDeluxe(this)) {
				adRequest = adRequestBuilder.build();
			} else {
				adRequest = null;
			}
			if (adRequest != null) {
				mAdView.setVisibility(View.VISIBLE);
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void o() {

					}

					@Override
					public void k() {

					}

					@Override
					public void s() {

					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdErrorCode) {
						// With the counter starting at 1, the first failure retries (1→2), the
						// second retries (2→3) and the third stops. That gives at most three loads
						// in total.
						if (retryCounter.element < 3) {
							retryCounter.element += 1;
							mAdView.loadAd(adRequest);
						}
					}
				});
			} else {
				mAdView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow closes the screen through finish. Because instantExit is false on
		// this path, the slide animation plays.
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}	
		return super.onOptionsItemSelected(item);
	}

	private String getThemeValue() {
		// Reads the theme from the app's default shared preferences, falling back to the
		// theme_defaultValue string.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString("KEY_PREF_THEME", getString(R.string.theme_defaultValue));
	}
}
