package com.dalvaza.applications.chessclock.stats

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BarGraphSeries
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries
import com.dalvaza.applications.chessclock.R

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.math.max
import kotlin.math.sqrt

/**
 * Being an object, every field below survives from one populate call to the next; populate
 * replaces the per-move arrays, and the other fields keep their earlier values unless a loading
 * step overwrites them.
 */
object GameStatsPanel {

    /**
     * Which seat held white, "player1" or "player2", or "player?" when no game is recorded;
     * loadMoves splices it into preference keys, and every view update compares it with "player1"
     * to decide whether white's figures go to player1's or player2's widgets.
     */
    private var whitePlayer = "player?"
    private var blackPlayer = "player?"

    /**
     * Remaining clock per move for each colour, as millisecond strings read straight from
     * preferences; the index is the move number, index 0 holds the starting clock, and
     * buildHistoryText treats the first null after index 0 as the end of the list.
     */
    private var whiteClocks  = arrayOfNulls<String>(MAX_MOVES)
    private var blackClocks  = arrayOfNulls<String>(MAX_MOVES)
    /**
     * Milliseconds spent on each move, as strings indexed like the clock arrays; loadMoves reuses
     * index 0 to hold that colour's player id instead of a time, so every time statistic starts at
     * index 1 and parses entries with toLong, which throws on a non-numeric string.
     */
    private var whiteSpent   = arrayOfNulls<String>(MAX_MOVES)
    private var blackSpent   = arrayOfNulls<String>(MAX_MOVES)
    /**
     * Per-stage values indexed by stage number; loadMoves fills only slots 2 and 3, and
     * updateTimeBars reads them as the next stage's clock when a player's move count sits exactly
     * on a stage boundary.
     */
    private var whiteExtra   = arrayOfNulls<String>(4)
    private var blackExtra   = arrayOfNulls<String>(4)
    /**
     * Time-out flags: slot 0 belongs to the single clock of non-"fide" modes, slots 1 to 3 to the
     * FIDE stages; loadMoves stores false rather than null for missing keys, and the checks
     * compare against true and false explicitly.
     */
    private var whiteTimeOut = arrayOfNulls<Boolean?>(4)
    private var blackTimeOut = arrayOfNulls<Boolean?>(4)


    /**
     * Multi-line move lists shown under each colour, rebuilt by buildHistoryText on every
     * populate.
     */
    private var whiteHistory: String? = null
    private var blackHistory: String? = null

    /**
     * player1Moves counts the entries of the white arrays and player2Moves those of the black
     * arrays, as derived by loadMoves; every loop over spent times runs from 1 up to these counts
     * and asserts the entries non-null with !!.
     */
    private var player1Moves  = 0
    private var player2Moves  = 0
    /**
     * Top of the graph's y-axis in seconds; populate resets it to 10 and updateSlowest replaces it
     * with the slowest single move, so updateSlowest has to run before drawGraph.
     */
    private var maxSeconds = 10.0
    /**
     * Right edge of the graph's x-axis, measured in move numbers.
     */
    private var graphLimit = 11.25
    /**
     * Style used by the last drawGraph call; drawGraphIfEnoughMoves inverts it to toggle the
     * chart.
     */
    private var isLineGraph = true

    /**
     * Mode string from preferences; "hourglass" and "fide" get their own branches and any other
     * value takes the same path as the default "classic".
     */
    private var gameMode: String?      = "classic"
    /**
     * Starting time of each player in milliseconds; 300_000 is five minutes.
     */
    private var player1BaseTime = 300_000L
    private var player2BaseTime = 300_000L
    /**
     * "delay" and "bronstein" choose their own labels in updateSignature and any other value falls
     * through to the fisher_ label; incrementValue is in milliseconds.
     */
    private var incrementType: String? = "delay"
    private var incrementValue  = 0L

    /**
     * Moves in the first and second FIDE stages; 100 works as a marker, stage1Moves == 100 meaning
     * one stage and stage2Moves == 100 meaning two, as decoded in updateSignature and
     * updateTimeBars.
     */
    private var stage1Moves    = 40
    private var stage2Moves    = 20
    /**
     * Time allotted to each FIDE stage in milliseconds; these are the divisors of the stage
     * percentages in updateTimeBars.
     */
    private var stage1BaseTime = 6_000_000L
    private var stage2BaseTime = 3_000_000L
    private var stage3BaseTime = 900_000L

    /**
     * Formatted base times written by updateSignature; updateTimeBars tests them against the
     * literal "0s", which is what a zero base time formats to when the seconds unit string is "s",
     * to show 100 percent instead of dividing by zero.
     */
    private var player1Time = ""
    private var player2Time = ""
    private var stage1Time  = ""
    private var stage2Time  = ""
    private var stage3Time  = ""

    /**
     * Display options read by loadDisplayPrefs from the default preferences.
     */
    private var showKings = false
    private var showNames = false

    /**
     * Resolves the theme name from the default preferences to one of the accent colour strings and
     * applies it to both player labels and the header; unknown or missing themes fall back to the
     * default accent.
     */
    private fun applyAccentColor(rootView: View, context: Context) {
        val themeName = getThemeName(context)
        val accentHex: String = when (themeName) {
            "green"      -> context.getString(R.string.colorAccent_greyGreenTheme)
            "orangeGreen" -> context.getString(R.string.colorAccent_orangeGreenTheme)
            "blueYellow" -> context.getString(R.string.colorAccent_blueYellowTheme)
            "pink"       -> context.getString(R.string.colorAccent_pinkTheme)
            "default"    -> context.getString(R.string.colorAccent_defaultTheme)
            else         -> context.getString(R.string.colorAccent_defaultTheme)
        }
        // Color.parseColor throws IllegalArgumentException if the resource is not a valid colour
        // string.
        val color = Color.parseColor(accentHex)
        rootView.findViewById<TextView>(R.id.player1TextView).setTextColor(color)
        rootView.findViewById<TextView>(R.id.player2TextView).setTextColor(color)
        rootView.findViewById<TextView>(R.id.statsHeader).setTextColor(color)
    }

    /**
     * Builds each colour's history text: a first line from slot 0 of the spent array, then one
     * line per move as "n.clock | spent" with both values as raw millisecond strings. For example
     * clocks 295000 and 290500 with spent 5000 and 4500 give "1.295000 | 5000" and "2.290500 |
     * 4500".
     */
    private fun buildHistoryText() {
        // Slot 0 holds the player id loadMoves put there, so the first line names who played this
        // colour; a null slot prints as the text "null" through toString.
        whiteHistory = (whiteSpent[0].toString() + "\n").also { blackHistory = blackSpent[0].toString() + "\n" }

        var index = 1
        // Stops at the first null clock, so a gap in the stored clocks ends the list even if later
        // moves exist.
        while (whiteClocks[index] != null) {
            whiteHistory += (index.toString() + "." + whiteClocks[index]) + " | " + whiteSpent[index] + "\n"
            index++
        }

        var blackIndex = 1
        while (blackClocks[blackIndex] != null) {
            blackHistory += (blackIndex.toString() + "." + blackClocks[blackIndex]) + " | " + blackSpent[blackIndex] + "\n"
            blackIndex++
        }
    }

    /**
     * Toggles the chart: with at least four moves in total it draws lines when the last draw was
     * bars and bars when it was lines; with fewer than four moves it draws bars each time.
     */
    private fun drawGraphIfEnoughMoves(rootView: View, context: Context?) {
        drawGraph(player1Moves + player2Moves >= 4 && !isLineGraph, rootView, context)
    }

    /**
     * Splits milliseconds into hours, minutes, seconds, tenths and hundredths by repeated integer
     * division and subtraction. Hours appear only when non-zero, minutes when non-zero or when
     * hours appear, and hundredths only under ten seconds; unit letters are fixed text, not string
     * resources. For example 65_432 gives "1m 5.4s", 7_250 gives "7.25s" and 3_600_500 gives "1h
     * 0m 0.5s".
     */
    private fun formatTime(millis: Long): String {
        val h  = millis / 3_600_000
        var r  = millis - 3_600_000 * h
        val m  = r / 60_000; r -= 60_000 * m
        val s  = r / 1000;   r -= 1000 * s
        val tenths = r / 100
        val hundredths = (r - 100 * tenths) / 10

        val hPart = if (h.toString() == "0") "" else "${h}h "
        val mPart = if (m.toString() == "0" && hPart == "") "" else "${m}m "
        val sPart = "${s}."
        val decPart = "$tenths"
        val sUnit = if (millis < 10_000) "${hundredths}s" else "s"

        return hPart + mPart + sPart + decPart + sUnit
    }

    /**
     * Maps a move count to its FIDE stage with inclusive ranges: with 40 and 20, counts 0 to 40
     * are stage 1, 41 to 60 stage 2 and 61 upward stage 3, so a player who has just made the 40th
     * move is still in stage 1. Negative counts fall into stage 3.
     */
    private fun stageForMove(moveNum: Int): Int {
        return when {
            moveNum < 0                                     -> 3
            moveNum in 0..stage1Moves                       -> 1
            moveNum in (stage1Moves + 1)..(stage1Moves + stage2Moves) -> 2
            else                                            -> 3
        }
    }

    /**
     * Formats one time component with its unit resource, returning an empty string for a "0"
     * component so zero hours or minutes drop out.
     */
    private fun timePart(component: String, unitRes: Int, context: Context?): String =
        if (component == "0") "" else "$component${context?.getString(unitRes)}"

