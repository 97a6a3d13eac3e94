/*
 * Checks under Robolectric that choices made in the general settings screen reach the stats
 * screen. The test starts the presets screen and opens settings from its menu, then finds the
 * preference rows by title. It changes the theme and the show kings switch, goes Up, resumes the
 * presets screen and opens stats from its menu. The stats header and both player names must then
 * take the chosen theme colour, and the king icon must appear.
 */
package com.dalvaza.applications.chessclock

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class GeneralSettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication()


    /**
     * Starts the activity that `from` last launched, using the intent Robolectric recorded, so the
     * click that opens it must come first.
     */
    private inline fun <reified T : Activity> opened(from: Activity): T =
        Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().get().also { idle() }

    // The rows of the preference list, by title.
    private fun Activity.rows(): Map<String, ViewGroup> {
        // Rows sit two levels below the fragment container: its first child is the fragment's
        // root, whose first child is the list. Each row's title is its child 0.
        val list = (findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
            .associateBy { (it.getChildAt(0) as TextView).text.toString() }
    }

    @Test
    fun settingsFromThePresetsMenuSetTheThemeAndKingsOfTheStatsScreen() {
        // Player 1's first move is stored as black, and kings start hidden in the default
        // preferences. Any king seen later must therefore come from the switch flipped below.
        saved.edit()
            .putString("key_player1_spent_on_move0", "black").apply()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_PREF_SHOWKINGS", false).apply()
        val presets = Robolectric.buildActivity(PresetActivity::class.java).setup()
        idle()

        presets.get().onOptionsItemSelected(RoboMenuItem(R.id.settings))
        val settings = opened<GeneralSettingsActivity>(presets.get())
        val rows = settings.rows()
        assertEquals(listOf("Theme", "Show kings", "Show player names", "Sounds and vibrations"), rows.keys.toList())

        rows.getValue("Theme").performClick()
        // Theme item 1 is expected to be the pink theme, colour #E91E63, checked on the stats
        // screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        (rows.getValue("Show kings").getChildAt(2) as Switch).performClick()
        // Up leaves settings; pausing and resuming the presets screen brings it back to the front
        // before stats is opened.
        settings.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        presets.pause().resume()
        idle()
        presets.get().onOptionsItemSelected(RoboMenuItem(R.id.stats))
        val stats = opened<StatsTabActivity>(presets.get())

        val pink = Color.parseColor("#E91E63")
        assertEquals(pink, stats.findViewById<TextView>(R.id.statsHeader).currentTextColor)
        assertEquals(pink, stats.findViewById<TextView>(R.id.player1TextView).currentTextColor)
        assertEquals(pink, stats.findViewById<TextView>(R.id.player2TextView).currentTextColor)
        val king = stats.findViewById<ImageView>(R.id.player1King)
        assertEquals(View.VISIBLE, king.visibility)
        // The drawable is expected to follow the "black" stored for player 1.
        assertEquals(R.drawable.ic_king_black, shadowOf(king.drawable).createdFromResId)
    }
}
