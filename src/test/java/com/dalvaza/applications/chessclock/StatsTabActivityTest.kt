/*
 * Robolectric tests for the game statistics screen. Each test writes a finished game into saved:
 * KEY_GAME_STATS_* settings plus per-move key_playerN_clock_on_moveK and
 * key_playerN_spent_on_moveK strings. It then renders the game and asserts on texts, progress
 * bars, drawables and graph series. The first test reaches StatsTabActivity through the stats menu
 * of PresetActivity; the others inflate fragment_stats_tab1_game and call GameStatsPanel.populate
 * directly. saveGame and saveFideGame return an editor that is not yet applied, so a test can
 * override keys before apply(), and panel can repopulate an existing view after later edits to
 * saved.
 */
package com.dalvaza.applications.chessclock

import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dalvaza.applications.chessclock.stats.GameStatsPanel
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BarGraphSeries
import com.jjoe64.graphview.series.BaseSeries
import com.jjoe64.graphview.series.LineGraphSeries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StatsTabActivityTest {

    private val app = RuntimeEnvironment.getApplication()


    // A classic 5-minute game played at 3:07 PM on the given day; moves are "clock/spent" in ms.
    private fun saveGame(p1: String, p2: String, colour: String = "white", day: Calendar = Calendar.getInstance()): SharedPreferences.Editor {
        // The editor is returned unapplied, and a later put of the same key on it wins, which is
        // how tests change the mode, times, date or hour; AM_PM 1 selects PM.
        val editor = saved.edit()
            .putInt("KEY_GAME_STATS_YEAR", day.get(Calendar.YEAR)).putInt("KEY_GAME_STATS_DAY_OF_YEAR", day.get(Calendar.DAY_OF_YEAR))
            .putInt("KEY_GAME_STATS_MONTH", day.get(Calendar.MONTH)).putInt("KEY_GAME_STATS_DAY_OF_MONTH", day.get(Calendar.DAY_OF_MONTH))
            .putInt("KEY_GAME_STATS_HOUR", 3).putInt("KEY_GAME_STATS_MINUTE", 7).putInt("KEY_GAME_STATS_AM_PM", 1)
            .putString("KEY_GAME_STATS_MODE", "classic").putString("KEY_GAME_STATS_INCREMENT_TYPE", "delay")
            .putLong("KEY_GAME_STATS_BASE_TIME_PLAYER1", 300000).putLong("KEY_GAME_STATS_BASE_TIME_PLAYER2", 300000)
            .putLong("KEY_GAME_STATS_INCREMENT_VALUE", 0)
            .putString("key_player1_spent_on_move0", colour)
            .putString("key_player1_clock_on_move0", "300000").putString("key_player2_clock_on_move0", "300000")
        // Move 0 holds only the starting clocks and player 1's colour, so the moves given here are
        // stored from index 1: a first spent time of 5000 becomes key_player1_spent_on_move1.
        for ((player, moves) in listOf("player1" to p1, "player2" to p2)) {
            // Moves are separated by single spaces and each must be a clock and a spent time
            // joined by a slash; an entry without a slash makes the destructuring below throw
            // IndexOutOfBoundsException.
            moves.split(" ").forEachIndexed { i, move ->
                val (clock, spent) = move.split("/")
                editor.putString("key_${player}_clock_on_move${i + 1}", clock).putString("key_${player}_spent_on_move${i + 1}", spent)
            }
        }
        return editor
    }

    // FIDE stages: 2 moves in 5m, 1 move in 1m, then 30s; player 1 is in stage 2, player 2 at the end of stage 1.
    private fun saveFideGame(): SharedPreferences.Editor =
        saveGame("295000/5000 283000/12000 55000/3000", "290000/10000 270000/20000")
            .putString("KEY_GAME_STATS_MODE", "fide")
            .putInt("KEY_GAME_STATS_STAGE1_MOVES", 2).putInt("KEY_GAME_STATS_STAGE2_MOVES", 1)
            .putLong("KEY_GAME_STATS_STAGE1_BASE_TIME", 300000).putLong("KEY_GAME_STATS_STAGE2_BASE_TIME", 60000)
            .putLong("KEY_GAME_STATS_STAGE3_BASE_TIME", 30000)

    /**
     * Inflates with no parent; passing a view that is already populated runs populate on it again,
     * so a test can check that new saved values overwrite what the previous call displayed.
     */
    private fun panel(view: View = LayoutInflater.from(app).inflate(R.layout.fragment_stats_tab1_game, null)) =
        view.also { GameStatsPanel.populate(it, app) }

    /**
     * Reads each TextView's text in the order of the given ids, so expected lists must follow that
     * order.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }
    private fun View.bar(id: Int) = findViewById<ProgressBar>(id)
    /**
     * Only VISIBLE counts; both INVISIBLE and GONE give false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * GraphView keeps its series in a private field named series, read here by reflection; the
     * cast is unchecked, and a library without that field name makes getDeclaredField throw.
     */
    @Suppress("UNCHECKED_CAST")
    private fun View.series() = GraphView::class.java.getDeclaredField("series").apply { isAccessible = true }
        .get(findViewById<GraphView>(R.id.gameGraph)) as List<BaseSeries<*>>
    /**
     * Only the first n points are compared, so anything a series holds beyond them is left
     * unchecked.
     */
    private fun BaseSeries<*>.points(n: Int) = values.take(n).map { it.x to it.y }

    @Test
    fun statsMenuShowsTheLastGameAndItsGraphButtonSwitchesLineAndBars() {
        // Player 1 spends 5, 12 and 3 seconds, leaving 280000 of 300000 ms (93.3%, shown as 93%);
        // player 2 spends 10 and 20 seconds, leaving 270000 ms (90%).
        saveGame("295000/5000 283000/12000 280000/3000", "290000/10000 270000/20000").apply()
        val presets = Robolectric.buildActivity(PresetActivity::class.java).setup().get()
        idle()
        presets.onOptionsItemSelected(RoboMenuItem(R.id.stats))
        // Robolectric records the intent of a started activity instead of launching it, so the
        // stats screen is built here from that recorded intent.
        val stats = Robolectric.buildActivity(StatsTabActivity::class.java, shadowOf(presets).nextStartedActivity).setup().get()
        idle()
        val screen = stats.window.decorView

        assertEquals(listOf("Game started: Today at 3:07 PM", "5m vs 5m | No increment"),
            screen.texts(R.id.statsHeader, R.id.statsClockSignatureTV))
        assertEquals(listOf("93%", "4m 40.0s", "90%", "4m 30.0s"), screen.texts(R.id.player1TotalPercentTextView,
            R.id.player1TotalRemainingTextView, R.id.player2TotalPercentTextView, R.id.player2TotalRemainingTextView))
        assertEquals(93, screen.bar(R.id.totalTimePlayer1ProgressBar).progress)
        // Figures are cut, not rounded. The average 20/3 = 6.666 shows as 6.66s, and the
        // population standard deviation of 5, 12 and 3, sqrt(44.67/3) = 3.858, shows as 3.85s.
        // With two moves, 10 and 20, the median is the upper one, 20.0s.
        assertEquals(listOf("6.66s", "15.0s", "3.00s", "10.0s", "12.0s", "20.0s", "5.00s", "20.0s", "3.85s", "5.00s"),
            screen.texts(R.id.player1AverageTextView, R.id.player2AverageTextView, R.id.player1FastestTextView,
                R.id.player2FastestTextView, R.id.player1SlowestTextView, R.id.player2SlowestTextView,
                R.id.player1MedianTextView, R.id.player2MedianTextView, R.id.player1DeviationTextView, R.id.player2DeviationTextView))
        // These bars hold player 1's share of the two figures here, truncated: 6.66/(6.66+15) =
        // 30.7% gives 30, and 12/(12+20) = 37.5% gives 37.
        assertEquals(30, screen.bar(R.id.averageProgressBar).progress)
        assertEquals(37, screen.bar(R.id.slowestProgressBar).progress)
        // Each column lists moves as number, clock and spent time in ms, one per line with a
        // trailing newline.
        assertEquals(listOf("player1\n1.295000 | 5000\n2.283000 | 12000\n3.280000 | 3000\n", "player2\n1.290000 | 10000\n2.270000 | 20000\n"),
            screen.texts(R.id.whiteTextView, R.id.blackTextView))
        assertEquals(listOf("Player 1", "Player 2"), screen.texts(R.id.legendWhiteTextView, R.id.legendBlackTextView))

        // move times in seconds; the points after the last move repeat it
        val (white, black) = screen.series()
        assertTrue(white is LineGraphSeries)
        // x counts moves and y is the seconds spent; player 1's fourth point and player 2's third
        // are the repeats.
        assertEquals(listOf(1.0 to 5.0, 2.0 to 12.0, 3.0 to 3.0, 3.0 to 3.0), white.points(4))
        assertEquals(listOf(1.0 to 10.0, 2.0 to 20.0, 2.0 to 20.0), black.points(3))
        // The graph button toggles between line and bar series; the bars carry the same first
        // three points, and a second click restores lines.
        screen.findViewById<View>(R.id.gameGraphButton).performClick()
        assertTrue(screen.series()[0] is BarGraphSeries)
        assertEquals(listOf(1.0 to 5.0, 2.0 to 12.0, 3.0 to 3.0), screen.series()[0].points(3))
        screen.findViewById<View>(R.id.gameGraphButton).performClick()
        assertTrue(screen.series()[0] is LineGraphSeries)

        // Selecting home in the menu finishes the stats activity.
        shadowOf(stats).clickMenuItem(android.R.id.home)
        assertTrue(stats.isFinishing)
    }

    @Test
    fun withNoSavedGameTheHeaderShowsTheConfigurationTitleAndNoLegendAndTheGraphStaysBars() {
        // Nothing is saved in this test, so populate works from empty preferences.
        val view = panel()

        assertEquals(listOf("Last game"), view.texts(R.id.statsHeader))
        assertEquals(View.GONE, view.findViewById<View>(R.id.graphLegend).visibility)
        // Without a game, the click leaves the first series a BarGraphSeries instead of switching
        // it to lines.
        view.findViewById<View>(R.id.gameGraphButton).performClick()
        assertTrue(view.series()[0] is BarGraphSeries)
    }

    @Test
    fun headerNamesYesterdayOrGivesTheFullDate() {
        // Calendar.add rolls the month and year over, so the saved YEAR and DAY_OF_YEAR are those
        // of the previous calendar day even on the first of a year.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        saveGame("295000/5000", "290000/10000", day = yesterday).apply()
        assertEquals(listOf("Game started: Yesterday at 3:07 PM"), panel().texts(R.id.statsHeader))

        // set(year, month, day) leaves the time of day as it was, but only date fields are saved;
        // the editor then sets hour 9, minute 5 and AM_PM 0, giving 9:05 AM, and day 22 takes the
        // suffix nd.
        saveGame("295000/5000", "290000/10000", day = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 22) })
            .putInt("KEY_GAME_STATS_HOUR", 9).putInt("KEY_GAME_STATS_MINUTE", 5).putInt("KEY_GAME_STATS_AM_PM", 0).apply()
        assertEquals(listOf("Game started: March 22nd, 2020 at 9:05 AM"), panel().texts(R.id.statsHeader))
    }

    @Test
    fun timesShowHoursAndMinutesOnlyWhenNeededAndHundredthsBelowTenSeconds() {
        // Player 1 spends 3723456 ms on a single move and player 2 spends 9876 ms; the clock
        // values are what remains after that move.
        saveGame("3605000/3723456", "59000/9876")
            .putLong("KEY_GAME_STATS_BASE_TIME_PLAYER1", 3661000).putLong("KEY_GAME_STATS_BASE_TIME_PLAYER2", 600000)
            .putString("KEY_GAME_STATS_INCREMENT_TYPE", "fisher").putLong("KEY_GAME_STATS_INCREMENT_VALUE", 90000).apply()
        val view = panel()

        // 3661000 ms shows as 1h1m1s and 90000 ms as 1m30s in the signature, and fisher is shown
        // as Fischer. 3605000 ms shows as 1h 0m 5.0s, keeping the zero minute once hours appear.
        // 3723456 ms, which is 1h 2m 3.456s, is cut to 3.4s. 9876 ms is below ten seconds and
        // keeps hundredths, 9.87s.
        assertEquals(listOf("1h1m1s vs 10m | Fischer 1m30s", "1h 0m 5.0s", "59.0s", "1h 2m 3.4s", "9.87s"),
            view.texts(R.id.statsClockSignatureTV, R.id.player1TotalRemainingTextView, R.id.player2TotalRemainingTextView,
                R.id.player1FastestTextView, R.id.player2FastestTextView))
        // A Fischer increment shows the standard clock icon.
        assertEquals(R.drawable.standard, shadowOf(view.findViewById<ImageView>(R.id.icClockStatsSignature).drawable).createdFromResId)
    }

    @Test
    fun fideStagesFillFromTheClockAtEachStageEndAndLeftStagesTurnInactive() {
        // Player 2 never reached the end of stage 2, so its stage-2 clock comes from
        // key_player2_extra_on_stage2: 58000 of 60000 ms, 96.6%, shown as 96%.
        saveFideGame().putString("key_player2_extra_on_stage2", "58000").apply()
        val view = panel()

        assertEquals("(2)5m  (1)1m  (∞)30s  | No increment", view.texts(R.id.statsClockSignatureTV)[0])
        // Player 1's stage 1 ends after move 2 with clock 283000 of 300000 (94%), and stage 2 ends
        // after move 3 with clock 55000 of 60000 (91%); stage 3 is untouched and shows its full
        // 30s.
        assertEquals(listOf("94%", "4m 43.0s", "91%", "55.0s", "100%", "30.0s"), view.texts(R.id.player1Stage1PercentTextView,
            R.id.player1Stage1RemainingTextView, R.id.player1Stage2PercentTextView, R.id.player1Stage2RemainingTextView,
            R.id.player1Stage3PercentTextView, R.id.player1Stage3RemainingTextView))
        assertEquals(listOf("90%", "4m 30.0s", "96%", "58.0s", "100%", "30.0s"), view.texts(R.id.player2Stage1PercentTextView,
            R.id.player2Stage1RemainingTextView, R.id.player2Stage2PercentTextView, R.id.player2Stage2RemainingTextView,
            R.id.player2Stage3PercentTextView, R.id.player2Stage3RemainingTextView))
        // A stage a player has finished uses circular_inactive_stage: both of player 1's first two
        // stages, and player 2's first stage but not the second, which it is still in.
        val inactive = listOf(R.id.player1Stage1ProgressBar, R.id.player1Stage2ProgressBar, R.id.player1Stage3ProgressBar,
            R.id.player2Stage1ProgressBar, R.id.player2Stage2ProgressBar)
            .map { shadowOf(view.bar(it).progressDrawable).createdFromResId == R.drawable.circular_inactive_stage }
        assertEquals(listOf(true, true, false, true, false), inactive)
        assertEquals(listOf("Stage 1"), view.texts(R.id.titleS1TextView))
        // With staged times, the total-time bar is hidden while its title stays visible.
        assertEquals(listOf(true, true, false), listOf(R.id.titleS3TextView, R.id.totalTimeTextView, R.id.totalTimePlayer1ProgressBar).map { view.shown(it) })

        // Stage 2 at 100 moves is more than either player made, so it becomes the last stage: the
        // signature marks it (∞) and drops stage 3.
        saved.edit().putInt("KEY_GAME_STATS_STAGE2_MOVES", 100).apply()
        panel(view)
        assertEquals("(2)5m  (∞)1m  | No increment", view.texts(R.id.statsClockSignatureTV)[0])
        assertEquals(listOf(true, false), listOf(R.id.titleS2TextView, R.id.titleS3TextView).map { view.shown(it) })

        // With stage 1 also at 100 moves, only one stage remains and its title becomes Remaining
        // time; player 1's percentage then uses the clock of the last move, 55000 of 300000, 18%.
        saved.edit().putInt("KEY_GAME_STATS_STAGE1_MOVES", 100).apply()
        panel(view)
        assertEquals(listOf("(∞)5m  | No increment", "Remaining time", "18%"),
            view.texts(R.id.statsClockSignatureTV, R.id.titleS1TextView, R.id.player1Stage1PercentTextView))
        assertEquals(listOf(false, false), listOf(R.id.titleS2TextView, R.id.totalTimeTextView).map { view.shown(it) })
    }

    @Test
    fun aTimeOutEmptiesTheBarAndShowsTimeOutInRed() {
        // A classic game has a single stage, flagged as stage 0 here; player 1 keeps 295000 of
        // 300000, 98%.
        saveGame("295000/5000", "290000/10000").putBoolean("key_player2_time_out_stage0", true).apply()
        val view = panel()
        assertEquals(listOf("98%", "Time out", "0.00s"), view.texts(R.id.player1TotalPercentTextView,
            R.id.player2TotalPercentTextView, R.id.player2TotalRemainingTextView))
        assertEquals(0, view.bar(R.id.totalTimePlayer2ProgressBar).progress)
        assertEquals(Color.RED, view.findViewById<TextView>(R.id.player2TotalRemainingTextView).currentTextColor)

        // In the FIDE game player 1 times out in stage 2; stage 1 keeps its 94% while stage 2
        // shows Time out and 0.00s.
        saveFideGame().putBoolean("key_player1_time_out_stage2", true).apply()
        panel(view)
        assertEquals(listOf("94%", "Time out", "0.00s"), view.texts(R.id.player1Stage1PercentTextView,
            R.id.player1Stage2PercentTextView, R.id.player1Stage2RemainingTextView))
        assertEquals(Color.RED, view.findViewById<TextView>(R.id.player1Stage2PercentTextView).currentTextColor)
        assertTrue(view.texts(R.id.whiteTextView)[0].endsWith("\n3.0 | 3000\n"))
    }

    @Test
    fun whenPlayer1PlayedBlackEachFigureStaysInItsPlayersColumn() {
        // Player 1 spends 1, 4, 2 and 3 seconds (10s in all, leaving 96%); player 2 spends one
        // second on each move (98%). The colour black puts player 2 in the white column.
        saveGame("299000/1000 295000/4000 293000/2000 290000/3000", "299000/1000 298000/1000 297000/1000 296000/1000", colour = "black").apply()
        val view = panel()

        // With four moves the median is the upper middle value, 3.00s for 1, 2, 3 and 4 seconds;
        // the deviation is sqrt(5/4) = 1.118, cut to 1.11s.
        assertEquals(listOf("96%", "98%", "3.00s", "1.00s", "1.11s", "0.00s"), view.texts(R.id.player1TotalPercentTextView,
            R.id.player2TotalPercentTextView, R.id.player1MedianTextView, R.id.player2MedianTextView,
            R.id.player1DeviationTextView, R.id.player2DeviationTextView))
        // The median bar shows player 2's share, 1.00 of 1.00 + 3.00, which is 25, and the bar is
        // rotated by 180 degrees.
        assertEquals(25, view.bar(R.id.medianProgressBar).progress)
        assertEquals(180f, view.bar(R.id.medianProgressBar).rotation)
        assertTrue(view.texts(R.id.whiteTextView)[0].startsWith("player2\n1.299000 | 1000\n"))
    }
}
