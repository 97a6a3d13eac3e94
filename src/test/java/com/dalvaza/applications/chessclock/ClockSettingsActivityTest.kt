/*
 * Drives the clock settings screen under Robolectric, both on its own and as opened from the
 * presets screen, and checks what it shows and what it writes back. A session is either seeded in
 * the saved preferences (KEY_EDITING_PRESET plus that preset's signature) or started from the
 * intent the presets screen fires. Values are typed into the screen's number dialogs, and leaving
 * with the toolbar's Up stores the built signature under KEY_CLOCK_SIGNATURE_PRESET_NEW. Pausing
 * and resuming the presets screen then makes it take that result into its list, while Back leaves
 * the list as it was.
 */
package com.dalvaza.applications.chessclock

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ClockSettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default "void" only comes back when the key is absent, so a "void" result means the
     * screen stored nothing. A signature reads mode-time1-time2-increment type-increment-stage 1
     * moves-stage 2 moves-stage 1 time-stage 2 time-stage 3 time, with times in milliseconds.
     */
    private val newSignature get() = saved.getString("KEY_CLOCK_SIGNATURE_PRESET_NEW", "void")


    // Builds the clock settings screen from the intent the presets screen started.
    private fun PresetActivity.openedClockSettings(): ClockSettingsActivity =
        Robolectric.buildActivity(ClockSettingsActivity::class.java, shadowOf(this).nextStartedActivity)
            .setup().get().also { idle() }

    // Opens the screen as Edit leaves it for preset `editing` holding `signature` (0: a new preset).
    private fun clockSettings(editing: Int = 0, signature: String? = null): ClockSettingsActivity {
        // Passing a null signature removes the key, so clockSettings() with no arguments leaves no
        // preset 0 stored and the screen opens on its defaults.
        saved.edit().putInt("KEY_EDITING_PRESET", editing).putString("KEY_CLOCK_SIGNATURE_PRESET_$editing", signature).apply()
        return Robolectric.buildActivity(ClockSettingsActivity::class.java).setup().get()
    }

    private fun ClockSettingsActivity.text(id: Int) = findViewById<Button>(id).text.toString()

    // Clicks a set button and enters the number in its dialog.
    private fun ClockSettingsActivity.set(id: Int, value: String) {
        findViewById<Button>(id).performClick()
        enter(value)
    }

    /**
     * Acts on whichever AlertDialog opened last, so it must follow the click that opened it. The
     * number is typed in the unit the button shows: "3" on a minutes button becomes 3m. idle()
     * then lets the work posted by the confirmation update the labels.
     */
    private fun enter(value: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText(value)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun ClockSettingsActivity.up() {
        val toolbar = findViewById<Toolbar>(R.id.toolbarClock)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
    }

    /**
     * Pausing and resuming the presets screen makes it read back what clock settings stored;
     * idle(1000) lets work it posted with a delay run before the rows are read.
     */
    private fun ActivityController<PresetActivity>.comeBack() = pause().resume().get().also { idle(1000) }

    @Test
    fun plusOpensTheDefaultsAndUpAddsTheNewPresetFirst() {
        val presets = startPresets()
        presets.get().findViewById<View>(R.id.fab).performClick()
        val clock = presets.get().openedClockSettings()
        // A new preset opens on the defaults: 5 minutes and no increment.
        assertEquals("5m", clock.text(R.id.setTimeForPlayer1Button))
        assertEquals("No increment", clock.text(R.id.setIncrementButton))

        clock.set(R.id.setTimeForPlayer1Button, "3")
        clock.findViewById<Button>(R.id.setIncrementButton).performClick()
        // Item 2 of the increment type list selects Fischer, and a second dialog then asks for the
        // seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        enter("2")
        assertEquals("Fischer 2s", clock.text(R.id.setIncrementButton))
        clock.up()

        assertTrue(clock.isFinishing)
        val list = presets.comeBack()
        // The new preset goes first. That makes seven rows: the old row 1 (Blitz) moves to row 2,
        // and the old row 6 (FIDE) ends up at row 7.
        assertEquals(7, list.shownRows())
        assertEquals("Blitz | Fischer 2s\n3m vs 3m", list.label(1))
        assertEquals("Blitz | No increment\n5m vs 5m", list.label(2))
        assertEquals("FIDE | Fischer 30s\n(40)1h40m  (20)50m  (∞)15m", list.label(7))
    }

    @Test
    fun editOpensTheCheckedPresetAndUpReplacesItInPlace() {
        val presets = startPresets()
        // A long press enters selection mode with preset 2 checked, so Edit acts on it.
        presets.get().view("preset#", 2).performLongClick()
        presets.get().onOptionsItemSelected(RoboMenuItem(R.id.edit))
        val clock = presets.get().openedClockSettings()
        assertEquals("10m", clock.text(R.id.setTimeForPlayer1Button))
        assertEquals("Fischer 10s", clock.text(R.id.setIncrementButton))

        clock.set(R.id.setTimeForPlayer1Button, "20")
        clock.up()

        val list = presets.comeBack()
        // Editing keeps the count at six and rewrites row 2 only: 10m becomes 20m, the Fischer 10s
        // increment stays, and the rows around it are untouched.
        assertEquals(6, list.shownRows())
        assertEquals("Blitz | No increment\n5m vs 5m", list.label(1))
        assertEquals("Rapid | Fischer 10s\n20m vs 20m", list.label(2))
        assertEquals("Bullet | Fischer 1s\n2m vs 2m", list.label(4))
    }

    @Test
    fun backStoresNothingForANewOrAnEditedPreset() {
        val presets = startPresets()
        presets.get().findViewById<View>(R.id.fab).performClick()
        val created = presets.get().openedClockSettings()
        created.set(R.id.setTimeForPlayer1Button, "3")
        created.onBackPressed()
        assertTrue(created.isFinishing)
        // Back leaves the result slot empty.
        assertEquals("void", newSignature)

        presets.comeBack().view("preset#", 2).performLongClick()
        presets.get().onOptionsItemSelected(RoboMenuItem(R.id.edit))
        val edited = presets.get().openedClockSettings()
        edited.set(R.id.setTimeForPlayer1Button, "20")
        edited.onBackPressed()

        val list = presets.comeBack()
        assertEquals(6, list.shownRows())
        assertEquals("Blitz | No increment\n5m vs 5m", list.label(1))
        assertEquals("Rapid | Fischer 10s\n10m vs 10m", list.label(2))
        // Once the presets screen has resumed, KEY_EDITING_PRESET is back to 0.
        assertEquals(0, saved.getInt("KEY_EDITING_PRESET", -1))
    }

    @Test
    fun sameTimeForPlayer2KeepsPlayer2EqualToPlayer1UntilUnchecked() {
        // Preset 1 holds 300000 ms against 180000 ms, so the screen opens on 5m vs 3m with the
        // same-time box unchecked.
        val clock = clockSettings(1, "classic-300000-180000-delay-0-40-20-6000000-3000000-900000-")
        val same = clock.findViewById<CheckBox>(R.id.switchSameTimeForPlayer2)
        assertFalse(same.isChecked)
        assertEquals("3m", clock.text(R.id.setTimeForPlayer2Button))

        // Checking the box copies player 1's 5m into player 2 and disables player 2's button.
        // While it stays checked, setting player 1 to 7 moves player 2 to 7m as well.
        same.performClick()
        assertEquals("5m", clock.text(R.id.setTimeForPlayer2Button))
        assertFalse(clock.findViewById<Button>(R.id.setTimeForPlayer2Button).isEnabled)
        clock.set(R.id.setTimeForPlayer1Button, "7")
        assertEquals("7m", clock.text(R.id.setTimeForPlayer2Button))

        same.performClick()
        clock.set(R.id.setTimeForPlayer2Button, "2")
        clock.up()
        // 7m and 2m become 420000 and 120000 ms. Even when editing preset 1, the result goes to
        // the NEW slot.
        assertEquals("classic-420000-120000-delay-0-40-20-6000000-3000000-900000-", newSignature)
    }

    @Test
    fun modeButtonsSwitchTheSectionAndTheModeWrittenIntoTheSignature() {
        val fide = clockSettings()
        val classicSection = fide.findViewById<View>(R.id.constraint_layout_classic)
        val fideSection = fide.findViewById<View>(R.id.constraint_layout_fide)
        // The classic section shows first; the FIDE radio button swaps which of the two sections
        // is gone.
        assertEquals(View.GONE, fideSection.visibility)
        fide.findViewById<View>(R.id.radioButtonFIDE).performClick()
        assertEquals(View.GONE, classicSection.visibility)
        assertEquals(View.VISIBLE, fideSection.visibility)
        assertEquals("1h40m", fide.text(R.id.setStage1TimeButton))
        fide.set(R.id.setStage1MovesButton, "30")
        fide.set(R.id.setStage3TimeButton, "10")
        fide.up()
        // Stage 1 moves of 30 and a stage 3 of 10 minutes (600000 ms) replace the defaults of 40
        // and 900000. Every other field keeps its default, including player times of 300000 ms.
        assertEquals("fide-300000-300000-delay-0-30-20-6000000-3000000-600000-", newSignature)

        val hourglass = clockSettings(6, "fide-300000-300000-fisher-30000-40-20-6000000-3000000-900000-")
        assertTrue(hourglass.findViewById<RadioButton>(R.id.radioButtonFIDE).isChecked)
        // Switching a FIDE preset to hourglass shows the classic section again and changes only
        // the mode word. The Fischer 30000 increment and all stage fields carry over.
        hourglass.findViewById<View>(R.id.radioButtonHourglass).performClick()
        assertEquals(View.VISIBLE, hourglass.findViewById<View>(R.id.constraint_layout_classic).visibility)
        hourglass.up()
        assertEquals("hourglass-300000-300000-fisher-30000-40-20-6000000-3000000-900000-", newSignature)
    }

    @Test
    fun plusOpensTheScreenUpToElevenPresetsAndShowsTheToasterAtTwelve() {
        val editor = saved.edit()
        // Flags 2 to 11 give eleven presets, one under the limit, so plus still starts clock
        // settings.
        for (i in 2..11) editor.putBoolean("KEY_IS_PRESET_$i", true)
        editor.apply()
        val eleven = startPresets().get()
        eleven.findViewById<View>(R.id.fab).performClick()
        assertEquals(ClockSettingsActivity::class.java.name, shadowOf(eleven).nextStartedActivity.component!!.className)

        // With flag 12, all twelve slots are shown, and plus shows the maxPresetsReached toaster
        // instead of starting anything.
        saved.edit().putBoolean("KEY_IS_PRESET_12", true).apply()
        val twelve = startPresets().get()
        assertEquals(12, twelve.shownRows())
        twelve.findViewById<View>(R.id.fab).performClick()
        assertNull(shadowOf(twelve).nextStartedActivity)
        assertEquals(app.getString(R.string.maxPresetsReached), twelve.findViewById<TextView>(R.id.presetToasterView).text)
    }
}