    /**
     * Writes the clock-settings summary, an icon for the mode plus a line of base times and
     * increment, and fills player1Time, player2Time and the stage time strings that updateTimeBars
     * reads later. Seconds are dropped when zero and a larger unit is present, so 300_000 ms reads
     * as 5 minutes, 90_000 as 1 minute 30 seconds and 0 as 0 seconds.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSignature(rootView: View, context: Context?) {
        // Decodes the 100 markers into a stage count: 1 when stage1Moves is 100, else 2 when
        // stage2Moves is 100, else 3; the value is read only in the "fide" branch.
        val stageCount = if (stage1Moves == 100) 1 else if (stage2Moves == 100) 2 else 3

        // Whole hours, minutes and seconds come from integer division, each step subtracting the
        // larger units already taken, and leftover milliseconds below a second are dropped;
        // 5_430_000 ms gives hours 1, minutes 30, seconds 30.
        val p1BaseHours = (player1BaseTime / 3_600_000).toString()
        val p2BaseHours = (player2BaseTime / 3_600_000).toString()
        val p1BaseMins  = ((player1BaseTime - p1BaseHours.toInt() * 3_600_000) / 60_000).toString()
        val p2BaseMins  = ((player2BaseTime - p2BaseHours.toInt() * 3_600_000) / 60_000).toString()
        // The increment has no hours part, so an increment of an hour or more shows as a minute
        // count above 59.
        val incMins     = (incrementValue / 60_000).toString()
        val p1BaseSecs  = ((player1BaseTime - p1BaseHours.toInt() * 3_600_000 - p1BaseMins.toInt() * 60_000) / 1000).toString()
        val p2BaseSecs  = ((player2BaseTime - p2BaseHours.toInt() * 3_600_000 - p2BaseMins.toInt() * 60_000) / 1000).toString()
        val incSecs     = ((incrementValue - incMins.toInt() * 60_000) / 1000).toString()

        val s1Hours = (stage1BaseTime / 3_600_000).toString()
        val s2Hours = (stage2BaseTime / 3_600_000).toString()
        val s3Hours = (stage3BaseTime / 3_600_000).toString()
        val s1Mins  = ((stage1BaseTime - s1Hours.toInt() * 3_600_000) / 60_000).toString()
        val s2Mins  = ((stage2BaseTime - s2Hours.toInt() * 3_600_000) / 60_000).toString()
        val s3Mins  = ((stage3BaseTime - s3Hours.toInt() * 3_600_000) / 60_000).toString()
        val s1Secs  = ((stage1BaseTime - s1Hours.toInt() * 3_600_000 - s1Mins.toInt() * 60_000) / 1000).toString()
        val s2Secs  = ((stage2BaseTime - s2Hours.toInt() * 3_600_000 - s2Mins.toInt() * 60_000) / 1000).toString()
        val s3Secs  = ((stage3BaseTime - s3Hours.toInt() * 3_600_000 - s3Mins.toInt() * 60_000) / 1000).toString()

        // Hours and minutes come from timePart; the seconds part is added unless it is zero and an
        // hour or minute part is already present, so a time that is zero throughout still shows
        // "0" with the seconds unit.
        player1Time = timePart(p1BaseHours, R.string.h, context) +
                timePart(p1BaseMins, R.string.m, context) +
                if (p1BaseSecs == "0" && (timePart(p1BaseHours, R.string.h, context) != "" || timePart(p1BaseMins, R.string.m, context) != ""))
                    "" else "$p1BaseSecs${context?.getString(R.string.s)}"
        player2Time = timePart(p2BaseHours, R.string.h, context) +
                timePart(p2BaseMins, R.string.m, context) +
                if (p2BaseSecs == "0" && (timePart(p2BaseHours, R.string.h, context) != "" || timePart(p2BaseMins, R.string.m, context) != ""))
                    "" else "$p2BaseSecs${context?.getString(R.string.s)}"

        stage1Time = timePart(s1Hours, R.string.h, context) +
                timePart(s1Mins, R.string.m, context) +
                if (s1Secs == "0" && (timePart(s1Hours, R.string.h, context) != "" || timePart(s1Mins, R.string.m, context) != ""))
                    "" else "$s1Secs${context?.getString(R.string.s)}"
        stage2Time = timePart(s2Hours, R.string.h, context) +
                timePart(s2Mins, R.string.m, context) +
                if (s2Secs == "0" && (timePart(s2Hours, R.string.h, context) != "" || timePart(s2Mins, R.string.m, context) != ""))
                    "" else "$s2Secs${context?.getString(R.string.s)}"
        stage3Time = timePart(s3Hours, R.string.h, context) +
                timePart(s3Mins, R.string.m, context) +
                if (s3Secs == "0" && (timePart(s3Hours, R.string.h, context) != "" || timePart(s3Mins, R.string.m, context) != ""))
                    "" else "$s3Secs${context?.getString(R.string.s)}"

        // Increment minutes drop out when zero; seconds drop out only when zero with minutes
        // present. An increment under one second yields no minutes and zero seconds, which selects
        // the noIncrement label below.
        val incMinStr = timePart(incMins, R.string.m, context)
        val incSecStr = if (incSecs == "0" && incMinStr != "") "" else "$incSecs${context?.getString(R.string.s)}"
        val zeroSecStr = "0${context?.getString(R.string.s)}"
        val incTypeStr = when (incrementType) {
            "delay"   -> context?.getString(R.string.simpleDelay_)
            "bronstein" -> context?.getString(R.string.bronstein_)
            else      -> context?.getString(R.string.fisher_)
        }
        val incrementLabel: String? = when {
            incMinStr == "" && incSecStr == zeroSecStr -> context?.getString(R.string.noIncrement)
            else -> "$incTypeStr$incMinStr$incSecStr"
        }

        val icSignature    = rootView.findViewById<ImageView>(R.id.icClockStatsSignature)
        val signatureTV    = rootView.findViewById<TextView>(R.id.statsClockSignatureTV)
        val vsLabel        = context?.getString(R.string.vs)

        // "hourglass" and the default branch show both players' base times around the vs string;
        // "fide" lists each stage as its move count in parentheses followed by its time, with the
        // INFINITY string marking the open-ended last stage.
        when (gameMode) {
            "hourglass" -> {
                icSignature.setImageResource(R.drawable.hourglass)
                signatureTV.setText("$player1Time$vsLabel$player2Time | $incrementLabel")
                val locale = Locale.getDefault()
                // Italic is skipped when the device language is Chinese; each branch repeats this
                // check.
                signatureTV.setTypeface(null, if (locale.language != "zh") Typeface.ITALIC else Typeface.NORMAL)
            }
            "fide" -> {
                icSignature.setImageResource(R.drawable.knight)
                // With one stage only stage1Time is shown after the infinity mark; with two or
                // three stages the finite stages show their move counts before the final open
                // stage.
                when (stageCount) {
                    1 -> {
                        signatureTV.setText(
                            "(" + context?.getString(R.string.INFINITY) + ')' + stage1Time +
                                    "  | $incrementLabel"
                        )
                    }
                    2 -> {
                        signatureTV.setText(
                            "(" + stage1Moves.toString() + ')' + stage1Time + "  (" +
                                    context?.getString(R.string.INFINITY) + ')' + stage2Time + "  | $incrementLabel"
                        )
                    }
                    else -> {
                        signatureTV.setText(
                            "(" + stage1Moves.toString() + ')' + stage1Time + "  (" +
                                    stage2Moves.toString()  + ')' + stage2Time + "  (" +
                                    context?.getString(R.string.INFINITY) + ')' + stage3Time + "  | $incrementLabel"
                        )
                    }
                }
                val locale = Locale.getDefault()
                signatureTV.setTypeface(null, if (locale.language != "zh") Typeface.ITALIC else Typeface.NORMAL)
            }
            else -> {
                // Estimates the game's length in whole minutes as the larger base time plus 59
                // increments, then picks an icon: 0 to 2 minutes bullet, 3 to 14 lightning bolt,
                // longer standard. For example a 180_000 ms base with a 2_000 ms increment gives
                // (180_000 + 118_000) / 60_000 = 4, the lightning bolt.
                val maxPlayerTime = (max(player1BaseTime, player2BaseTime) + 59 * incrementValue) / 60_000
                when {
                    maxPlayerTime in 0..2   -> icSignature.setImageResource(R.drawable.bullet)
                    maxPlayerTime in 3..14  -> icSignature.setImageResource(R.drawable.lightning_bolt)
                    else -> icSignature.setImageResource(R.drawable.standard)
                }
                signatureTV.setText("$player1Time$vsLabel$player2Time | $incrementLabel")
                val locale = Locale.getDefault()
                signatureTV.setTypeface(null, if (locale.language != "zh") Typeface.ITALIC else Typeface.NORMAL)
            }
        }
    }

    /**
     * Shows or hides both king icons; when shown, the white king goes beside whichever seat held
     * white, and with whitePlayer "player?" the images keep what they had while still being made
     * visible.
     */
    private fun setKingVisibility(show: Boolean, rootView: View) {
        val p1King = rootView.findViewById<ImageView>(R.id.player1King)
        val p2King = rootView.findViewById<ImageView>(R.id.player2King)
        if (show) {
            when (whitePlayer) {
                "player1" -> {
                    p1King.setImageResource(R.drawable.ic_king_white)
                    p2King.setImageResource(R.drawable.ic_king_black)
                }
                "player2" -> {
                    p1King.setImageResource(R.drawable.ic_king_black)
                    p2King.setImageResource(R.drawable.ic_king_white)
                }
            }
            p1King.visibility = View.VISIBLE
            p2King.visibility = View.VISIBLE
        } else {
            p1King.visibility = View.GONE
            p2King.visibility = View.GONE
        }
    }

    /**
     * Pushes the strings from buildHistoryText into the two history views, so it has to follow
     * that call.
     */
    private fun setHistoryText(rootView: View) {
        val whiteTV = rootView.findViewById<TextView>(R.id.whiteTextView)
        val blackTV = rootView.findViewById<TextView>(R.id.blackTextView)
        whiteTV.text = whiteHistory
        blackTV.text = blackHistory
    }

    /**
     * Shows stored player names only when show is true, both names are present and differ from the
     * default names, and the names-confirmed flag is set; otherwise the generic player1 and
     * player2 labels are shown.
     */
    private fun setPlayerNames(show: Boolean, rootView: View) {
        val p1TV   = rootView.findViewById<TextView>(R.id.player1TextView)
        val p2TV   = rootView.findViewById<TextView>(R.id.player2TextView)
        val defP1  = rootView.context.getString(R.string.name_player1)
        val defP2  = rootView.context.getString(R.string.name_player2)

        val prefs = rootView.context.getSharedPreferences(rootView.context.getString(R.string.savedDataFile), AppCompatActivity.MODE_PRIVATE)
        val name1  = prefs.getString("KEY_GAME_STATS_NAME_OF_PLAYER1", defP1)
        val name2  = prefs.getString("KEY_GAME_STATS_NAME_OF_PLAYER2", defP2)
        val namesConfirmed = prefs.getBoolean("KEY_GAME_STATS_NAMES_CONFIRMED", false)

        if (show && name1 != null && name2 != null && name1 != defP1 && name2 != defP2 && namesConfirmed) {
            p1TV.text = name1
            p2TV.text = name2
        } else {
            p1TV.text = rootView.context.getString(R.string.player1)
            p2TV.text = rootView.context.getString(R.string.player2)
        }
    }

