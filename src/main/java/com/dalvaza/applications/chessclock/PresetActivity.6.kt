package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.b
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdView
import com.dalvaza.applications.chessclock.billing.SignatureVerifier
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.EventLog
import java.io.IOException

class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    //<editor-fold desc="--- PROPERTIES ---">

    /** PREFERENCES */
    private lateinit var savedData: SharedPreferences
    private var presetCount = 6
    private var selectedPreset = 1
    private val presetCountMax = PRESET_COUNT_MAX
    /**
     * Sized PRESET_COUNT_MAX + 1 so presets use indices 1..PRESET_COUNT_MAX; the loops here never
     * touch index 0.
     */
    private var activeSlots = Array<Boolean?>(PRESET_COUNT_MAX + 1) { false }
    private var enabledFlags = Array<Boolean?>(PRESET_COUNT_MAX + 1) { false }
    private var presetFlags = Array<Boolean?>(PRESET_COUNT_MAX + 1) { false }
    private var expandedFlags = Array<Boolean?>(PRESET_COUNT_MAX + 1) { false }

    /** BILLING CLIENT */
    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

    enum class ConnectionState { READY, STARTED, STOPPED, EXPIRED }

    private var billingReady = false

    private var billingReady2 = false

    private lateinit var mAdView: AdView

    private val presetLayouts = arrayOfNulls<ConstraintLayout>(PRESET_COUNT_MAX + 1)

    private val presetViews = arrayOfNulls<View>(PRESET_COUNT_MAX + 1)

    private val presetCheckBoxes = arrayOfNulls<CheckBox>(PRESET_COUNT_MAX + 1)

    private var atLeastOneSelected = false

    private var editing = false

    private var inSettings = false

    private var deleteMenuItem: MenuItem? = null
    private var editMenuItem: MenuItem? = null

    private var checkedCount = 0

    private var priceText: String? = null

    private lateinit var activityPresetBinding: PresetBinding

    private var lastMoveTime = 0L

    lateinit var statusText: TextView

    private var pendingIndex = 0

    private lateinit var reconnectAttemptCountDown: CountDownTimer

    private var isFlagged = false

    private var periodMs = 0L

    private var bonusMs = 0L

    private var extraTime = 0L

    private lateinit var watchDog: CountDownTimer

    private var connecting = false

    private var countdownDuration = 0L

    private var isConnected = false

    private var inAppRetried = false

    private var isBillingReady = false

    private var presetIndex = 0

    private var menuMode: String? = null

    //</editor-fold desc="--- PROPERTIES ---">
    
    @SuppressLint("InflateParams")
    private fun showRatingFeedbackDialog(rating: Float, preferenceKey: String) {
        val builder = b.a(this)
        val bodyView =
            layoutInflater.inflate(R.layout.dialog_rating_bad, null)
        val headerTV: TextView = bodyView.findViewById(R.id.badRatingTitleTV)
        val messageTV: TextView = bodyView.findViewById(R.id.badRatingMessageTV)
        val primaryDarkColor = getString(R.string.primaryDark_color)

        headerTV.setTextColor(Color.parseColor(primaryDarkColor))
        messageTV.setTextColor(Color.parseColor(primaryDarkColor))

        headerTV.textSize = getToasterTextSize() * 1.15f
        messageTV.textSize = getToasterTextSize() * 1.05f

        // Ratings of 2 or less get the low-rating message.
        if (rating <= 2f) {
            messageTV.text = getString(R.string.badRating0to2starsMessage)
        } else {
            getString(R.string.badRating3and4starsMessage)
        }

        // Set only by the email handler, so the handler passed below skips its write after
        // acceptance. Both handlers reset COUNTER_ALL_MOVES_MOD and set preferenceKey, but only
        // acceptance also sets KEY_RATED.
        var userAccepted = false
        builder.u(bodyView)
        builder.p(getString(R.string.EmailOnBadRating)) { _, _ ->
            val editor = savedData.edit()
            editor.putInt("COUNTER_ALL_MOVES_MOD", 0)
            editor.putBoolean("KEY_RATED", true)
            editor.putBoolean(preferenceKey, true)
            editor.apply()

            userAccepted = true

            // Only the whole ratings 1 to 4 get a star tag. Any other value, such as 2.5 or 5,
            // adds an empty tag after the subject.
            val ratingTag = when (rating) {
                1f -> "(*)"
                2f -> "(**)"
                3f -> "(***)"
                4f -> "(****)"
                else -> ""
            }

            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "text/email"
            emailIntent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(getString(R.string.admin_contact))
            )
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.feedback_subject) + " " + ratingTag
            )
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.separator) +
                        getString(R.string.app_name) + " " +
                        getString(R.string.app_version) + "\n" +
                        AppInfo.getDeviceInfo() + "\n" +
                        "Android " + Build.VERSION.SDK_INT +
                        "\n\n\n"
            )
            startActivity(
                Intent.createChooser(
                    emailIntent,
                    getString(R.string.sendEmail)
                )
            )
        }
        builder.l(getString(R.string.maybe_later)) { dialog, _ -> dialog.dismiss() }
        builder.m { _ ->
            if (!userAccepted) {
                val editor = savedData.edit()
                editor.putInt("COUNTER_ALL_MOVES_MOD", 0)
                editor.putBoolean(preferenceKey, true)
                editor.apply()
            }
        }
        builder.a().show()
    }

    /**
     * Only IOException is caught and yields false; other exceptions from the verifier propagate.
     */
    private fun verifyPurchase(signedData: String, signature: String): Boolean {
        var isVerified = false
        try {
            isVerified = SignatureVerifier().verifyPurchase(signedData, signature)
        } catch (ex: IOException) {
            EventLog.error("Caught exception trying to validate a purchase: $ex")
        }
        return isVerified
    }

    /** Handles UI display to user and logging errors in case of non expected response result codes. */
    private fun handleBillingResponse(
        billingResult: BillingResult,
        billingState: BillingState,
    ) {
        // Codes are Play Billing response codes; describeBillingCode gives their names.
        val resultCode = billingResult.responseCode
        when (resultCode) {
            -2 -> {
                EventLog.error("Requested feature is not supported by Play Store on the current device: FEATURE_NOT_SUPPORTED")
                showSnackbar(R.string.purchase_cancelled_FEATURE_NOT_SUPPORTED, null)
            }

            -1, 2, -3 -> {
                val responseCode = describeBillingCode(resultCode)
                EventLog.error("Lost connection with billing client: $responseCode")
                EventLog.debug("Please check internet connection")
                checkPremiumStatus()
                showSnackbar(R.string.requestInternetConnection, R.string.goToPhoneSettings)
                if (!billingReady2) {
                    if (!connecting) connectBillingClient("@catchBillingClientErrorResponse.$responseCode ...")
                    else presetIndex = -1
                } else if (!inAppRetried) {
                    queryPurchasableItems("@catchBillingClientErrorResponse")
                }
            }

            3 -> {
                EventLog.error("Failed to purchase item. Billing API version is not supported for the type requested: BILLING_UNAVAILABLE")
                EventLog.debug("Please check if Google Play Services are installed and has network access")
                showSnackbar(R.string.purchase_cancelled_BILLING_UNAVAILABLE, null)
            }

            4 -> {
                EventLog.error("Requested product is not available for purchase: ITEM_UNAVAILABLE")
            }

            5 -> {
                EventLog.error("Invalid arguments provided to the API: DEVELOPER_ERROR")
            }

            6 -> {
                EventLog.error("Fatal error during the API action: ERROR while $billingState")

                // Step 30 is PURCHASE_REQUESTED; an error there is reported as a background-start
                // permission problem.
                if (getPurchaseStepCode(billingState) == 30) {
                    EventLog.debug("Please check 'start in background' permission is granted to Google Play Store")
                    showSnackbar(R.string.startInBackgroundPermissionRequest, R.string.goToAppDeviceSettings)
                } else {
                    EventLog.debug("Please check internet connection")
                    // If checkPremiumStatus returns false, the user is asked for a connection;
                    // otherwise the same reconnect-or-requery rule as for connection loss applies.
                    if (!checkPremiumStatus()) {
                        showSnackbar(R.string.requestInternetConnection, R.string.goToPhoneSettings)
                    } else {
                        EventLog.debug("In app purchase is unavailable at this moment")
                        showSnackbar(R.string.inAppPurchaseUnavailable, null)
                        if (!billingReady2) {
                            if (!connecting) connectBillingClient("@catchBillingClientErrorResponse.ERROR ...")
                            else presetIndex = -1
                        } else if (!inAppRetried) {
                            queryPurchasableItems("@catchBillingClientErrorResponse")
                        }
                    }
                }
            }

            7 -> {
                // Item already owned: store the purchase state and hide ads
                showSnackbar(
                    R.string.purchase_cancelled_ITEM_ALREADY_OWNED,
                    null
                )
                val editor =
                    savedData.edit()
                editor.putBoolean(
                    "KEY_PLAYER1_STATE",
                    true
                )
                editor.apply()
                mAdView.visibility =
                    View.GONE
                // Only "general" is promoted; any other menu mode is left as it is.
                if (menuMode == "general") menuMode =
                    "deluxe"
                // Rebuilds the toolbar menu for the new mode.
                invalidateOptionsMenu()
            }

            8 -> {
                EventLog.error("Failed to consume since item is not owned: ITEM_NOT_OWNED")
            }

            else -> {
                EventLog.error("Transaction failed: UNKNOWN_ERROR_CODE $resultCode")
            }
        }
    }

    /**
     * Starts the watch dog timer; when it runs out, the activity is recreated
     */
    private fun startWatchDog() {
        // 575 ms with 50 ms ticks gives about 11 ticks before onFinish recreates the activity.
        countdownDuration = 575L
        watchDog = object : CountDownTimer(countdownDuration, 50L) {
            override fun onFinish() {
                connectBillingFor(this@PresetActivity)
                this@PresetActivity.recreate()
            }

            override fun onTick(millisUntilFinished: Long) {
                setMoveTime(this@PresetActivity, millisUntilFinished)
                // Once no pending changes remain, the timer is cancelled, so onFinish and the
                // recreate are skipped.
                if (!checkPendingChanges(this@PresetActivity)) {
                    watchDog.cancel()
                    connectBillingFor(this@PresetActivity)
                    if (!isConnected && !isBillingReady && !checkPendingChanges(this@PresetActivity)) {
                        activityPresetBinding.playButton.isClickable = true
                        activityPresetBinding.fab.t()
                        activityPresetBinding.fab.isEnabled = true
                    }
                    callSetCheckedState(this@PresetActivity, true)
                }
            }
        }
        watchDog.start()
    }

    /**
     * Steps are spaced by 10 and 50 is not used. Only 30 is compared in this file.
     */
    private fun getPurchaseStepCode(billingState: BillingState): Int {
        return when (billingState) {
            BillingState.CLIENT_DISCONNECTED -> 0
            BillingState.CLIENT_CONNECTED -> 10
            BillingState.PRICE_MAINTAINED -> 20
            BillingState.PURCHASE_REQUESTED -> 30
            BillingState.PURCHASED -> 40
            BillingState.DELIVERED -> 60
            BillingState.CONSUMED -> 70
        }
    }

    /**
     * Codes outside the list map to "UNKNOWN_CODE_<code>", so log lines always carry the raw
     * value.
     */
    private fun describeBillingCode(code: Int): String {
        return when (code) {
            0 -> "OK"
            1 -> "USER_CANCELED"
            -1 -> "SERVICE_DISCONNECTED"
            2 -> "SERVICE_UNAVAILABLE"
            -3 -> "SERVICE_TIMEOUT"
            -2 -> "FEATURE_NOT_SUPPORTED"
            3 -> "BILLING_UNAVAILABLE"
            4 -> "ITEM_UNAVAILABLE"
            5 -> "DEVELOPER_ERROR"
            6 -> "ERROR"
            7 -> "ITEM_ALREADY_OWNED"
            8 -> "ITEM_NOT_OWNED"
            else -> "UNKNOWN_CODE_$code"
        }
    }

    private fun openClockSettings() {

        // Runs only when an enabled preset exists within range and nothing is selected yet.
        // Setting atLeastOneSelected blocks a second launch.
        if (findFirstEnabledPreset() <= presetCountMax && !atLeastOneSelected) {

            atLeastOneSelected = true
            editing = true
            inSettings = true

            editMenuItem?.setEnabled(false)

            resetPresetStates()

            // Pass edited preset index to Clock Settings through saved data
            val firstEnabled = findFirstEnabledPreset()
            val editor = savedData.edit()
            editor.putInt("KEY_EDITING_PRESET", firstEnabled)
            editor.apply()

            val intent = Intent(this, ClockSettingsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun applyPresetCount(presetCount: Int) {

        // Set all preset slots to deactivated state
        activeSlots = arrayOf<Boolean?>(
            false, false, false, false, false, false, false,
            false, false, false, false, false, false, false
        )
        enabledFlags = arrayOf<Boolean?>(
            false, false, false, false, false, false, false,
            false, false, false, false, false, false, false
        )
        val originalCount = this.presetCount
        val difference = originalCount - presetCount
        var firstEnabled = 0

        // Find the last preset of the leading run of existing presets
        while (presetFlags[firstEnabled + 1]!! && firstEnabled < presetCountMax) {
            firstEnabled++
        }

        // Read before the loop below resets every expanded flag to false.
        val isExpanded = expandedFlags[originalCount]!!

        var position = 1
        var offset = 1
        // Walks slots firstEnabled+1..originalCount. offset grows only for non-expanded slots, so
        // those are renamed down into consecutive slots. With firstEnabled 2, originalCount 5 and
        // only slot 4 expanded: slot 3 stays 3, slot 4 fades out, and slot 5 becomes 4 with an
        // animation index of 1.
        while (firstEnabled + position <= originalCount) {
            val index = firstEnabled + position
            if (!expandedFlags[index]!!) {
                renamePreset((firstEnabled + offset), index)
                animatePresetRemoval(index, (position - offset), difference, isExpanded)
                offset++
            } else {
                val oldLayout = presetLayouts[index]
                val oldPresetView =
                    when (index) {
                        1 -> presetViews[1]
                        in 2..presetCountMax -> if (expandedFlags[index - 1]!!) presetViews[index] else null
                        else -> null
                    }
                // A removed preset cannot stay selected, so the saved selection falls back to
                // preset 1.
                if (selectedPreset == index) {
                    val editor = savedData.edit()
                    editor.putInt("KEY_PRESET", 1)
                    editor.apply()
                }
                fadeOutPair(oldLayout!!, oldPresetView, isExpanded)
            }
            position++
        }

        // Disable edit and delete menu items
        deleteMenuItem?.setEnabled(false)
        editMenuItem?.setEnabled(false)

        // Make checkboxes unclickable
        for (index in 1..presetCountMax) {
            presetCheckBoxes[index]!!.setClickable(false)
        }

        // Fade out checkboxes
        for (index in 1..presetCountMax) {
            fadeOutView(presetCheckBoxes[index]!!, true)
        }

        val appMode = AppInfo.isDeluxeEdition(this)

        // Derived from the installed edition, replacing any mode set earlier, such as the one set
        // for an owned item.
        menuMode = if (appMode) "deluxe" else "general"

        // Activate/Deactivate Toolbar options
        invalidateOptionsMenu()

        // A selection on the old last slot moves to the new last slot.
        if (selectedPreset == originalCount) {
            selectedPreset = presetCount
            val originalPreset = selectedPreset
            val editor = savedData.edit()
            editor.putInt("KEY_PRESET", originalPreset)
            editor.apply()
        }

        // After this loop presetFlags is true exactly for 1..presetCount. Each flag is saved as
        // KEY_IS_PRESET_<index>.
        for (index in 1..presetCountMax) {
            presetFlags[index] = index <= presetCount
            expandedFlags[index] = false
            val editor = savedData.edit()
            editor.putBoolean(
                "KEY_IS_PRESET_$index",
                presetFlags[index]!!
            )
            editor.apply()

        }
        isFlagged = true
        showPanel(activityPresetBinding.playButtonLayout)
        // Updated last; the code above works from the old count copied into originalCount.
        this.presetCount = presetCount
        // Without the watch dog, the activity is recreated 575 ms from now.
        startWatchDog()
    }

    /**
     * Fades the view in
     */
    private fun fadeInView(view: View) {

        // billingReady is true only for the 375 ms the fade runs and is cleared in onAnimationEnd.
        billingReady = true

        // Reveal view
        view.visibility = View.VISIBLE

        // Standard animation which doesn't wait until it's finished to take action next
        view
            .animate()
            .alpha(1f)
            .setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    billingReady = false
                }
            })
    }
}
