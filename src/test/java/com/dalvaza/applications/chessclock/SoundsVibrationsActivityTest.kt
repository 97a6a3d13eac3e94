/*
 * Tests the sounds and vibrations screen under Robolectric, together with the general settings
 * screen that opens it. Preference rows are found by title; the move sound is chosen through its
 * radio dialog and the low time warning through taps on its seek bar. Results are read from the
 * default shared preferences and from the row summaries. The screen closes at once when started a
 * second time before general settings is created or resumed again, so tests that start it
 * repeatedly build or resume settings in between.
 */
package com.dalvaza.applications.chessclock

import android.app.Activity
import android.app.AlertDialog
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.dalvaza.applications.chessclock.util.DebugFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
class SoundsVibrationsActivityTest {

    /**
     * The default shared preferences, where these settings keep KEY_PREF_CLOCK_MOVE_SOUND and
     * KEY_PREF_LOW_TIME_WARNING.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    // A new process starts with the guard off; it is static, so clear what earlier tests left.
    @Before
    fun freshProcess() = DebugFlags.setEnabled(false)


    /**
     * Creating general settings lets the next start() open instead of closing at once.
     */
    private fun settings(): ActivityController<GeneralSettingsActivity> =
        Robolectric.buildActivity(GeneralSettingsActivity::class.java).setup().also { idle() }

    private fun start(): SoundsVibrationsActivity =
        Robolectric.buildActivity(SoundsVibrationsActivity::class.java).setup().get().also { idle() }

    // The row with this title in a preference list.
    private fun Activity.row(title: String): ViewGroup {
        // Same walk as the general settings rows: container, then fragment root, then list. Titles
        // are each row's child 0, and summary() reads child 1.
        val list = (findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(0) as TextView).text == title }
    }

    private fun Activity.summary(title: String) = (row(title).getChildAt(1) as TextView).text.toString()

    // Opens the move sound dialog, taps sound n and closes it with OK or Back.
    private fun SoundsVibrationsActivity.chooseSound(n: Int, ok: Boolean) {
        row("Move sound").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Radio button n is looked up as soundMoveRadioButton$n inside the dialog's own views.
        dialog.findViewById<TextView>(resources.getIdentifier("soundMoveRadioButton$n", "id", packageName)).performClick()
        // OK keeps the tapped sound; Back cancels the dialog.
        if (ok) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() else dialog.onBackPressed()
        idle()
    }

    // Taps the low-time warning bar at this fraction of its track.
    private fun SoundsVibrationsActivity.tapWarning(fraction: Float) {
        val bar = row("Low time warning").getChildAt(2).let { (it as ViewGroup).getChildAt(0) as SeekBar }
        // x lies on the track between the paddings: fraction 0 hits the track's left end and 0.5
        // its middle.
        val x = bar.paddingLeft + fraction * (bar.width - bar.paddingLeft - bar.paddingRight)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { bar.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, bar.height / 2f, 0)) }
        idle()
    }

    @Test
    fun soundsEntryOfSettingsSetsTheMoveSoundAndWarningAndOpensAgainAfterBack() {
        val settings = settings()
        settings.get().row("Sounds and vibrations").performClick()
        val sounds = Robolectric.buildActivity(SoundsVibrationsActivity::class.java, shadowOf(settings.get()).nextStartedActivity)
            .setup().get().also { idle() }
        assertFalse(sounds.isFinishing)

        sounds.chooseSound(3, ok = true)
        assertEquals("3", prefs.getString("KEY_PREF_CLOCK_MOVE_SOUND", null))
        assertEquals("Sound 3", sounds.summary("Move sound"))
        // Tapping the left end stores 0, shown as Deactivated; tapping the middle stores 30
        // seconds.
        sounds.tapWarning(0f)
        assertEquals(0, prefs.getInt("KEY_PREF_LOW_TIME_WARNING", -1))
        assertEquals("Deactivated", sounds.summary("Low time warning"))
        sounds.tapWarning(0.5f)
        assertEquals(30, prefs.getInt("KEY_PREF_LOW_TIME_WARNING", -1))
        assertEquals("Warning when 30 seconds are left", sounds.summary("Low time warning"))

        // After Up finishes the screen, resuming settings lets the entry open it again without it
        // closing.
        sounds.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(sounds.isFinishing)
        settings.pause().resume()
        settings.get().row("Sounds and vibrations").performClick()
        assertFalse(Robolectric.buildActivity(SoundsVibrationsActivity::class.java, shadowOf(settings.get()).nextStartedActivity)
            .setup().get().isFinishing)
    }

    @Test
    fun secondStartBeforeSettingsResumesClosesAtOnce() {
        settings()
        assertFalse(start().isFinishing)

        val second = start()
        // The second start finishes at once, with R.anim.instant as its enter animation.
        assertTrue(second.isFinishing)
        assertEquals(R.anim.instant, shadowOf(second).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun cancellingTheSoundDialogKeepsTheOldSound() {
        prefs.edit().putString("KEY_PREF_CLOCK_MOVE_SOUND", "6").apply()
        val sounds = start()

        sounds.chooseSound(5, ok = false)

        assertEquals("6", prefs.getString("KEY_PREF_CLOCK_MOVE_SOUND", null))
        assertEquals("Sound 6", sounds.summary("Move sound"))

        // OK with no tap keeps the stored sound, not the tap of the cancelled dialog
        sounds.row("Move sound").performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("6", prefs.getString("KEY_PREF_CLOCK_MOVE_SOUND", null))
    }

    @Test
    fun openingShowsTheStoredWarningOrDeactivatedForZero() {
        // With nothing stored, the warning reads 10 seconds.
        assertEquals("Warning when 10 seconds are left", start().summary("Low time warning"))

        prefs.edit().putInt("KEY_PREF_LOW_TIME_WARNING", 0).apply()
        // Without settings() here, this second start would close at once.
        settings()
        assertEquals("Deactivated", start().summary("Low time warning"))
    }
}
