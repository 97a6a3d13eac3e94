package com.dalvaza.applications.chessclock

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Activity over the preset list; it also takes long clicks and purchase updates from the billing
 * client.
 */
class PresetActivity : AppCompatActivity(), View.OnLongClickListener,
    PurchasesUpdatedListener {

    private var billingReady = false

    private val presetCount2 = 0
    private var editMenuItem: MenuItem? = null

    /*********************************************************************/
    /** Checkbox */
    /*********************************************************************/
    private lateinit var enabledFlags: Array<Boolean>
    private lateinit var checkedStates: Array<Boolean>
    private lateinit var selectedFlags: Array<Boolean>
    private lateinit var expandedFlags: Array<Boolean>
    private val presetCheckBoxes: Array<CheckBox> = arrayOf()

    private val presetLabels: Array<TextView> = arrayOf()
    private val presetIcons: Array<ImageView?> = arrayOf()
    private val presetNames: Array<String> = arrayOf()
    private val presetNames2: Array<String> = arrayOf()
    private var presetIndex: Int = -1

    private var moveTimeMs = 0L
    private var additionalTimeMs = 0L
    private var delayTimeMs = 0L
    private var dialogShown = false
    private var rated = false
    private var paused = false
    private var currentVal = 0
    lateinit var selectedPresetTv: TextView

    enum class ConnectionState { READY, STARTED, STOPPED, EXPIRED }

    @SuppressLint("InflateParams")
    private fun showRatingFilterDialog(preferencesTag: String) {
        val ad = AlertDialog.Builder(this)
        val ratingView = layoutInflater.inflate(R.layout.dialog_rating_filter, null)
        val ratingBar = ratingView.findViewById<RatingBar>(R.id.ratingBar)
        val title = this.getString(R.string.ratingFilter_title)

        var rating = 0f
        // Set by either button so the dismiss listener, which also runs after a button closes the
        // dialog, does not overwrite the counter the button just stored.
        var ratingSent = false

        ad.setView(ratingView)
        ad.setTitle(title)

        ad.setPositiveButton(this.getString(R.string.Submit)) { _, _ ->

            if (rating == 5f) {
                // Only a full five-star rating takes this path; any lower value, including 0 when
                // the bar was never touched, goes to updatePresetView.
                forwardSecondaryMessage(preferencesTag)
            }

            else{
                updatePresetView(rating, preferencesTag)
            }
            ratingSent = true
        }
        ad.setNegativeButton(this.getString(R.string.ask_me_later)) { _, _ ->
            this@PresetActivity.savedData.edit()
                .putInt("COUNTER_ALL_MOVES_MOD", 0)
                .putBoolean(preferencesTag, true)
                .apply()
            ratingSent = true
        }
        ad.setOnDismissListener { _ ->
            // Dismissed without an answer: restart the move counter at a tag-dependent value
            if (!ratingSent) {
                val modulus = when (preferencesTag) {
                    "FUSE_RATE_2" -> 180
                    "FUSE_RATE_3" -> 540
                    else -> 0
                }
                this@PresetActivity.savedData.edit()
                    .putInt("COUNTER_ALL_MOVES_MOD", modulus)
                    .apply()
            }
        }

        ad.create().show()
        // The listener is set after show(); rating keeps its 0 start value until the bar is
        // changed.
        ratingBar.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _ ,ratingValue, _ ->
                    rating = ratingValue
                }
    }

    @SuppressLint("InflateParams")
    private fun showRatingDialog(preferencesTag: String?) {
        val ad = AlertDialog.Builder(this)
        val inflater = layoutInflater

        val ratingView = inflater.inflate(R.layout.dialog_rating, null)
        val ratingTextView = ratingView.findViewById<TextView>(R.id.ratingTextView)
        val thankYouTextView = ratingView.findViewById<TextView>(R.id.thankYouTV)
        val colorCode = this.getString(R.string.primaryDark_color)
        // Color.parseColor throws IllegalArgumentException if the string resource is not a valid
        // color.
        ratingTextView.setTextColor(Color.parseColor(colorCode))
        thankYouTextView.setTextColor(Color.parseColor(colorCode))
        // Both sizes scale from the toaster text size so the dialog text follows it; the thank-you
        // line is slightly larger.
        ratingTextView.textSize =
            this.getToasterTextSize() * 1.05f
        thankYouTextView.textSize =
            this.getToasterTextSize() * 1.15f

        // Same role as ratingSent above: keeps the dismiss listener from replacing the counter
        // written by a button.
        var executed = false
        ad.setView(ratingView)
        ad.setPositiveButton(R.string.rate_now) { _, _ ->
            val prefs = this@PresetActivity.savedData
            // Preferences are written before the store link is opened, so the rated flag stays
            // saved even if no app can handle the link and startActivity throws
            // ActivityNotFoundException.
            prefs.edit()
                .putInt("COUNTER_ALL_MOVES_MOD", 0)
                .putBoolean("KEY_RATED", true)
                .putBoolean(preferencesTag, true)
                .apply()
            executed = true
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this@PresetActivity.getString(R.string.app_link)))
            startActivity(intent)
        }
        ad.setNegativeButton(R.string.ask_me_later) { _, _ ->
            val prefs = this@PresetActivity.savedData
            prefs.edit().putInt("COUNTER_ALL_MOVES_MOD", 0).putBoolean(preferencesTag, true).apply()
            executed = true

        }
        ad.setOnDismissListener { _ ->
            // Dismissed without an answer: restart the move counter at a tag-dependent value
            if (!executed) {
                val modulus = when (preferencesTag) {
                    "FUSE_RATE_2" -> 180
                    "FUSE_RATE_3" -> 540
                    else -> 0
                }
                this@PresetActivity.savedData.edit()
                    .putInt("COUNTER_ALL_MOVES_MOD", modulus).apply()
            }
        }
        val d = ad.create()
        // Must run before show(), since a window feature cannot be requested once the dialog
        // content has been set.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.show()
    }

    private fun hasLessThanTwoSelected():Boolean{
        var counter = 0
        // Counts checked entries from index 1 through presetCount2 inclusive, so index 0 is never
        // counted and checkedStates needs at least presetCount2 + 1 entries. With presetCount2 at
        // 0 the range is empty and the result is true.
        for (i in 1..presetCount2){
            if (checkedStates[i])
                counter++
        }
        return counter < 2
    }

    private fun markRated(){
        rated = true
    }

     /**
      * Parses a preset of ten fields, each ended by '-', and sets the icon and one-letter code at
      * index as a side effect. The string must end with '-' after the tenth field or the scan runs
      * past its end and throws. Every field but the category and time mode must parse as a Long of
      * milliseconds.
      */
     private fun buildSelectedPresetLabel(preset: String, index: Int): String {

        /*********************************************************************/
        /** Category */
        /*********************************************************************/
        var i = 0
        var presetCategory = ""
        while (preset[i] != '-'){
            presetCategory += preset[i]
            i++
        }
        /*********************************************************************/
        /** Start time 1 */
        /*********************************************************************/
        i++
        var presetStartTimeHandle = ""
        while (preset[i] != '-'){
            presetStartTimeHandle += preset[i]
            i++
        }
        /*********************************************************************/
        /** Start time 2 */
        /*********************************************************************/
        i++
        var presetStartTimeHandle2 = ""
        while (preset[i] != '-'){
            presetStartTimeHandle2 += preset[i]
            i++
        }
        /*********************************************************************/
        /** Time mode */
        /*********************************************************************/
        i++
        var presetTimeMode = ""
        while (preset[i] != '-'){
            presetTimeMode += preset[i]
            i++
        }
        /*********************************************************************/
        /** Time increment, delay or bronstein */
        /*********************************************************************/
        i++
        var presetTimeDelay = ""
        while (preset[i] != '-'){
            presetTimeDelay += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE moves of period 1 */
        /*********************************************************************/
        i++
        var presetDelay = ""
        while (preset[i] != '-'){
            presetDelay += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE moves of period 2 */
        /*********************************************************************/
        i++
        var presetDelay1 = ""
        while (preset[i] != '-'){
            presetDelay1 += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 1 */
        /*********************************************************************/
        i++
        var presetDelay2 = ""
        while (preset[i] != '-'){
            presetDelay2 += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 2 */
        /*********************************************************************/
        i++
        var presetPrestart = ""
        while (preset[i] != '-'){
            presetPrestart += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 3 */
        /*********************************************************************/
        i++
        var presetIncrMoves = ""
        while (preset[i] != '-'){
            presetIncrMoves += preset[i]
            i++
        }
        var presetLabelTextFull = ""

        when (presetCategory) {
            "hourglass" -> {

                presetIcons[index]!!.setImageResource(R.drawable.hourglass)
                presetNames[index] = "h"
                presetLabelTextFull += getString(R.string.hourglass)
            }

            "fide" -> {

                presetIcons[index]!!.setImageResource(R.drawable.knight)
                presetNames[index] = "f"
                presetLabelTextFull += getString(R.string.FIDE)
            }

            else -> {
                var longerStartTime = presetStartTimeHandle.toLong()
                val startTime2 = presetStartTimeHandle2.toLong()
                val incrementMs = presetTimeDelay.toLong()
                // The category is judged on the larger of the two start times, so uneven presets
                // rank by the longer side.
                if (longerStartTime <= startTime2) {
                    longerStartTime = startTime2
                }
                // Estimated game length in minutes for 60 and for 40 moves
                val minutesFor60Moves = (longerStartTime + 60 * incrementMs) / 60000f
                val minutesFor40Moves = (longerStartTime + 40 * incrementMs) / 60000f
                // Worked example: 300000 ms start with 3000 ms increment gives (300000 + 180000) /
                // 60000 = 8 min for 60 moves, not above 10, and 7 min for 40 moves, at least 3, so
                // blitz. The order of the branches matters: each one only tests the lower bound.
                val speedCategory = when {
                    minutesFor60Moves >= 60f -> "classic"
                    minutesFor60Moves > 10f -> "rapid"
                    minutesFor40Moves >= 3f -> "blitz"
                    else -> "bullet"
                }
                when (speedCategory) {
                    "rapid" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.rapid)
                        presetNames[index] = "r"
                        presetLabelTextFull += getString(R.string.rapid)
                    }

                    "blitz" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.lightning_bolt)
                        presetNames[index] = "l"
                        presetLabelTextFull += getString(R.string.lightning)
                    }

                    "bullet" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.bullet)
                        presetNames[index] = "b"
                        presetLabelTextFull += getString(R.string.bullet)
                    }

                    else -> {

                        presetIcons[index]!!.setImageResource(R.drawable.standard)
                        presetNames[index] = "s"
                        presetLabelTextFull += getString(R.string.standard)
                    }
                }
            }
        }
        // Splits the increment into whole minutes and leftover seconds, e.g. 90000 ms gives "1"
        // and "30", shown as 1m30s. A zero part is dropped from the text; sub-second remainders
        // are cut off.
        val incrementInteger = presetTimeDelay.toLong()/60000
        val increment = incrementInteger.toString()
        val incrementSeconds = (presetTimeDelay.toLong() - increment.toInt()*60000)/1000
        val incrementSecond = incrementSeconds.toString()
        val timeAdditionMinute = if (increment == "0")
            ""
        else
            ("$increment" + getString(R.string.m))

        val     timeAdditionSSecond = if (incrementSecond == "0")
            ""
        else
            ("$incrementSecond" + getString(R.string.s))
        // The text "0" means no increment at all; any other value is labelled by time mode, with
        // Fischer as the fallback for modes other than delay and bronstein.
        presetLabelTextFull += if (presetTimeDelay != "0")
            when (presetTimeMode) {
                "delay" -> " | " + getString(R.string.simpleDelay_) + timeAdditionMinute + timeAdditionSSecond + "\n"
                "bronstein" -> " | " + getString(R.string.bronstein_) + timeAdditionMinute + timeAdditionSSecond + "\n"
                else -> " | " + getString(R.string.fisher_) + timeAdditionMinute + timeAdditionSSecond + "\n"
            }
        else
            " | " + getString(R.string.noIncrement) + "\n"
        // FIDE presets show the three period times taken from presetDelay2, presetPrestart and
        // presetIncrMoves, each split into hours, minutes and seconds.
        if (presetCategory == "fide") {

            val hours = (presetDelay2.toLong()/3600000).toString()
            val hours2 = (presetPrestart.toLong()/3600000).toString()
            val hours3 = (presetIncrMoves.toLong()/3600000).toString()
            val minutes = ((presetDelay2.toLong() - hours.toInt()*3600000)/60000).toString()
            val minutes2 = ((presetPrestart.toLong() - hours2.toInt()*3600000)/60000).toString()
            val minutes3 = ((presetIncrMoves.toLong() - hours3.toInt()*3600000)/60000).toString()
            val seconds = ((presetDelay2.toLong() - hours.toInt()*3600000 - minutes.toInt()*60000)/1000).toString()
            val seconds2 = ((presetPrestart.toLong() - hours2.toInt()*3600000 - minutes2.toInt()*60000)/1000).toString()
            val seconds3 = ((presetIncrMoves.toLong() - hours3.toInt()*3600000 - minutes3.toInt()*60000)/1000).toString()
            val myHours = when {
                hours == "0" -> ""
                else -> ("$hours" + getString(R.string.h))
            }
            val myMinutes = when {
                minutes == "0" -> ""
                else -> ("$minutes" + getString(R.string.m))
            }
            // Seconds are left out when zero unless hours and minutes are both empty, so 0 ms
            // still reads "0s" rather than an empty string.
            val mySeconds = when {
                seconds == "0" && (myHours != "" || myMinutes != "") -> ""
                else -> "$seconds" + getString(R.string.s)
            }
            val myHours2 = when {
                hours2 == "0" -> ""
                else -> ("$hours2" + getString(R.string.h))
            }
            val myMinutes2 = when {
                minutes2 == "0" -> ""
                else -> ("$minutes2" + getString(R.string.m))
            }
            val mySeconds2 = when {
                seconds2 == "0" && (myHours2 != "" || myMinutes2 != "") -> ""
                else -> "$seconds2" + getString(R.string.s)
            }
            val myHours3 = when {
                hours3 == "0" -> ""
                else -> ("$hours3" + getString(R.string.h))
            }
            val myMinutes3 = when {
                minutes3 == "0" -> ""
                else -> ("$minutes3" + getString(R.string.m))
            }
            val mySeconds3 = when {
                seconds3 == "0" && (myHours3 != "" || myMinutes3 != "") -> ""
                else -> "$seconds3" + getString(R.string.s)
            }
            // A move count of "100" makes that period the last, open-ended one
            val windowIncrementSuffix = when {
                presetDelay == "100" -> 1
                presetDelay1 == "100" -> 2
                else -> 3
            }
            // Example: presetDelay "40", presetDelay1 "100", presetDelay2 6000000 and
            // presetPrestart 1800000 give "(40)1h40m  (∞)30m"; the third period's time is not
            // shown in that case.
            presetLabelTextFull += when (windowIncrementSuffix) {
                1 -> {
                    ("(" + getString(R.string.INFINITY) + ")" + myHours + myMinutes + mySeconds
                )
                }
                2 -> {
                    ("(" + presetDelay + ")" + myHours + myMinutes + mySeconds + "  (" + getString(R.string.INFINITY) + ")" + myHours2 + myMinutes2 + mySeconds2)
                }
                else -> {
                    ("(" + presetDelay + ")" + myHours + myMinutes + mySeconds + "  (" + presetDelay1 + ")" + myHours2 + myMinutes2 + mySeconds2 + "  (" + getString(R.string.INFINITY) + ")" + myHours3 + myMinutes3 + mySeconds3)
                }
            }
        } else {

            // Non-FIDE presets show each side's own start time, e.g. 300000 and 180000 give "5m"
            // vs "3m".
            val hoursb = (presetStartTimeHandle.toLong()/3600000).toString()
            val hoursb2 = (presetStartTimeHandle2.toLong()/3600000).toString()
            val minutesb = ((presetStartTimeHandle.toLong() - hoursb.toInt()*3600000)/60000).toString()
            val minutesb2 = ((presetStartTimeHandle2.toLong() - hoursb2.toInt()*3600000)/60000).toString()
            val secondsb = ((presetStartTimeHandle.toLong() - hoursb.toInt()*3600000 - minutesb.toInt()*60000)/1000).toString()
            val secondsb2 = ((presetStartTimeHandle2.toLong() - hoursb2.toInt()*3600000 - minutesb2.toInt()*60000)/1000).toString()
            val myHoursb = when {
                hoursb == "0" -> ""
                else -> ("$hoursb" + getString(R.string.h))
            }
            val myMinutesb = when {
                minutesb == "0" -> ""
                else -> ("$minutesb" + getString(R.string.m))
            }
            val mySecondsb = when {
                secondsb == "0" && (myHoursb != "" || myMinutesb != "") -> ""
                else -> "$secondsb" + getString(R.string.s)
            }
            val myHoursb2 = when {
                hoursb2 == "0" -> ""
                else -> ("$hoursb2" + getString(R.string.h))
            }
            val myMinutesb2 = when {
                minutesb2 == "0" -> ""
                else -> ("$minutesb2" + getString(R.string.m))
            }
            val mySecondsb2 = when {
                secondsb2 == "0" && (myHoursb2 != "" || myMinutesb2 != "") -> ""
                else -> "$secondsb2" + getString(R.string.s)
            }
            presetLabelTextFull += myHoursb + myMinutesb + mySecondsb + getString(R.string.vs) + myHoursb2 + myMinutesb2 + mySecondsb2
        }
        return presetLabelTextFull
    }

    enum class BillingState {
        CLIENT_DISCONNECTED, CLIENT_CONNECTED, PRICE_MAINTAINED,
        PURCHASE_REQUESTED, PURCHASED, DELIVERED, CONSUMED
    }
}