    /**
     * Shows or hides the remaining-time widgets. With usePercentBars true it only makes widgets
     * visible and hides nothing, which is why updateTimeBars first calls it with false to hide
     * everything and then with true for the current layout; only the value true counts as showing.
     */
    private fun setStageVisibility(
        usePercentBars: Boolean?,
        stageCount: Int,
        isFide: Boolean,
        rootView: View,
        context: Context?
    ) {
        // FIDE layout: stage 1 widgets in every case, stage 2 and the total-time label from two
        // stages up, stage 3 from three stages.
        if (usePercentBars == true) {
            if (isFide) {
                rootView.findViewById<ProgressBar>(R.id.player1Stage1ProgressBar).visibility = View.VISIBLE
                rootView.findViewById<ProgressBar>(R.id.player2Stage1ProgressBar).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player1Stage1PercentTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player2Stage1PercentTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player1Stage1RemainingTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player2Stage1RemainingTextView).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.stage1Divider).visibility = View.VISIBLE

                val titleS1 = rootView.findViewById<TextView>(R.id.titleS1TextView)
                titleS1.visibility = View.VISIBLE
                // A single-stage game titles its only bar as remaining time rather than as stage
                // 1.
                titleS1.text = if (stageCount == 1) context?.getString(R.string.Remaining_time) else context?.getString(R.string.stage1)

                if (stageCount > 1) {
                    rootView.findViewById<TextView>(R.id.totalTimeTextView).visibility = View.VISIBLE
                    rootView.findViewById<ProgressBar>(R.id.player1Stage2ProgressBar).visibility = View.VISIBLE
                    rootView.findViewById<ProgressBar>(R.id.player2Stage2ProgressBar).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player1Stage2PercentTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player2Stage2PercentTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player1Stage2RemainingTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player2Stage2RemainingTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.titleS2TextView).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.stage2Divider).visibility = View.VISIBLE
                }
                if (stageCount > 2) {
                    rootView.findViewById<ProgressBar>(R.id.player1Stage3ProgressBar).visibility = View.VISIBLE
                    rootView.findViewById<ProgressBar>(R.id.player2Stage3ProgressBar).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player1Stage3PercentTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player2Stage3PercentTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player1Stage3RemainingTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.player2Stage3RemainingTextView).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.titleS3TextView).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.stage3Divider).visibility = View.VISIBLE
                }
            } else {
                // Non-FIDE layout reuses the stage 1 title and divider above the total-time bars
                // and retitles it as remaining time.
                rootView.findViewById<TextView>(R.id.titleS1TextView).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.stage1Divider).visibility = View.VISIBLE
                rootView.findViewById<ProgressBar>(R.id.totalTimePlayer1ProgressBar).visibility = View.VISIBLE
                rootView.findViewById<ProgressBar>(R.id.totalTimePlayer2ProgressBar).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player1TotalPercentTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player2TotalPercentTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player1TotalRemainingTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.player2TotalRemainingTextView).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.titleS1TextView).text = context?.getString(R.string.Remaining_time)
            }
        } else {
            // Hides every widget of both layouts, so the next call with true starts from a blank
            // state.
            rootView.findViewById<ProgressBar>(R.id.totalTimePlayer1ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.totalTimePlayer2ProgressBar).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1TotalPercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2TotalPercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1TotalRemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2TotalRemainingTextView).visibility = View.GONE

            rootView.findViewById<ProgressBar>(R.id.player1Stage1ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.player2Stage1ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.player1Stage2ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.player2Stage2ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.player1Stage3ProgressBar).visibility = View.GONE
            rootView.findViewById<ProgressBar>(R.id.player2Stage3ProgressBar).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage1PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage1PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage2PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage2PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage3PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage3PercentTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage1RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage1RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage2RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage2RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player1Stage3RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.player2Stage3RemainingTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.totalTimeTextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.titleS1TextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.titleS2TextView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.titleS3TextView).visibility = View.GONE
            rootView.findViewById<View>(R.id.stage1Divider).visibility = View.GONE
            rootView.findViewById<View>(R.id.stage2Divider).visibility = View.GONE
            rootView.findViewById<View>(R.id.stage3Divider).visibility = View.GONE
        }
    }

    /**
     * Reads the theme key from the default shared preferences, falling back to the theme default
     * resource, which is null too when the context is null.
     */
    private fun getThemeName(context: Context?): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString("KEY_PREF_THEME", context?.getString(R.string.theme_defaultValue))
    }

    /**
     * True only when the configuration's night-mode bits equal UI_MODE_NIGHT_YES; a null context
     * counts as not dark.
     */
    private fun isDarkTheme(context: Context?): Boolean {
        if (context == null) return false
        val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags != Configuration.UI_MODE_NIGHT_UNDEFINED && nightModeFlags != Configuration.UI_MODE_NIGHT_NO && nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Public entry for the graph button: redraws the chart in the other style, subject to the
     * four-move rule in drawGraphIfEnoughMoves.
     */
    @JvmStatic
    fun refreshGraph(rootView: View, context: Context?) {
        drawGraphIfEnoughMoves(rootView, context)
    }

    /**
     * Fills the whole panel on each call; the accent colour and the loading of settings and moves
     * take place only when a context is given.
     */
    @JvmStatic
    fun populate(rootView: View, context: Context?) {
        context?.let { applyAccentColor(rootView, it) }

        // Fresh arrays discard the previous game's moves, so buildHistoryText finds null in every
        // slot the new game did not fill.
        whiteClocks  = arrayOfNulls(MAX_MOVES)
        blackClocks  = arrayOfNulls(MAX_MOVES)
        whiteSpent   = arrayOfNulls(MAX_MOVES)
        blackSpent   = arrayOfNulls(MAX_MOVES)
        whiteExtra   = arrayOfNulls(4)
        blackExtra   = arrayOfNulls(4)
        whiteTimeOut = arrayOfNulls(4)
        blackTimeOut = arrayOfNulls(4)

        // Kings and legend start hidden; setKingVisibility and drawGraph turn them back on when
        // there is something to show.
        rootView.findViewById<ImageView>(R.id.player1King).visibility = View.GONE
        rootView.findViewById<ImageView>(R.id.player2King).visibility = View.GONE
        rootView.findViewById<ConstraintLayout>(R.id.graphLegend).visibility = View.GONE

        if (context != null) {
            loadGameSettings(context)
            loadMoves(context)
        }

        maxSeconds = 10.0
        // The x-axis spans the longer move list plus a quarter, but games with fewer than 21 moves
        // in total get a fixed 11.25 so at least eleven moves fit; 15 and 14 moves give 15.25,
        // while 10 and 10 give 11.25.
        graphLimit = max(player1Moves, player2Moves) + 0.25
        if (player1Moves + player2Moves < 21) graphLimit = 11.25

        // The header reads the stored start date directly from the saved-data preferences.
        updateHeader(rootView, context)
        loadDisplayPrefs(context)
        setKingVisibility(showKings, rootView)
        setPlayerNames(showNames, rootView)
        updateSignature(rootView, context)
        updateTimeBars(rootView, context)
        updateAverage(rootView)
        updateFastest(rootView)
        updateSlowest(rootView)
        updateMedian(rootView)
        // The first draw uses lines once there are at least four moves in total and bars
        // otherwise; drawGraph stores the choice in isLineGraph for the toggle.
        if (player1Moves + player2Moves >= 4) drawGraph(true, rootView, context)
        else drawGraph(false, rootView, context)
        buildHistoryText()
        setHistoryText(rootView)

        val toggleBtn = rootView.findViewById<Button>(R.id.gameGraphButton)
        // Replaces any earlier listener on the button, so repeated populate calls leave one
        // handler.
        toggleBtn.setOnClickListener { refreshGraph(rootView, context) }
    }

    /**
     * Copies the game's clock settings from the saved-data preferences into the fields, with
     * defaults equal to the field initialisers for any missing key.
     */
    private fun loadGameSettings(context: Context) {
        val prefs = context.getSharedPreferences(context.getString(R.string.savedDataFile), AppCompatActivity.MODE_PRIVATE)
        gameMode        = prefs.getString("KEY_GAME_STATS_MODE", "classic")
        player1BaseTime = prefs.getLong("KEY_GAME_STATS_BASE_TIME_PLAYER1", 300_000L)
        player2BaseTime = prefs.getLong("KEY_GAME_STATS_BASE_TIME_PLAYER2", 300_000L)
        incrementType   = prefs.getString("KEY_GAME_STATS_INCREMENT_TYPE", "delay")
        incrementValue  = prefs.getLong("KEY_GAME_STATS_INCREMENT_VALUE", 0L)
        stage1Moves     = prefs.getInt("KEY_GAME_STATS_STAGE1_MOVES", 40)
        stage2Moves     = prefs.getInt("KEY_GAME_STATS_STAGE2_MOVES", 20)
        stage1BaseTime  = prefs.getLong("KEY_GAME_STATS_STAGE1_BASE_TIME", 6_000_000L)
        stage2BaseTime  = prefs.getLong("KEY_GAME_STATS_STAGE2_BASE_TIME", 3_000_000L)
        stage3BaseTime  = prefs.getLong("KEY_GAME_STATS_STAGE3_BASE_TIME", 900_000L)
        // The stored total is read but its value is not kept.
        prefs.getLong("KEY_GAME_STATS_STAGES_TOTAL_TIME", 9_900_000L)
    }

    /**
     * Reads the per-move records. Keys are built from whitePlayer and blackPlayer, so the colour
     * lookup must run first: "key_player1_spent_on_move0" holds the colour player1 played, "white"
     * or "black", and from it each colour is mapped to a seat id.
     */
    private fun loadMoves(context: Context) {
        val prefs = context.getSharedPreferences(context.getString(R.string.savedDataFile), AppCompatActivity.MODE_PRIVATE)

        whiteSpent[0] = prefs.getString("key_player1_spent_on_move0", null)

        // With no stored colour both ids become "player?" and no move is read; a value other than
        // "white" or "black" matches no branch and leaves whitePlayer and blackPlayer as an
        // earlier call set them.
        when (whiteSpent[0]) {
            null -> {
                whitePlayer = "player?"
                blackPlayer = "player?"
                whiteSpent[0] = null
                blackSpent[0] = null
            }
            "white" -> {
                whitePlayer = "player1"; blackPlayer = "player2"
                whiteSpent[0] = "player1"; blackSpent[0] = "player2"
            }
            "black" -> {
                whitePlayer = "player2"; blackPlayer = "player1"
                whiteSpent[0] = "player2"; blackSpent[0] = "player1"
            }
        }

        // Starting clocks default to "0" rather than null.
        whiteClocks[0] = prefs.getString("key_${whitePlayer}_clock_on_move0", "0")
        blackClocks[0] = prefs.getString("key_${blackPlayer}_clock_on_move0", "0")

        var index = 1
        // Keeps reading while either colour had a spent time at the previous index, so reading
        // stops one index after the last move of the longer list; index stays below MAX_MOVES.
        while ((whiteSpent[index - 1] != null || blackSpent[index - 1] != null) && index < MAX_MOVES) {
            whiteClocks[index] = prefs.getString("key_${whitePlayer}_clock_on_move$index", null)
            blackClocks[index] = prefs.getString("key_${blackPlayer}_clock_on_move$index", null)
            whiteSpent[index]  = prefs.getString("key_${whitePlayer}_spent_on_move$index", null)
            blackSpent[index]  = prefs.getString("key_${blackPlayer}_spent_on_move$index", null)
            index++
        }

        // Derives each colour's move count from where the loop stopped: index minus 2 is the last
        // slot read with data, and a colour with nothing there has one move fewer. With white
        // spent at 1, 2 and 3 and black at 1 and 2, the loop ends with index 5; white has a value
        // at 3 and gets 3, black has null at 3 and gets 2.
        player1Moves = when {
            index == 1          -> 0
            whiteSpent[index - 2] == null -> index - 3
            else                -> index - 2
        }
        player2Moves = when {
            index == 1          -> 0
            blackSpent[index - 2] == null -> index - 3
            else                -> index - 2
        }

        // Slot 0 is the single-clock time-out, slots 1 to 3 the stage time-outs; missing keys read
        // as false.
        for (i in 0..3) {
            whiteTimeOut[i] = prefs.getBoolean("key_${whitePlayer}_time_out_stage$i", false)
            blackTimeOut[i] = prefs.getBoolean("key_${blackPlayer}_time_out_stage$i", false)
        }
        // Only stages 2 and 3 have stored extra clocks; slots 0 and 1 stay null.
        for (i in 2..3) {
            whiteExtra[i] = prefs.getString("key_${whitePlayer}_extra_on_stage$i", null)
            blackExtra[i] = prefs.getString("key_${blackPlayer}_extra_on_stage$i", null)
        }
    }

    /**
     * Grey drawable for bar-chart mode, colourful for line mode; returns null without a context.
     */
    private fun horizontalDrawable(isGrey: Boolean, context: Context?): Drawable? {
        val res = if (isGrey) R.drawable.stat_horizontal_grey else R.drawable.stat_horizontal_colorful
        return context?.resources?.getDrawable(res)
    }

    /**
     * Drawable that marks a stage bar as finished; null without a context.
     */
    private fun circularInactiveDrawable(context: Context?): Drawable? =
        context?.resources?.getDrawable(R.drawable.circular_inactive_stage)

    /**
     * Gives all five comparison bars the same style so they match the chart style drawGraph is
     * showing.
     */
    private fun setProgressDrawables(isGrey: Boolean, rootView: View, context: Context?) {
        val avgPB  = rootView.findViewById<ProgressBar>(R.id.averageProgressBar)
        val fastPB = rootView.findViewById<ProgressBar>(R.id.fastestProgressBar)
        val slowPB = rootView.findViewById<ProgressBar>(R.id.slowestProgressBar)
        val medPB  = rootView.findViewById<ProgressBar>(R.id.medianProgressBar)
        val devPB  = rootView.findViewById<ProgressBar>(R.id.deviationProgressBar)

        avgPB.progressDrawable  = horizontalDrawable(isGrey, context)
        fastPB.progressDrawable = horizontalDrawable(isGrey, context)
        slowPB.progressDrawable = horizontalDrawable(isGrey, context)
        medPB.progressDrawable  = horizontalDrawable(isGrey, context)
        devPB.progressDrawable  = horizontalDrawable(isGrey, context)
    }

    /**
     * Compares the two colours' average time per move. Each sum covers spent slots 1 up to that
     * colour's move count; averages are divided out when black has moved, and a lone white move
     * counts as its own average. A zero average becomes 1 ms so the share below has a non-zero
     * denominator; averages of 3000 and 1000 ms put the bar at 100 × 3000 / 4000 = 75.
     */
    private fun updateAverage(rootView: View) {
        var whiteMS = 0L
        var blackMS = 0L
        for (i in 1..player1Moves) whiteMS += whiteSpent[i]!!.toLong()
        for (i in 1..player2Moves) blackMS += blackSpent[i]!!.toLong()

        var whiteAvg = 0.0f
        var blackAvg = 0.0f

        if (player2Moves > 0) {
            whiteAvg = whiteMS.toFloat()
            try {
                whiteAvg /= player1Moves.toFloat()
            } catch (e: ArithmeticException) {

            }
            blackAvg = blackMS.toFloat() / player2Moves.toFloat()
        } else if (player1Moves == 1) {
            whiteAvg = whiteMS.toFloat()
        }

        if (whiteAvg == 0.0f) whiteAvg = 1.0f
        if (blackAvg == 0.0f) blackAvg = 1.0f

        val whiteAvgStr = formatTime(whiteAvg.toLong())
        val blackAvgStr = formatTime(blackAvg.toLong())

        val avgPB = rootView.findViewById<ProgressBar>(R.id.averageProgressBar)
        var whiteProgress = 50
        if (player1Moves > 0) whiteProgress = (100 * whiteAvg / (whiteAvg + blackAvg)).toInt()
        avgPB.progress = whiteProgress
        // Progress holds white's share; turning the bar 180 degrees when white is player2 puts
        // that share on player2's side of the screen, and every comparison bar uses the same rule.
        avgPB.rotation = if (whitePlayer == "player1") 0.0f else 180.0f

        // Texts are routed by seat: player1's view shows white's value only when player1 played
        // white.
        rootView.findViewById<TextView>(R.id.player1AverageTextView)
            .text = if (whitePlayer == "player1") whiteAvgStr else blackAvgStr
        rootView.findViewById<TextView>(R.id.player2AverageTextView)
            .text = if (whitePlayer == "player1") blackAvgStr else whiteAvgStr
    }

    /**
     * Shortest move per colour: starts from move 1, or -1 when the colour has no moves, and keeps
     * the smallest of moves 2 onward; zero becomes 1 ms as in the other statistics.
     */
    private fun updateFastest(rootView: View) {
        var whiteFastest = if (player1Moves > 0) whiteSpent[1]!!.toLong() else -1L
        var blackFastest = if (player2Moves > 0) blackSpent[1]!!.toLong() else -1L

        for (i in 2..player1Moves) if (whiteSpent[i]!!.toLong() < whiteFastest) whiteFastest = whiteSpent[i]!!.toLong()
        for (i in 2..player2Moves) if (blackSpent[i]!!.toLong() < blackFastest) blackFastest = blackSpent[i]!!.toLong()
        if (whiteFastest == 0L) whiteFastest = 1L
        if (blackFastest == 0L) blackFastest = 1L

        val whiteFastestStr = formatTime(whiteFastest)
        val blackFastestStr = formatTime(blackFastest)

        val fastPB = rootView.findViewById<ProgressBar>(R.id.fastestProgressBar)
        var whiteProgress = 50
        if (player1Moves > 0) {
            try {
                // Long division, so a zero sum throws and the bar stays at 50; this happens when
                // white's fastest is 1 ms after the zero bump and black has no moves, giving 1 +
                // (-1) = 0.
                whiteProgress = (whiteFastest * 100 / (whiteFastest + blackFastest)).toInt()
            } catch (e: ArithmeticException) {

            }
        }
        fastPB.progress = whiteProgress
        fastPB.rotation = if (whitePlayer == "player1") 0.0f else 180.0f

        rootView.findViewById<TextView>(R.id.player1FastestTextView)
            .text = if (whitePlayer == "player1") whiteFastestStr else blackFastestStr
        rootView.findViewById<TextView>(R.id.player2FastestTextView)
            .text = if (whitePlayer == "player1") blackFastestStr else whiteFastestStr
    }

    /**
     * Draws the per-move time chart, x being the move number and y the seconds spent, as two line
     * series or two bar series, and restyles the comparison bars and the layout's legend to match.
     */
    @SuppressLint("SetTextI18n")
    private fun drawGraph(isLine: Boolean, rootView: View, context: Context?) {
        // Arrays span MAX_MOVES so every slot holds a point before the series is built.
        val whitePoints = arrayOfNulls<DataPoint>(MAX_MOVES)
        val blackPoints = arrayOfNulls<DataPoint>(MAX_MOVES)

        // unused slots are filled so the series carries no trailing zero points
        for (i in 0 until MAX_MOVES) {
            // In line mode each spare slot repeats the colour's last move; in bar mode, or with no
            // moves, spare slot i is a zero-height point at x = i.
            whitePoints[i] = if (isLine && player1Moves > 0)
                DataPoint(player1Moves.toDouble(), whiteSpent[player1Moves]!!.toDouble() / 1000.0)
            else
                DataPoint(i.toDouble(), 0.0)

            blackPoints[i] = if (isLine && player2Moves > 0)
                DataPoint(player2Moves.toDouble(), blackSpent[player2Moves]!!.toDouble() / 1000.0)
            else
                DataPoint(i.toDouble(), 0.0)
        }

        // Real moves then overwrite the front slots: slot i - 1 gets move i at x = i with
        // milliseconds turned into seconds, so 4500 ms plots at 4.5.
        for (i in 1..player1Moves) whitePoints[i - 1] = DataPoint(i.toDouble(), whiteSpent[i]!!.toDouble() / 1000.0)
        for (i in 1..player2Moves) blackPoints[i - 1] = DataPoint(i.toDouble(), blackSpent[i]!!.toDouble() / 1000.0)

        val gameGV = rootView.findViewById<GraphView>(R.id.gameGraph)
        gameGV.removeAllSeries()

        // Line mode takes colours from string resources; bar mode uses greys, switching to pure
        // white and black only on Android 10 (API Q) and later when the dark theme is on.
        val whiteLineColor: Int = when {
            isLine -> Color.parseColor(context?.getString(R.string.wStatsLine_color))
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isDarkTheme(context) -> Color.LTGRAY
            else -> Color.WHITE
        }
        val blackLineColor: Int = when {
            isLine -> Color.parseColor(context?.getString(R.string.bStatsLine_color))
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isDarkTheme(context) -> Color.DKGRAY
            else -> Color.BLACK
        }

        // Bar mode also turns the comparison bars grey; line mode makes them colourful.
        if (!isLine) {
            setProgressDrawables(true, rootView, context)

            val whiteBars = BarGraphSeries<DataPoint>(whitePoints)
            val blackBars = BarGraphSeries<DataPoint>(blackPoints)
            gameGV.addSeries(whiteBars)
            gameGV.addSeries(blackBars)
            whiteBars.setTitle(whitePlayer)
            blackBars.setTitle(blackPlayer)
            whiteBars.setColor(whiteLineColor)
            blackBars.setColor(blackLineColor)
            whiteBars.setSpacing(25)
            blackBars.setSpacing(25)
        } else {
            setProgressDrawables(false, rootView, context)

            val whiteLine = LineGraphSeries<DataPoint>(whitePoints)
            val blackLine = LineGraphSeries<DataPoint>(blackPoints)
            gameGV.addSeries(whiteLine)
            gameGV.addSeries(blackLine)
            whiteLine.setTitle(whitePlayer)
            blackLine.setTitle(blackPlayer)
            val whiteFill = Color.parseColor(context?.getString(R.string.wStatsLine_alphaColor))
            val blackFill = Color.parseColor(context?.getString(R.string.bStatsLine_alphaColor))
            whiteLine.setBackgroundColor(whiteFill)
            blackLine.setBackgroundColor(blackFill)
            whiteLine.setDrawBackground(true)
            blackLine.setDrawBackground(true)
            whiteLine.setColor(whiteLineColor)
            blackLine.setColor(blackLineColor)
            // Data-point markers are off, so the radius set next matters only if they are enabled.
            whiteLine.setDrawDataPoints(false)
            blackLine.setDrawDataPoints(false)
            whiteLine.setDataPointsRadius(10.0f)
            blackLine.setDataPointsRadius(10.0f)
            whiteLine.setThickness(3)
            blackLine.setThickness(3)
        }

        // Both axes are fixed by hand: x from 0.5 to graphLimit and y from 0 to maxSeconds with
        // scrolling off, so populate must have set both fields before this runs.
        val viewport = gameGV.getViewport()
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.5)
        viewport.setMaxX(graphLimit)

        viewport.setYAxisBoundsManual(true)
        viewport.setMinY(0.0)
        viewport.setMaxY(maxSeconds)

        viewport.setScrollable(false)

        // Legend swatches follow the same colour rule as the series, using separate legend
        // resources in line mode.
        val whiteLegendColor: Int = when {
            isLine -> Color.parseColor(context?.getString(R.string.wLegend_color))
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isDarkTheme(context) -> Color.LTGRAY
            else -> Color.WHITE
        }
        val blackLegendColor: Int = when {
            isLine -> Color.parseColor(context?.getString(R.string.bLegend_color))
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isDarkTheme(context) -> Color.DKGRAY
            else -> Color.BLACK
        }

        // The graph's built-in legend is hidden in favour of the layout's own legend views filled
        // below.
        val legendRenderer = gameGV.getLegendRenderer()
        legendRenderer.setVisible(false)

        val legendWhiteTV    = rootView.findViewById<TextView>(R.id.legendWhiteTextView)
        val legendBlackTV    = rootView.findViewById<TextView>(R.id.legendBlackTextView)
        val legendWhiteColor = rootView.findViewById<TextView>(R.id.legendWhiteColor)
        val legendBlackColor = rootView.findViewById<TextView>(R.id.legendBlackColor)
        val graphLegend      = rootView.findViewById<ViewGroup>(R.id.graphLegend)

        // With no moves the legend stays hidden; otherwise the white swatch is labelled with the
        // seat that held white.
        if (player1Moves + player2Moves == 0) {
            graphLegend.visibility = View.GONE
        } else {
            legendWhiteTV.text = if (whitePlayer == "player1") context?.getString(R.string.player1) else context?.getString(R.string.player2)
            legendBlackTV.text = if (whitePlayer == "player1") context?.getString(R.string.player2) else context?.getString(R.string.player1)
            legendWhiteColor.setBackgroundColor(whiteLegendColor)
            legendBlackColor.setBackgroundColor(blackLegendColor)
            graphLegend.visibility        = View.VISIBLE
            legendWhiteColor.visibility   = View.VISIBLE
            legendBlackColor.visibility   = View.VISIBLE
            legendWhiteTV.visibility      = View.VISIBLE
            legendBlackTV.visibility      = View.VISIBLE
        }

        // Saved last so the next toggle knows which style is on screen.
        isLineGraph = isLine
    }

    /**
     * Median and spread of each colour's spent times. Values are copied into an array of
     * move-count length and sorted; the median is the element at index n / 2, the upper middle
     * value for even n, and the deviation divides by n. For example 1000 and 3000 ms give median
     * 3000 and deviation sqrt(((1000 - 2000)² + (3000 - 2000)²) / 2) = 1000.
     */
    private fun updateMedian(rootView: View) {
        var whiteMedian: Long
        var whiteDeviation = 0.0

        if (player1Moves > 0) {
            // The range only sizes the array; the next line overwrites its values with the spent
            // times.
            val whiteSorted = (0L..(player1Moves - 1).toLong()).map { it.toLong() }.toTypedArray()
            for (i in 1..player1Moves) whiteSorted[i - 1] = whiteSpent[i]!!.toLong()
            whiteSorted.sort()
            whiteMedian = when (player1Moves) {
                0    -> -1L
                1    -> whiteSorted[0]
                else -> whiteSorted[player1Moves / 2]
            }
            val m = whiteSorted.average()
            var sumSq = 0.0
            for (i in 0 until player1Moves) sumSq += (whiteSorted[i] - m) * (whiteSorted[i] - m)
            whiteDeviation = sqrt(sumSq / player1Moves)
        } else {
            whiteMedian = 0L
        }

        var blackMedian: Long
        var blackDeviation = 0.0

        if (player2Moves > 0) {
            val blackSorted = (0L..(player2Moves - 1).toLong()).map { it.toLong() }.toTypedArray()
            for (i in 1..player2Moves) blackSorted[i - 1] = blackSpent[i]!!.toLong()
            blackSorted.sort()
            blackMedian = when (player2Moves) {
                0    -> -1L
                1    -> blackSorted[0]
                else -> blackSorted[player2Moves / 2]
            }
            val m = blackSorted.average()
            var sumSq = 0.0
            for (i in 0 until player2Moves) sumSq += (blackSorted[i] - m) * (blackSorted[i] - m)
            blackDeviation = sqrt(sumSq / player2Moves)
        } else {
            blackMedian = 0L
        }

        if (whiteMedian == 0L) whiteMedian = 1L
        if (blackMedian == 0L) blackMedian = 1L
        // Zero medians become 1 ms and zero deviations 0.001 so the shares below have non-zero
        // parts; 0.001 converts to 0 ms for display.
        if (whiteDeviation == 0.0) whiteDeviation = 0.001
        if (blackDeviation == 0.0) blackDeviation = 0.001

        val whiteMedianStr    = formatTime(whiteMedian)
        val blackMedianStr    = formatTime(blackMedian)
        val whiteDeviationStr = formatTime(whiteDeviation.toLong())
        val blackDeviationStr = formatTime(blackDeviation.toLong())

        val medPB = rootView.findViewById<ProgressBar>(R.id.medianProgressBar)
        var whiteMedianProgress = 50
        if (player1Moves > 0) {
            try {
                whiteMedianProgress = (whiteMedian * 100 / (whiteMedian + blackMedian)).toInt()
            } catch (e: ArithmeticException) {

            }
        }
        medPB.progress = whiteMedianProgress
        medPB.rotation = if (whitePlayer == "player1") 0.0f else 180.0f

        val devPB = rootView.findViewById<ProgressBar>(R.id.deviationProgressBar)
        var whiteDeviationProgress = 50
        // The deviation bar leaves 50 only when white has at least two moves, since a single move
        // has no spread.
        if (player1Moves > 1) whiteDeviationProgress = (100 * whiteDeviation / (whiteDeviation + blackDeviation)).toInt()
        devPB.progress = whiteDeviationProgress
        devPB.rotation = if (whitePlayer == "player1") 0.0f else 180.0f

        rootView.findViewById<TextView>(R.id.player1MedianTextView)
            .text = if (whitePlayer == "player1") whiteMedianStr    else blackMedianStr
        rootView.findViewById<TextView>(R.id.player2MedianTextView)
            .text = if (whitePlayer == "player1") blackMedianStr    else whiteMedianStr
        rootView.findViewById<TextView>(R.id.player1DeviationTextView)
            .text = if (whitePlayer == "player1") whiteDeviationStr else blackDeviationStr
        rootView.findViewById<TextView>(R.id.player2DeviationTextView)
            .text = if (whitePlayer == "player1") blackDeviationStr else whiteDeviationStr
    }

    /**
     * Boolean defaults come from string resources compared with "true".
     */
    private fun loadDisplayPrefs(context: Context?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        showKings = prefs.getBoolean("KEY_PREF_SHOWKINGS", context?.getString(R.string.showKings_defaultValue) == "true")
        showNames = prefs.getBoolean("KEY_PREF_SHOW_NAMES", context?.getString(R.string.showNames_defaultValue) == "true")
    }

    /**
     * Longest move per colour, 0 when a colour has no moves, then 1 ms when zero. Besides the bar
     * and texts it sets maxSeconds to the larger of the two in seconds, so a 12_500 ms slowest
     * move tops the graph's y-axis at 12.5.
     */
    private fun updateSlowest(rootView: View) {
        var whiteSlowest = if (player1Moves > 0) whiteSpent[1]!!.toLong() else 0L
        var blackSlowest = if (player2Moves > 0) blackSpent[1]!!.toLong() else 0L

        for (i in 2..player1Moves) if (whiteSpent[i]!!.toLong() > whiteSlowest) whiteSlowest = whiteSpent[i]!!.toLong()
        for (i in 2..player2Moves) if (blackSpent[i]!!.toLong() > blackSlowest) blackSlowest = blackSpent[i]!!.toLong()
        if (whiteSlowest == 0L) whiteSlowest = 1L
        if (blackSlowest == 0L) blackSlowest = 1L

        val whiteMax = whiteSlowest
        val blackMax = blackSlowest

        val whiteSlowestStr = formatTime(whiteMax)
        val blackSlowestStr = formatTime(blackMax)

        val slowPB = rootView.findViewById<ProgressBar>(R.id.slowestProgressBar)
        var whiteProgress = 50
        if (player1Moves > 0) {
            try {
                whiteProgress = (whiteMax * 100 / (whiteMax + blackMax)).toInt()
            } catch (e: ArithmeticException) {

            }
        }
        slowPB.progress = whiteProgress
        slowPB.rotation = if (whitePlayer == "player1") 0.0f else 180.0f

        rootView.findViewById<TextView>(R.id.player1SlowestTextView)
            .text = if (whitePlayer == "player1") whiteSlowestStr else blackSlowestStr
        rootView.findViewById<TextView>(R.id.player2SlowestTextView)
            .text = if (whitePlayer == "player1") blackSlowestStr else whiteSlowestStr
        // With no moves maxSeconds keeps the 10 seconds populate gave it.
        if (player1Moves + player2Moves > 0)
            maxSeconds = (if (whiteMax > blackMax) whiteMax else blackMax).toDouble() / 1000.0
    }

    /**
     * Fills the remaining-time bars: three circular stage bars per seat in "fide" mode, one total
     * bar per seat otherwise. Percentages are remaining clock × 100 / allotted time in integer
     * arithmetic, so 4_500_000 left of a 6_000_000 stage shows 75. A timed-out stage shows 0, an
     * allotted time formatted as "0s" shows 100, and a zero divisor throws ArithmeticException,
     * which is caught and also gives 100.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    private fun updateTimeBars(rootView: View, context: Context?) {
        // A second stage exists only in "fide" mode with stage1Moves other than 100; the count
        // then follows the same 100 markers as updateSignature.
        val hasStage2 = stage1Moves != 100 && gameMode == "fide"
        val stageCount = if (!hasStage2) 1 else if (stage2Moves == 100) 2 else 3
        val isFide = gameMode == "fide"

        // Hides every bar first, because the showing call at the end only turns widgets on.
        setStageVisibility(false, stageCount, isFide, rootView, context)

        // White's base time and formatted base string; the non-FIDE branch divides by and compares
        // against these.
        val whiteBaseTime = if (whitePlayer == "player1") player1BaseTime else player2BaseTime
        val blackBaseTime = if (whitePlayer == "player1") player2BaseTime else player1BaseTime
        val whiteTimeStr  = if (whitePlayer == "player1") player1Time      else player2Time
        val blackTimeStr  = if (whitePlayer == "player1") player2Time      else player1Time

        if (gameMode == "fide") {
            val p1Stage1Bar  = rootView.findViewById<ProgressBar>(R.id.player1Stage1ProgressBar)
            val p2Stage1Bar  = rootView.findViewById<ProgressBar>(R.id.player2Stage1ProgressBar)
            val p1Stage2Bar  = rootView.findViewById<ProgressBar>(R.id.player1Stage2ProgressBar)
            val p2Stage2Bar  = rootView.findViewById<ProgressBar>(R.id.player2Stage2ProgressBar)
            val p1Stage3Bar  = rootView.findViewById<ProgressBar>(R.id.player1Stage3ProgressBar)
            val p2Stage3Bar  = rootView.findViewById<ProgressBar>(R.id.player2Stage3ProgressBar)
            val p1S1PctTV    = rootView.findViewById<TextView>(R.id.player1Stage1PercentTextView)
            val p2S1PctTV    = rootView.findViewById<TextView>(R.id.player2Stage1PercentTextView)
            val p1S2PctTV    = rootView.findViewById<TextView>(R.id.player1Stage2PercentTextView)
            val p2S2PctTV    = rootView.findViewById<TextView>(R.id.player2Stage2PercentTextView)
            val p1S3PctTV    = rootView.findViewById<TextView>(R.id.player1Stage3PercentTextView)
            val p2S3PctTV    = rootView.findViewById<TextView>(R.id.player2Stage3PercentTextView)
            val p1S1RemTV    = rootView.findViewById<TextView>(R.id.player1Stage1RemainingTextView)
            val p2S1RemTV    = rootView.findViewById<TextView>(R.id.player2Stage1RemainingTextView)
            val p1S2RemTV    = rootView.findViewById<TextView>(R.id.player1Stage2RemainingTextView)
            val p2S2RemTV    = rootView.findViewById<TextView>(R.id.player2Stage2RemainingTextView)
            val p1S3RemTV    = rootView.findViewById<TextView>(R.id.player1Stage3RemainingTextView)
            val p2S3RemTV    = rootView.findViewById<TextView>(R.id.player2Stage3RemainingTextView)

            // Inside this branch the p1 variables hold white's figures and the p2 variables
            // black's, while p1Stage1Bar and the other views belong to player1's and player2's
            // seats; whitePlayer decides the crossing when values are written out.
            var p1PctS1 = 100; var p1PctS2 = 100; var p1PctS3 = 100
            var p1S1TimeRem = stage1BaseTime
            var p1S2TimeRem = stage2BaseTime
            var p1S3TimeRem = stage3BaseTime

            // The stage of white's move count decides which clock feeds each stage: finished
            // stages read the clock at their last move, stage1Moves or stage1Moves + stage2Moves,
            // the current stage reads the latest clock, and later stages stay full.
            when (stageForMove(player1Moves)) {
                1 -> {
                    p1PctS1 = if (whiteTimeOut[1] == true) 0
                    else if (whiteTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (whiteClocks[player1Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    // A count equal to stage1Moves is still stage 1 under stageForMove's inclusive
                    // range, so the next stage's starting clock comes from whiteExtra[2] when one
                    // was stored; otherwise stage 2 shows full.
                    p1PctS2 = if (whiteExtra[2] != null && player1Moves == stage1Moves) {
                        if (whiteTimeOut[2] == true) 0
                        else if (whiteTimeOut[2] == false && stage2Time == "0s") 100
                        else try { (whiteExtra[2]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    } else 100
                    p1S1TimeRem = if (whiteTimeOut[1] == true) 0L else whiteClocks[player1Moves]!!.toLong()
                    p1S2TimeRem = if (whiteExtra[2] != null && player1Moves == stage1Moves) {
                        if (whiteTimeOut[2] == true) 0L else whiteExtra[2]!!.toLong()
                    } else {
                        stage2BaseTime
                    }
                    p1S3TimeRem = stage3BaseTime
                    p1PctS3 = 100
                }
                2 -> {
                    p1PctS1 = if (whiteTimeOut[1] == true) 0
                    else if (whiteTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (whiteClocks[stage1Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p1PctS2 = if (whiteTimeOut[2] == true) 0
                    else if (whiteTimeOut[2] == false && stage2Time == "0s") 100
                    else try { (whiteClocks[player1Moves]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    // The same boundary rule one stage later: at exactly stage1Moves + stage2Moves
                    // moves, stage 3 reads whiteExtra[3].
                    p1PctS3 = if (whiteExtra[3] != null && player1Moves == stage1Moves + stage2Moves) {
                        if (whiteTimeOut[3] == true) 0
                        else if (whiteTimeOut[3] == false && stage3Time == "0s") 100
                        else try { (whiteExtra[3]!!.toLong() * 100 / stage3BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    } else 100
                    p1S1TimeRem = if (whiteTimeOut[1] == true) 0L else whiteClocks[stage1Moves]!!.toLong()
                    p1S2TimeRem = if (whiteTimeOut[2] == true) 0L else whiteClocks[player1Moves]!!.toLong()
                    p1S3TimeRem = if (whiteExtra[3] != null && player1Moves == stage1Moves + stage2Moves) {
                        if (whiteTimeOut[3] == true) 0L else whiteExtra[3]!!.toLong()
                    } else {
                        stage3BaseTime
                    }
                }
                3 -> {
                    p1PctS1 = if (whiteTimeOut[1] == true) 0
                    else if (whiteTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (whiteClocks[stage1Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p1PctS2 = if (whiteTimeOut[2] == true) 0
                    else if (whiteTimeOut[2] == false && stage2Time == "0s") 100
                    else try { (whiteClocks[stage1Moves + stage2Moves]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p1PctS3 = if (whiteTimeOut[3] == true) 0
                    else if (whiteTimeOut[3] == false && stage3Time == "0s") 100
                    else try { (whiteClocks[player1Moves]!!.toLong() * 100 / stage3BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p1S1TimeRem = if (whiteTimeOut[1] == true) 0L else whiteClocks[stage1Moves]!!.toLong()
                    p1S2TimeRem = if (whiteTimeOut[2] == true) 0L else whiteClocks[stage1Moves + stage2Moves]!!.toLong()
                    p1S3TimeRem = if (whiteTimeOut[3] == true) 0L else whiteClocks[player1Moves]!!.toLong()
                }
            }

            var p2PctS1 = 100; var p2PctS2 = 100; var p2PctS3 = 100
            var p2S1TimeRem = stage1BaseTime
            var p2S2TimeRem = stage2BaseTime
            var p2S3TimeRem = stage3BaseTime

            // Black's figures follow the identical rules using blackClocks, blackExtra and
            // blackTimeOut.
            when (stageForMove(player2Moves)) {
                1 -> {
                    p2PctS1 = if (blackTimeOut[1] == true) 0
                    else if (blackTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (blackClocks[player2Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2PctS2 = if (blackExtra[2] != null && player2Moves == stage1Moves) {
                        if (blackTimeOut[2] == true) 0
                        else if (blackTimeOut[2] == false && stage2Time == "0s") 100
                        else try { (blackExtra[2]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    } else 100
                    p2S1TimeRem = if (blackTimeOut[1] == true) 0L else blackClocks[player2Moves]!!.toLong()
                    p2S2TimeRem = if (blackExtra[2] != null && player2Moves == stage1Moves) {
                        if (blackTimeOut[2] == true) 0L else blackExtra[2]!!.toLong()
                    } else {
                        stage2BaseTime
                    }
                    p2S3TimeRem = stage3BaseTime
                    p2PctS3 = 100
                }
                2 -> {
                    p2PctS1 = if (blackTimeOut[1] == true) 0
                    else if (blackTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (blackClocks[stage1Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2PctS2 = if (blackTimeOut[2] == true) 0
                    else if (blackTimeOut[2] == false && stage2Time == "0s") 100
                    else try { (blackClocks[player2Moves]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2PctS3 = if (blackExtra[3] != null && player2Moves == stage1Moves + stage2Moves) {
                        if (blackTimeOut[3] == true) 0
                        else if (blackTimeOut[3] == false && stage3Time == "0s") 100
                        else try { (blackExtra[3]!!.toLong() * 100 / stage3BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    } else 100
                    p2S1TimeRem = if (blackTimeOut[1] == true) 0L else blackClocks[stage1Moves]!!.toLong()
                    p2S2TimeRem = if (blackTimeOut[2] == true) 0L else blackClocks[player2Moves]!!.toLong()
                    p2S3TimeRem = if (blackExtra[3] != null && player2Moves == stage1Moves + stage2Moves) {
                        if (blackTimeOut[3] == true) 0L else blackExtra[3]!!.toLong()
                    } else {
                        stage3BaseTime
                    }
                }
                3 -> {
                    p2PctS1 = if (blackTimeOut[1] == true) 0
                    else if (blackTimeOut[1] == false && stage1Time == "0s") 100
                    else try { (blackClocks[stage1Moves]!!.toLong() * 100 / stage1BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2PctS2 = if (blackTimeOut[2] == true) 0
                    else if (blackTimeOut[2] == false && stage2Time == "0s") 100
                    else try { (blackClocks[stage1Moves + stage2Moves]!!.toLong() * 100 / stage2BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2PctS3 = if (blackTimeOut[3] == true) 0
                    else if (blackTimeOut[3] == false && stage3Time == "0s") 100
                    else try { (blackClocks[player2Moves]!!.toLong() * 100 / stage3BaseTime).toInt() } catch (e: ArithmeticException) { 100 }
                    p2S1TimeRem = if (blackTimeOut[1] == true) 0L else blackClocks[stage1Moves]!!.toLong()
                    p2S2TimeRem = if (blackTimeOut[2] == true) 0L else blackClocks[stage1Moves + stage2Moves]!!.toLong()
                    p2S3TimeRem = if (blackTimeOut[3] == true) 0L else blackClocks[player2Moves]!!.toLong()
                }
            }

            // stages a player has already left are drawn as inactive
            if (stageForMove(player1Moves + 1) > 1) {
                // stageForMove(count + 1) above 1 means the colour's next move would fall in stage
                // 2; with a 40-move stage 1 and 40 moves done, stageForMove(41) = 2. The bar
                // greyed out belongs to the seat that played white.
                if (whitePlayer == "player1") p1Stage1Bar.progressDrawable = circularInactiveDrawable(context)
                else p2Stage1Bar.progressDrawable = circularInactiveDrawable(context)
            }
            // The same test against 2 greys out stage 2 once the next move falls in stage 3.
            if (stageForMove(player1Moves + 1) > 2) {
                if (whitePlayer == "player1") p1Stage2Bar.progressDrawable = circularInactiveDrawable(context)
                else p2Stage2Bar.progressDrawable = circularInactiveDrawable(context)
            }
            if (stageForMove(player2Moves + 1) > 1) {
                if (blackPlayer == "player1") p1Stage1Bar.progressDrawable = circularInactiveDrawable(context)
                else p2Stage1Bar.progressDrawable = circularInactiveDrawable(context)
            }
            if (stageForMove(player2Moves + 1) > 2) {
                if (blackPlayer != "player1") p2Stage2Bar.progressDrawable = circularInactiveDrawable(context)
                else p1Stage2Bar.progressDrawable = circularInactiveDrawable(context)
            }

            // Values cross to the seats here: when white is player2, player1's bars take black's
            // p2 values.
            p1Stage1Bar.progress = if (whitePlayer == "player1") p1PctS1 else p2PctS1
            p2Stage1Bar.progress = if (whitePlayer == "player1") p2PctS1 else p1PctS1
            p1Stage2Bar.progress = if (whitePlayer == "player1") p1PctS2 else p2PctS2
            p2Stage2Bar.progress = if (whitePlayer == "player1") p2PctS2 else p1PctS2
            p1Stage3Bar.progress = if (whitePlayer == "player1") p1PctS3 else p2PctS3
            p2Stage3Bar.progress = if (whitePlayer == "player1") p2PctS3 else p1PctS3

            p1S1PctTV.text = (if (whitePlayer == "player1") p1PctS1 else p2PctS1).toString() + "%"
            p2S1PctTV.text = (if (whitePlayer == "player1") p2PctS1 else p1PctS1).toString() + "%"
            p1S2PctTV.text = (if (whitePlayer == "player1") p1PctS2 else p2PctS2).toString() + "%"
            p2S2PctTV.text = (if (whitePlayer == "player1") p2PctS2 else p1PctS2).toString() + "%"
            p1S3PctTV.text = (if (whitePlayer == "player1") p1PctS3 else p2PctS3).toString() + "%"
            p2S3PctTV.text = (if (whitePlayer == "player1") p2PctS3 else p1PctS3).toString() + "%"

            p1S1RemTV.text = if (whitePlayer == "player1") formatTime(p1S1TimeRem) else formatTime(p2S1TimeRem)
            p2S1RemTV.text = if (whitePlayer == "player1") formatTime(p2S1TimeRem) else formatTime(p1S1TimeRem)
            p1S2RemTV.text = if (whitePlayer == "player1") formatTime(p1S2TimeRem) else formatTime(p2S2TimeRem)
            p2S2RemTV.text = if (whitePlayer == "player1") formatTime(p2S2TimeRem) else formatTime(p1S2TimeRem)
            p1S3RemTV.text = if (whitePlayer == "player1") formatTime(p1S3TimeRem) else formatTime(p2S3TimeRem)
            p2S3RemTV.text = if (whitePlayer == "player1") formatTime(p2S3TimeRem) else formatTime(p1S3TimeRem)

            // Zeroes the stored clock at the last move of each timed-out stage, or at the colour's
            // latest move for stage 3; this comes after the percentages are computed, so it
            // changes only the history text printed later.
            if (whiteTimeOut[1] == true) whiteClocks[stage1Moves] = "0"
            if (whiteTimeOut[2] == true) whiteClocks[stage1Moves + stage2Moves] = "0"
            if (whiteTimeOut[3] == true) whiteClocks[player1Moves] = "0"
            if (blackTimeOut[1] == true) blackClocks[stage1Moves] = "0"
            if (blackTimeOut[2] == true) blackClocks[stage1Moves + stage2Moves] = "0"
            if (blackTimeOut[3] == true) blackClocks[player2Moves] = "0"

            // Timed-out stages override the figures written above with 0 progress, the time_out
            // text and red text on the seat of the colour that ran out; the remaining time of such
            // a stage is 0, which formatTime renders as "0.00s".
            if (whiteTimeOut[1] == true) {
                when (whitePlayer) {
                    "player1" -> {
                        p1Stage1Bar.progress = 0
                        p1S1PctTV.text = context?.getString(R.string.time_out)
                        p1S1RemTV.text = formatTime(p1S1TimeRem)
                        p1S1PctTV.setTextColor(Color.RED)
                        p1S1RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage1Bar.progress = 0
                        p2S1PctTV.text = context?.getString(R.string.time_out)
                        p2S1RemTV.text = formatTime(p1S1TimeRem)
                        p2S1PctTV.setTextColor(Color.RED)
                        p2S1RemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (whiteTimeOut[2] == true) {
                when (whitePlayer) {
                    "player1" -> {
                        p1Stage2Bar.progress = 0
                        p1S2PctTV.text = context?.getString(R.string.time_out)
                        p1S2RemTV.text = formatTime(p1S2TimeRem)
                        p1S2PctTV.setTextColor(Color.RED)
                        p1S2RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage2Bar.progress = 0
                        p2S2PctTV.text = context?.getString(R.string.time_out)
                        p2S2RemTV.text = formatTime(p1S2TimeRem)
                        p2S2PctTV.setTextColor(Color.RED)
                        p2S2RemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (whiteTimeOut[3] == true) {
                when (whitePlayer) {
                    "player1" -> {
                        p1Stage3Bar.progress = 0
                        p1S3PctTV.text = context?.getString(R.string.time_out)
                        p1S3RemTV.text = formatTime(p1S3TimeRem)
                        p1S3PctTV.setTextColor(Color.RED)
                        p1S3RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage3Bar.progress = 0
                        p2S3PctTV.text = context?.getString(R.string.time_out)
                        p2S3RemTV.text = formatTime(p1S3TimeRem)
                        p2S3PctTV.setTextColor(Color.RED)
                        p2S3RemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (blackTimeOut[1] == true) {
                when (blackPlayer) {
                    "player1" -> {
                        p1Stage1Bar.progress = 0
                        p1S1PctTV.text = context?.getString(R.string.time_out)
                        p1S1RemTV.text = formatTime(p2S1TimeRem)
                        p1S1PctTV.setTextColor(Color.RED)
                        p1S1RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage1Bar.progress = 0
                        p2S1PctTV.text = context?.getString(R.string.time_out)
                        p2S1RemTV.text = formatTime(p2S1TimeRem)
                        p2S1PctTV.setTextColor(Color.RED)
                        p2S1RemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (blackTimeOut[2] == true) {
                when (blackPlayer) {
                    "player1" -> {
                        p1Stage2Bar.progress = 0
                        p1S2PctTV.text = context?.getString(R.string.time_out)
                        p1S2RemTV.text = formatTime(p2S2TimeRem)
                        p1S2PctTV.setTextColor(Color.RED)
                        p1S2RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage2Bar.progress = 0
                        p2S2PctTV.text = context?.getString(R.string.time_out)
                        p2S2RemTV.text = formatTime(p2S2TimeRem)
                        p2S2PctTV.setTextColor(Color.RED)
                        p2S2RemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (blackTimeOut[3] == true) {
                when (blackPlayer) {
                    "player1" -> {
                        p1Stage3Bar.progress = 0
                        p1S3PctTV.text = context?.getString(R.string.time_out)
                        p1S3RemTV.text = formatTime(p2S3TimeRem)
                        p1S3PctTV.setTextColor(Color.RED)
                        p1S3RemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2Stage3Bar.progress = 0
                        p2S3PctTV.text = context?.getString(R.string.time_out)
                        p2S3RemTV.text = formatTime(p2S3TimeRem)
                        p2S3PctTV.setTextColor(Color.RED)
                        p2S3RemTV.setTextColor(Color.RED)
                    }
                }
            }
        } else {
            // Single-clock modes compare each colour's latest clock with that colour's own base
            // time.
            val p1TotalBar    = rootView.findViewById<ProgressBar>(R.id.totalTimePlayer1ProgressBar)
            val p2TotalBar    = rootView.findViewById<ProgressBar>(R.id.totalTimePlayer2ProgressBar)
            val p1TotalPctTV  = rootView.findViewById<TextView>(R.id.player1TotalPercentTextView)
            val p2TotalPctTV  = rootView.findViewById<TextView>(R.id.player2TotalPercentTextView)
            val p1TotalRemTV  = rootView.findViewById<TextView>(R.id.player1TotalRemainingTextView)
            val p2TotalRemTV  = rootView.findViewById<TextView>(R.id.player2TotalRemainingTextView)

            // For example 150_000 ms left of a 300_000 ms base gives 50; a timed-out clock gives
            // 0.
            val whitePct = if (whiteTimeOut[0] == true) 0
            else if (whiteTimeOut[0] == false && whiteTimeStr == "0s") 100
            else try { (whiteClocks[player1Moves]!!.toLong() * 100 / whiteBaseTime).toInt() } catch (e: ArithmeticException) { 100 }
            val blackPct = if (blackTimeOut[0] == true) 0
            else if (blackTimeOut[0] == false && blackTimeStr == "0s") 100
            else try { (blackClocks[player2Moves]!!.toLong() * 100 / blackBaseTime).toInt() } catch (e: ArithmeticException) { 100 }

            val whiteTimeRem = if (whiteTimeOut[0] == true) 0L else whiteClocks[player1Moves]!!.toLong()
            val blackTimeRem = if (blackTimeOut[0] == true) 0L else blackClocks[player2Moves]!!.toLong()

            p1TotalBar.progress = if (whitePlayer == "player1") whitePct else blackPct
            p2TotalBar.progress = if (whitePlayer == "player1") blackPct else whitePct
            p1TotalPctTV.text = (if (whitePlayer == "player1") whitePct else blackPct).toString() + "%"
            p2TotalPctTV.text = (if (whitePlayer == "player1") blackPct else whitePct).toString() + "%"
            p1TotalRemTV.text = if (whitePlayer == "player1") formatTime(whiteTimeRem) else formatTime(blackTimeRem)
            p2TotalRemTV.text = if (whitePlayer == "player1") formatTime(blackTimeRem) else formatTime(whiteTimeRem)

            // Timed-out clocks are zeroed at the colour's last move, after the figures above, so
            // only the history prints 0 there.
            if (whiteTimeOut[0] == true) whiteClocks[player1Moves] = "0"
            if (blackTimeOut[0] == true) blackClocks[player2Moves] = "0"

            if (whiteTimeOut[0] == true) {
                when (whitePlayer) {
                    "player1" -> {
                        p1TotalBar.progress = 0
                        p1TotalPctTV.text = context?.getString(R.string.time_out)
                        p1TotalRemTV.text = formatTime(whiteTimeRem)
                        p1TotalPctTV.setTextColor(Color.RED)
                        p1TotalRemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2TotalBar.progress = 0
                        p2TotalPctTV.text = context?.getString(R.string.time_out)
                        p2TotalRemTV.text = formatTime(whiteTimeRem)
                        p2TotalPctTV.setTextColor(Color.RED)
                        p2TotalRemTV.setTextColor(Color.RED)
                    }
                }
            }
            if (blackTimeOut[0] == true) {
                when (blackPlayer) {
                    "player1" -> {
                        p1TotalBar.progress = 0
                        p1TotalPctTV.text = context?.getString(R.string.time_out)
                        p1TotalRemTV.text = formatTime(blackTimeRem)
                        p1TotalPctTV.setTextColor(Color.RED)
                        p1TotalRemTV.setTextColor(Color.RED)
                    }
                    "player2" -> {
                        p2TotalBar.progress = 0
                        p2TotalPctTV.text = context?.getString(R.string.time_out)
                        p2TotalRemTV.text = formatTime(blackTimeRem)
                        p2TotalPctTV.setTextColor(Color.RED)
                        p2TotalRemTV.setTextColor(Color.RED)
                    }
                }
            }
        }

        // Shows the widgets of the current layout once all values are in place.
        setStageVisibility(true, stageCount, isFide, rootView, context)
    }

    /**
     * Builds the header from the stored game start. Today's and yesterday's games get that label,
     * older ones a full date in an order that depends on the device language: Chinese
     * year-month-day with its own markers, French day-month-year, others month-day-year, followed
     * by the time. A stored year of 1901 shows the configuration title instead, and a null context
     * clears the header.
     */
    @SuppressLint("SetTextI18n")
    private fun updateHeader(rootView: View, context: Context?) {
        val statsHeader = rootView.findViewById<TextView>(R.id.statsHeader)
        val language = Locale.getDefault().language
        if (context != null) {
            val prefs = context.getSharedPreferences(context.getString(R.string.savedDataFile), AppCompatActivity.MODE_PRIVATE)
            // The stored month is zero-based like Calendar.MONTH, 0 being January and 11 December,
            // as the monthName mapping and the year-end check below show.
            val month      = prefs.getInt("KEY_GAME_STATS_MONTH", 6)
            val dayOfMonth = prefs.getInt("KEY_GAME_STATS_DAY_OF_MONTH", 11)
            val year       = prefs.getInt("KEY_GAME_STATS_YEAR", 1901)
            val hour       = prefs.getInt("KEY_GAME_STATS_HOUR", 2)
            val minute     = prefs.getInt("KEY_GAME_STATS_MINUTE", 30)
            val pm         = prefs.getInt("KEY_GAME_STATS_AM_PM", 1)
            val dayOfYear  = prefs.getInt("KEY_GAME_STATS_DAY_OF_YEAR", 1)

            val calendar = GregorianCalendar()
            // Today means the same year and day of year; yesterday means the day of year one lower
            // within the same year.
            val today = year == calendar.get(Calendar.YEAR) && dayOfYear == calendar.get(Calendar.DAY_OF_YEAR)
            // 31 December of the previous year also counts as yesterday on 1 January
            val yesterday = (year == calendar.get(Calendar.YEAR) && dayOfYear == calendar.get(Calendar.DAY_OF_YEAR) - 1) ||
                    (calendar.get(Calendar.DAY_OF_YEAR) == 1 && year == calendar.get(Calendar.YEAR) - 1 && dayOfMonth == 31 && month == 11)

            val dayLabel = if (today) context.getString(R.string.today)
            else if (!yesterday) "older"
            else context.getString(R.string.yesterday)

            val monthName = when (month) {
                1    -> context.getString(R.string.february)
                2    -> context.getString(R.string.march)
                3    -> context.getString(R.string.april)
                4    -> context.getString(R.string.may)
                5    -> context.getString(R.string.june)
                6    -> context.getString(R.string.july)
                7    -> context.getString(R.string.august)
                8    -> context.getString(R.string.september)
                9    -> context.getString(R.string.october)
                10   -> context.getString(R.string.november)
                11   -> context.getString(R.string.december)
                else -> context.getString(R.string.january)
            }

            // English suffixes carry the comma that separates the day from the year, so day 22
            // gives "nd,"; French marks only the first of the month, with "er".
            val daySuffix = when (language) {
                "fr" -> if (dayOfMonth == 1) "er" else ""
                "en" -> when (dayOfMonth) {
                    1, 21, 31 -> "st,"
                    2, 22     -> "nd,"
                    3, 23     -> "rd,"
                    else      -> "th,"
                }
                else -> ""
            }

            val at   = context.getString(R.string.at)
            val hDot = context.getString(R.string.h_dot)
            val nian = context.getString(R.string.nian)
            val ri   = context.getString(R.string.ri)
            // The stored hour is on a 12-hour clock with a separate PM flag. French output is
            // 24-hour, so PM hours gain 12 and 3 becomes 15; other languages add 12 only to a PM
            // hour of 0, giving 12, and keep the AM/PM text.
            val hourStr = (if (pm == 1 && (hour == 0 || language == "fr")) hour + 12 else hour).toString()
            // Pads minutes to two digits, so 5 becomes 05.
            val minuteStr = if (minute < 10) "0$minute" else minute.toString()
            val amPm = context.getString(if (pm == 1) R.string.pm else R.string.am)

            // French leaves out the AM/PM text because its hour is already on a 24-hour clock.
            val startTime = when (language) {
                "zh" -> (if (!today && !yesterday) "$year$nian$monthName$dayOfMonth$ri" else dayLabel) +
                        amPm + hourStr + hDot + minuteStr
                "fr" -> (if (!today && !yesterday) "$dayOfMonth$daySuffix $monthName $year" else dayLabel) +
                        " " + at + " " + hourStr + hDot + minuteStr
                else -> (if (!today && !yesterday) "$monthName $dayOfMonth$daySuffix $year" else dayLabel) +
                        " " + at + " " + hourStr + hDot + minuteStr + " " + amPm
            }

            // French uses a different lead-in string when a today or yesterday label follows it.
            val gameStarted = context.getString(
                if (language == "fr" && (today || yesterday)) R.string.gameStartedRdayFr else R.string.gameStarted
            )
            // 1901 is the stored default, meaning no game has been recorded
            if (year != 1901) {
                statsHeader.text = gameStarted + startTime
            } else {
                statsHeader.text = context.getString(R.string.gameConfig_title)
            }
        } else {
            statsHeader.text = null
        }
        // Bold italic except for Chinese, which gets plain bold, matching the italics rule in
        // updateSignature.
        statsHeader.setTypeface(statsHeader.typeface, if (language != "zh") Typeface.BOLD_ITALIC else Typeface.BOLD)
    }

    /**
     * Capacity of each per-move array; slot 0 holds move-0 data, so loadMoves reads moves 1 to 254
     * at most.
     */
    private const val MAX_MOVES = 255
}
