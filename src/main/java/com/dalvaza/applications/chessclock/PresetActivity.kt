/*
 * Shows up to twelve clock presets, each stored in SharedPreferences as a signature of ten
 * dash-terminated fields. A tap selects a row, and a long press checks rows for editing or
 * deletion; on leaving, the selected preset's parsed values are written to preferences under KEY_
 * names. Parallel arrays indexed 1..maxPresets hold each row's views, signature, visibility, check
 * state and delete state. onCreate and onResume both run initViewArrays, then loadSavedData, then
 * setCheckedState, which redraws through updatePresetList; deletions animate with flags in
 * viewAnimating and layoutAnimating, and a watchdog timer reloads and redraws once those flags
 * clear. Alongside this, the activity connects to Play Billing with timed retries, queries the
 * price, verifies, acknowledges and stores purchases, loads ads for non-deluxe users, and offers
 * rating prompts at move-count thresholds, with actionInProgress keeping two actions from starting
 * at once.
 */
package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.billing.ProductIds
import com.dalvaza.applications.chessclock.billing.SignatureVerifier
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.DebugFlags
import com.dalvaza.applications.chessclock.util.EventLog
import java.io.IOException
import java.util.Locale
import kotlin.jvm.internal.Ref

class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    /**
     * Loops run over 1..maxPresets, but some sizes are written out by hand: the 13-entry
     * presetTypes, the 13- and 14-entry literal arrays in initViewArrays and applyPresetCount, and
     * the twelve terms of hasCheckedPreset. Changing this value means changing those as well.
     */
    private val maxPresets = 12 // number of preset slots

    /**
     * Set to deluxe, general, edition or void at several points. onPrepareOptionsMenu picks the
     * visible items from menuMode, not from this field.
     */
    private var currentMode = "void"
    /**
     * Slot arrays are indexed 1..maxPresets and leave index 0 unused, so most are sized
     * maxPresets + 1; these two reserve one more entry.
     */
    private var viewAnimating = Array<Boolean?>(maxPresets + 2) { false }
    /**
     * viewAnimating flags dividers and, at index maxPresets + 1, the play panel or the bottom
     * divider dividerP121; this array flags preset rows. isAnimating reads both, so the watchdog
     * keeps waiting while any entry is true.
     */
    private var layoutAnimating = Array<Boolean?>(maxPresets + 2) { false }
    /**
     * Kept in step with presetCheckBoxes. selectPreset toggles one entry, while a full reset in
     * updatePresetList, onBackPressed and the home button clear them all.
     */
    private var checkedStates = Array(maxPresets + 1) { false } // keeps track which slot is checked
    /**
     * Slots 1 to 6 are shown by default, so with no stored visibility keys loadSavedData ends with
     * presetCount 6.
     */
    private val defaultVisibleFlags = Array(maxPresets + 1) { it in 1..6 }
    /**
     * Nullable because initViewArrays sets only indices 0 and 1. loadSavedData fills
     * 2..maxPresets, and saveSettings and applyPresetCount read entries with !!.
     */
    private var visibleFlags = arrayOfNulls<Boolean>(maxPresets + 1)
    /**
     * confirmDeletePresets marks checked rows true. applyPresetCount reads the marks to decide
     * which rows fade and which slide up, then resets every entry to false.
     */
    private var deleteFlags = arrayOfNulls<Boolean>(maxPresets + 1)
    private lateinit var pendingFlags: Array<Boolean>
    /**
     * initViewArrays fills this array and the four below it from the layout binding. Index 0
     * repeats row 1's views, except in presetDividers, where it holds dividerP121.
     */
    private val presetLayouts = arrayOfNulls<ConstraintLayout>(maxPresets + 1)
    private val presetDividers = arrayOfNulls<View>(maxPresets + 1)
    private val presetCheckBoxes = arrayOfNulls<CheckBox>(maxPresets + 1) // CheckBoxes showing the check state of each preset
    private val presetLabels = arrayOfNulls<TextView>(maxPresets + 1)
    private val presetIcons = arrayOfNulls<ImageView>(maxPresets + 1)
    /**
     * One-letter codes, written by buildSelectedPresetLabel and read by updatePresetList to pick
     * an icon: h hourglass, f knight, r rapid, l lightning bolt, b bullet, anything else standard.
     * These starting values are replaced on each full redraw.
     */
    private val presetTypes = arrayOf("0", "h", "f", "b", "l", "s", "s", "s", "s", "s", "s", "s", "s")
    /**
     * Signature text per slot. The fields are mode, player 1 ms, player 2 ms, increment type,
     * increment ms, stage 1 moves, stage 2 moves, stage 1 ms, stage 2 ms and stage 3 ms, each
     * followed by '-'. applyPreset and buildSelectedPresetLabel both rely on this layout.
     */
    private val presetSignatures = arrayOfNulls<String>(maxPresets + 1)
    /**
     * Holds DUMMY_PRESET when no new or edited signature is waiting in preferences.
     */
    private var newPresetSignature: String? = null

    /**
     * Set when a menu action, an edit, a deletion or a save starts. It is cleared by onResume, by
     * selectPreset, at the end of updatePresetList and on the refused-deletion path. While it is
     * true, row taps, the fab and the guarded menu items are ignored.
     */
    private var actionInProgress = false

    private var editMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    lateinit var logcat: TextView

    /**
     * 1-based index of the highlighted row, persisted under SELECTED_PRESET_KEY.
     */
    private var selectedPreset = 1
    /**
     * Replaced by loadSavedData with the highest visible slot index; rows above it are hidden.
     */
    private var presetCount = 6
    private var isConnected = false
    /**
     * -1 means no result has been recorded. launchPurchaseFlow checks both codes for 3, the
     * BILLING_UNAVAILABLE value listed in describeBillingCode, to choose its message.
     */
    private var setupResponseCode = -1
    private var queryResponseCode = -1
    /**
     * Set at the start of a connect or a scheduled retry, and cleared when queryPurchasableItems
     * starts or when retrying gives up. While it is true, callers set connectionRequest instead of
     * starting another connection.
     */
    private var connecting = false
    /**
     * Becomes true once a price query returns a displayable price other than $0.00.
     * launchPurchaseFlow will not open the purchase screen without it.
     */
    private var hasPrice = false
    /**
     * Clock values start as a 5-minute game (300000 ms). applyPreset overwrites all ten from the
     * selected signature before saveAndFinish stores them.
     */
    private var player1TimeMs = 300000L
    private var player2TimeMs = 300000L
    private var incrementType = "delay"
    private var incrementMs: Long = 0L
    private var gameMode = "classic"
    private var stage1Moves = 40
    private var stage2Moves = 20
    private var stage1TimeMs = 6000000L
    private var stage2TimeMs = 3000000L
    private var stage3TimeMs = 900000L
    /**
     * Chooses the visible toolbar items in onPrepareOptionsMenu: general or deluxe in normal mode,
     * edition with one checked row, delete with several.
     */
    private var menuMode = "general"

    /**
     * Default signatures by slot. Index 0 is a label and is never parsed, because every parse loop
     * starts at 1. For example, slot 2 is a classic 10-minute game (600000 ms each) with a fisher
     * increment of 10000 ms, and slot 6 is fide with stages of 6000000, 3000000 and 900000 ms.
     */
    private val presetDefinitions = arrayOf(
        "presets_data",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-600000-600000-fisher-10000-40-20-6000000-3000000-900000-",
        "classic-1800000-1800000-delay-0-40-20-6000000-3000000-900000-",
        "classic-120000-120000-fisher-1000-40-20-6000000-3000000-900000-",
        "hourglass-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "fide-300000-300000-fisher-30000-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-",
        "classic-300000-300000-delay-0-40-20-6000000-3000000-900000-"
    )

    /**
     * Assigned in onCreate and again at the start of every loadSavedData call.
     */
    private lateinit var savedData: SharedPreferences
    /**
     * Rebuilt on each connectBillingClient call; onDestroy and launchPurchaseFlow use whichever
     * client was built last.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Set only when queryPurchasableItems finds a priced item, the same moment hasPrice turns
     * true. launchPurchaseFlow reads it only after checking hasPrice.
     */
    private lateinit var billingFlowParams: BillingFlowParams
    /**
     * While this is true, fadeOutView leaves its view visible when the fade ends.
     */
    private var isFadingIn = false
    private var isBillingConnected = false
    private var isBillingReady = false
    private var editing = false
    private var inSettings = false
    private var isQueryingItems = false
    /**
     * Set to CONNECTION_REQUESTED when a connection is wanted while one is already under way. A
     * running retry timer then connects at its next tick, and retryBillingConnection does not give
     * up after three attempts.
     */
    private var connectionRequest = 0
    /**
     * queryPurchasableItems treats this starting text as the no-price value when it sets hasPrice.
     */
    private var priceText = "\$0.00"
    private var snackbar: Snackbar? = null
    /**
     * getBillingState recomputes this from the client, isBillingConnected and hasPrice.
     * launchPurchaseFlow sets PURCHASE_REQUESTED, and onPurchasesUpdated moves that to PURCHASED.
     */
    private var billingState = BillingState.CLIENT_DISCONNECTED
    /**
     * STARTED only while a reconnect countdown runs. onResume and onDestroy cancel
     * reconnectAttemptCountDown only in that state, because the lateinit timer is not yet set
     * before the first retry.
     */
    private var timerState = ConnectionState.READY
    /**
     * Bound in initialiseAds; handlePurchase and the ITEM_ALREADY_OWNED response hide it.
     */
    private lateinit var mAdView: AdView
    private lateinit var activityPresetBinding: PresetBinding

    private var dialogShown = false
    /**
     * Also set when a row is tapped or the fab opens a new preset. While it is true, showPanel
     * leaves the play button and fab disabled at the end of its slide.
     */
    private var partnerDialogShown = false
    /**
     * Computed in onCreate; decides whether the partner menu item is visible.
     */
    private var partnerEnabled = false
    private var paused = false
    private var isDebugBuild = false
    private var languageCode = 0
    private var isDismissing = false
    private var isBusy = false
    private var scrollToSelected = false
    private var hasNewPreset = false
    /**
     * Set before the stats or settings screen is started. onResume checks and clears both to
     * decide whether a rating prompt may appear.
     */
    private var returningFromStats = false
    private var returningFromSettings = false
    /**
     * False on the first onResume, so billing work is skipped there because onCreate has just
     * started a connection.
     */
    private var hasResumedBefore = false
    private var isPresetDragged = false
    private var isMoreOptions = false
    private var dragStartX = 0f
    private var dragStartY = 0f

    /*
     * Play button layout positions used to scale the duration
     * of a reversed slide animation.
     */
    private var playLayoutInterruptedY = 0f
    /**
     * Panel y at rest, captured by hidePanel while no interrupted position is recorded.
     */
    private var playLayoutRestY = 0f
    /**
     * The two Interrupted flags record that a slide was cancelled midway, so the reverse slide
     * gets a shortened duration. isHidingPlayLayout and isShowingPlayLayout mark which slide is in
     * progress.
     */
    private var hideWasInterrupted = false
    private var showWasInterrupted = false
    private var isHidingPlayLayout = false
    private var isShowingPlayLayout = false

    /**
     * Read from ALL_MOVES_COUNTER_KEY. onResume compares it with 60, 240 and 600 to choose a
     * rating tier.
     */
    private var allMovesCounter = 0
    /**
     * Each flag mirrors a FUSE_RATE_n key, which the rating dialogs set true once that tier has
     * been answered.
     */
    private var hasFuseRate1Passed = false
    private var hasFuseRate2Passed = false
    private var hasFuseRate3Passed = false
    private var isRated = false

    /**
     * Lateinit and assigned by retryBillingConnection; check timerState before touching it.
     */
    private lateinit var reconnectAttemptCountDown: CountDownTimer
    /**
     * Counts connection retries. The delay grows by 1000 ms per attempt, and after three attempts
     * retrying stops unless a connection was requested.
     */
    private var reconnectAttempts = 0
    private var reconnectDelay: Long = 0
    private var lastTickRemainingMs = 0L
    /**
     * Assigned by startWatchDog; polls every 50 ms for animations to end.
     */
    private lateinit var watchDog: CountDownTimer
    /**
     * 575 ms, the time startWatchDog waits for animations before recreating the activity.
     */
    private var countdownDuration = 0L

    /**
     * On every change, copies the rating of the bar given at construction into target. The
     * callback's own bar and fromUser arguments are not used.
     */
    class RatingChangeListener(
            private val target: Ref.FloatRef,
            private val ratingBar: RatingBar
    ) : RatingBar.OnRatingBarChangeListener {
        override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
            target.element = ratingBar.rating
        }
    }

    /**
     * Empty handler: the dialog closes on the button press by itself. ExitClickListener,
     * KeepClickListener and ResetClickListener below have the same empty body.
     */
    object DiscardClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    object ExitClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    object KeepClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    /**
     * Only logs the outcome, naming the purchase by purchase.c(). handlePurchase stores the deluxe
     * flag whether or not the acknowledgement succeeds.
     */
    class AcknowledgeListener(
            private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                EventLog.error("Failed to acknowledge ${purchase.c()}")
            } else {
                EventLog.info("Purchase ${purchase.c()} has been acknowledged: OK")
            }
        }
    }

    object ResetClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    /**
     * The _u path together with setPackage targets the Instagram app. When that app is missing,
     * ActivityNotFoundException sends the same profile to any app that opens a plain web URL.
     */
    private fun openInstagramProfile(username: String) {
        val uri = Uri.parse("http://instagram.com/_u/$username")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)

        likeIng.setPackage("com.instagram.android")

        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$username")))
        }
    }

    private fun openSystemSettings() {
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
    }

    /**
     * The bar never stays indefinitely, because both branches replace LENGTH_INDEFINITE with 8000
     * ms. With actionRes null, the action is a plain OK that only dismisses. The instance is kept
     * in snackbar so onBackPressed can close it first.
     */
    private fun showSnackbar(messageRes: Int, actionRes: Int?) {
        snackbar = Snackbar.make(
            (findViewById<ConstraintLayout>(R.id.coordinatorLayout2)), (getString(messageRes)),
            Snackbar.LENGTH_INDEFINITE
        )
        val snackbarView = snackbar?.view
        val textView: TextView? = snackbarView?.findViewById(R.id.snackbar_text)
        // Lets long messages wrap to five lines.
        textView?.maxLines = 5
        if (actionRes != null) {
            snackbar?.setAction(getString(actionRes), object : View.OnClickListener {
                override fun onClick(view: View?) {
                    snackbar?.dismiss()
                    // The action label's resource id doubles as the option key passed to
                    // handleSettingsChoice.
                    handleSettingsChoice(actionRes)
                }
            })
            snackbar?.setDuration(8000)
        } else {
            snackbar?.setAction(getString(R.string.OK), object : View.OnClickListener {
                override fun onClick(view: View?) {
                    snackbar?.dismiss()
                }
            })
            snackbar?.setDuration(8000)
        }
        snackbar?.show()
    }

    /**
     * Play taps pass the button, so actionInProgress drops a repeated tap. Back and home pass
     * null, which clears the guard so that leaving always saves. The selected signature is parsed
     * by applyPreset, its ten values are written under their KEY_ names, and the activity
     * finishes.
     */
    private fun saveAndFinish(v: View?) {
        // Handle the chosen preset only once

        if (v == null) actionInProgress = false

        if (actionInProgress == false) {

            actionInProgress = true
            val presetData = presetSignatures[selectedPreset]

            // Throws if the selected slot has no signature. loadSavedData fills slots
            // 1..maxPresets with stored or default text, so this holds once it has run.
            applyPreset(presetData!!)

            val editor = savedData.edit()
            editor.putString("KEY_MODE", gameMode)
            editor.putLong("KEY_TIMER_PLAYER1_IN_MILLISECONDS", player1TimeMs)
            editor.putLong("KEY_TIMER_PLAYER2_IN_MILLISECONDS", player2TimeMs)
            editor.putString("KEY_INCREMENT_TYPE", incrementType)
            editor.putLong("KEY_INCREMENT_IN_MILLISECONDS", incrementMs)
            editor.putInt("KEY_STAGE1_MOVES", stage1Moves)
            editor.putInt("KEY_STAGE2_MOVES", stage2Moves)
            editor.putLong("KEY_STAGE1_TIME_IN_MILLISECONDS", stage1TimeMs)
            editor.putLong("KEY_STAGE2_TIME_IN_MILLISECONDS", stage2TimeMs)
            editor.putLong("KEY_STAGE3_TIME_IN_MILLISECONDS", stage3TimeMs)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the values can be read from this process right away.
            editor.apply()

            finish()
        }
    }

    /**
     * Toggles the check state of one row and restyles it, then sets the toolbar mode from how many
     * rows are checked. No checked row leaves check mode through a full redraw, one allows edit
     * and delete, and several allow only delete. An index that matches no row, such as 0 from
     * onPresetClicked, changes no row and only reevaluates the mode.
     */
    private fun selectPreset(selected: Int) {

        val presetDeletionColor = Color.parseColor(getString(R.string.deletePreset_color))
        val primaryDarkColor =
            Color.parseColor(getString(R.string.primaryDark_color))

        // Toggle the check state of the selected preset
        for (i in 1..maxPresets) {
            if (i == selected) {
                // The divider of the toggled row is made fully opaque in both directions.
                presetDividers[i]!!.alpha = 1f
                if (!checkedStates[i]) {
                    // Preset gets checked: highlight it

                    presetLayouts[i]!!.setBackgroundColor(presetDeletionColor)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        presetLayouts[i]!!.z = 0.0f
                    presetLabels[i]!!.setTypeface(presetLabels[i]!!.typeface, Typeface.BOLD)
                    presetLabels[i]!!.setTextColor(primaryDarkColor)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // When a neighbouring row is already checked, the divider between them
                        // drops to z 0: presetDividers[i] when row i - 1 is checked,
                        // presetDividers[i + 1] when row i + 1 is checked.
                        if (i > 1 && checkedStates[i - 1])
                            presetDividers[i]!!.z = 0.0f
                        if (i < presetCount && checkedStates[i + 1])
                            presetDividers[i + 1]!!.z = 0.0f
                    }
                } else {
                    // Preset gets unchecked: restore its default look

                    presetLayouts[i]!!.setBackgroundColor(Color.parseColor("#FAFAFA"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        presetLayouts[i]!!.z = 2.6f
                        presetDividers[i]!!.z = 2.6f
                    }
                    presetLabels[i]!!.setTypeface(Typeface.DEFAULT)
                    presetLabels[i]!!.setTextColor(Color.GRAY)
                }
                checkedStates[i] = !checkedStates[i] // toggle the check state
                presetCheckBoxes[i]!!.setChecked(checkedStates[i]) // sync the checkbox
            }
        }

        // Adjust edit/delete mode

        if (!hasCheckedPreset()) {

            deleteMenuItem?.setEnabled(false)
            editMenuItem?.setEnabled(false)

            // Lock the checkboxes when no preset is checked

            for (i in 1..maxPresets) {
                // The checkboxes become unclickable again. The full redraw from
                // setCheckedState(true) also clears and fades them, shows the play panel and
                // resets menuMode.
                presetCheckBoxes[i]!!.isClickable = false
            }
            setCheckedState(true)
        } else if (hasLessThanTwoSelected()) {
            // A single checked preset can be edited

            editMenuItem?.setEnabled(true)
            menuMode = "edition"
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again so the new menuMode takes
            // effect.
            invalidateOptionsMenu()
        } else {
            // Several checked presets can only be deleted

            editMenuItem?.setEnabled(false)
            menuMode = "delete"
            invalidateOptionsMenu()
        }

        // Release the guard
        actionInProgress = false
    }

    /**
     * Finds by identity the row whose layout is the given view. If none matches, index stays 0 and
     * selectPreset toggles nothing. Slot 0, which repeats row 1's layout, is not searched.
     */
    private fun onPresetClicked(preset: View?) {
        var index = 0
        for (i in 1..maxPresets) {
            if (preset == presetLayouts[i])
                index = i
        }
        selectPreset(index)
    }

    /**
     * An empty tag selects the first-attempt log message in queryPurchasableItems.
     */
    private fun startQueryPurchasableItems() {
        queryPurchasableItems("")
    }

    /**
     * Asks Play Billing for the in-app products listed by ProductIds, keeping a displayable price
     * and prepared flow parameters; flowStarter only changes the log text. When the client is not
     * ready, it schedules a retry, or asks a running retry to connect at once. Results arrive
     * later on the response callback, which clears isQueryingItems at its end.
     */
    private fun queryPurchasableItems(flowStarter: String) {
        isQueryingItems = true
        // Clearing connecting here ends the connect cycle started by connectBillingClient, whose
        // success path calls this method.
        connecting = false
        setupResponseCode = -1
        hasPrice = false

        if (flowStarter == "") EventLog.debug("Querying the list of purchasable items from billing client ...")
        else EventLog.debug("New attempt to query the list of purchasable items from billing client $flowStarter ...")

        if (billingClient.isReady) {

            // Query the in-app products

            val params = SkuDetailsParams.newBuilder().run {
                setSkusList(ProductIds.getProductIds())
                setType(BillingClient.SkuType.INAPP)
                build()
            }

            billingClient.querySkuDetailsAsync(params,
                object : SkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            EventLog.debug("Received response from billing client: OK")

                            var itemName = ""

                            if (skuDetailsList != null) {

                                EventLog.debug("A list of sku details is available")

                                // Each entry overwrites priceText and itemName, so with several
                                // products the last entry's values are kept.
                                for (productDetails in skuDetailsList) {

                                    priceText = (productDetails.price) // Get the product price as displayable string
                                    itemName = productDetails.title // Get the product name
                                }

                                // A price equal to the $0.00 starting text counts as no price.
                                hasPrice = if (priceText != "\$0.00") true else false
                            }

                            // If a priced item exists, prepare the billing flow parameters

                            if (hasPrice) {
                                EventLog.info("List of purchasable items: $itemName at $priceText")

                                val billingFlowParams = BillingFlowParams.newBuilder().run {
                                    // The flow is built from the first list entry. With a single
                                    // product, this is the item whose price was just read.
                                    setSkuDetails(skuDetailsList!![0])
                                    build()
                                }

                                this@PresetActivity.billingFlowParams = billingFlowParams
                            } else EventLog.warn("No purchasable item found in the sku details list")
                        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            EventLog.debug("Received response from billing client: OK")
                            EventLog.error("The list of sku details from billing client is null!")
                            isBillingConnected = false
                            hasInternetConnection()
                            if (!AppInfo.isDeluxe(this@PresetActivity))
                                initialiseAds()
                        } else {
                            // Kept for launchPurchaseFlow, which shows a Play services hint when
                            // this is 3.
                            queryResponseCode = billingResult.responseCode

                            EventLog.error("Failed to query purchasable item list. Billing client response: ${describeBillingCode(billingResult.responseCode)}")

                            // Error, timeout, unavailable and disconnected responses count as a
                            // lost connection. The connection is marked down, the network state is
                            // logged, and ads are started for users without the deluxe purchase.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                isBillingConnected = false
                                hasInternetConnection()
                                if (!AppInfo.isDeluxe(this@PresetActivity))
                                    initialiseAds()
                            }
                        }
                        isQueryingItems = false
                    }
                })
        } else {
            isBillingConnected = false
            EventLog.warn("The device was not connected to billing client when querying for purchasable item!")
            // Only one connection cycle runs at a time. A request made during one is picked up by
            // the retry timer's next tick.
            if (connecting != true)
                retryBillingConnection()
            else
                connectionRequest = CONNECTION_REQUESTED

        }
    }

    /**
     * Reads the in-app purchases Play Billing holds locally and passes each to handlePurchase,
     * which grants the deluxe flag again if the purchase verifies. Finding none only logs, and a
     * stored deluxe flag is left as it is.
     */
    private fun queryCachedPurchases() {
        var purchaseCached = false
        val result : Purchase.PurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.purchasesList != null) {
            for (purchase in result.purchasesList!!) {
                EventLog.debug("Billing client query cache purchase result: ${purchase.e()}")
                purchaseCached = true
                handlePurchase(purchase)
            }
        }
        if (purchaseCached != true) {
            EventLog.debug("Billing client query cache purchase result: NO PURCHASE FOUND")
            // The hint is logged only on debug builds with a network and with Play services
            // reporting 0, the SUCCESS value logged by checkGooglePlayServices.
            if (AppInfo.isDebugBuild(this) && hasInternetConnection() && checkGooglePlayServices() == 0)
                EventLog.debug("User most likely refunded or cancelled a purchase")
         }
    }

    /**
     * States of the reconnect countdown: READY before it starts, STARTED while it runs, STOPPED
     * when cancelled, EXPIRED after it has fired.
     */
    enum class ConnectionState {
        READY,
        STARTED,
        STOPPED,
        EXPIRED
    }

    /**
     * Progress of a purchase. getPurchaseStepCode turns each state into a number, and
     * handleBillingResponse treats 30 (PURCHASE_REQUESTED) as an error during an open purchase.
     */
    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

    /**
     * Applies a preset
     *
     * Splits the signature into its ten delimiter-terminated fields, parses them
     * and stores them in the matching class fields.
     *
     * @return always true
     */
    private fun applyPreset(presetSignature: String): Boolean {
        // For example, classic-300000-300000-delay-0-40-20-6000000-3000000-900000- gives gameMode
        // classic, 300000 ms per player, a delay increment of 0, 40 and 20 stage moves, and stage
        // times of 6000000, 3000000 and 900000 ms.
        var i = 0
        var gameModeString = ""
        var player1TimeString = ""
        var player2TimeString = ""
        var incrementTypeString = ""
        var incrementMsString = ""
        var stage1MovesString = ""
        var stage2MovesString = ""
        var stage1TimeString = ""
        var stage2TimeString = ""
        var stage3TimeString = ""

        // Every field, the last one included, ends with the delimiter
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER) {
            gameModeString += presetSignature[i]
            i++
        }
        // Skips the delimiter that ended the field. A missing delimiter runs i past the end and
        // throws StringIndexOutOfBoundsException. Since '-' ends every field, no value can hold a
        // minus sign.
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            player1TimeString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            player2TimeString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            incrementTypeString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            incrementMsString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            stage1MovesString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            stage2MovesString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            stage1TimeString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            stage2TimeString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            // The last loop stops at the final '-', and any text after it is ignored.
            stage3TimeString += presetSignature[i++]

        // Setting up preset fields from data retrieved
        this.gameMode = gameModeString
        incrementType = incrementTypeString
        // toLong and toInt throw NumberFormatException on empty or non-numeric text, while
        // gameMode and incrementType are kept exactly as given.
        incrementMs = incrementMsString.toLong()
        player1TimeMs = player1TimeString.toLong()
        player2TimeMs = player2TimeString.toLong()
        stage1TimeMs = stage1TimeString.toLong()
        stage2TimeMs = stage2TimeString.toLong()
        stage3TimeMs = stage3TimeString.toLong()
        stage1Moves = stage1MovesString.toInt()
        stage2Moves = stage2MovesString.toInt()
        return true
    }

    /**
     * The stored name of targetIndex is copied into sourceIndex, falling back to the default
     * definition of targetIndex. The target entry is left untouched. The selection follows the
     * name, and both are written in one apply().
     */
    private fun renamePreset(sourceIndex: Int, targetIndex: Int) {
        // apply() updates the in-memory preferences at once, so later calls in applyPresetCount's
        // loop read keys that were already rewritten. That loop walks upward and never writes
        // above the index it reads, so each target is read before any write reaches its key.
        // Example: renamePreset(2, 3) stores slot 3's signature under key 2.
        val name = savedData.getString("$PRESET_SIGNATURE$targetIndex", presetDefinitions[targetIndex])
        val editor = savedData.edit()
        editor.putString("$PRESET_SIGNATURE$sourceIndex", name)
        // If the moved signature was the selected one, the selection moves with it, and the field
        // and the stored key change together.
        if (selectedPreset == targetIndex) {
            selectedPreset = sourceIndex
            editor.putInt(SELECTED_PRESET_KEY, sourceIndex)
        }
        editor.apply()
    }

    /**
     * Reloads all persisted state and merges any pending preset: a new signature is inserted at
     * slot 1, and an edited one replaces its own slot. Both paths end in saveSettings(true), which
     * resets the pending keys, so a later call from onResume or the watchdog does not apply the
     * same change twice.
     */
    private fun loadSavedData() {
        savedData = getSharedPreferences(getString(R.string.savedDataFile), MODE_PRIVATE)

        allMovesCounter = savedData.getInt(ALL_MOVES_COUNTER_KEY, 0)
        hasFuseRate1Passed = savedData.getBoolean(FUSE_RATE_1_KEY, false)
        hasFuseRate2Passed = savedData.getBoolean(FUSE_RATE_2_KEY, false)
        hasFuseRate3Passed = savedData.getBoolean(FUSE_RATE_3_KEY, false)
        isRated = savedData.getBoolean(RATED_KEY, false)
        // Falls back to slot 1 when no selection is stored.
        selectedPreset = savedData.getInt(SELECTED_PRESET_KEY, 1)
        newPresetSignature = savedData.getString(PRESET_SIGNATURE_NEW, DUMMY_PRESET)
        // openClockSettings stores the edited slot here; 0 means no slot was being edited.
        val changeFlag = savedData.getInt(PRESET_EDITING_KEY, 0)
        // Preset 1 is always shown, so visibility is stored only from 2 upward. presetCount ends
        // as the highest visible index, not the number of visible presets.
        presetCount = 1
        for (i in 2..maxPresets) {
            visibleFlags[i] = savedData.getBoolean("$IS_PRESET_ENABLED_KEY$i", defaultVisibleFlags[i])
            if (visibleFlags[i]!!)
                presetCount = i
        }
        // Every slot gets a signature, hidden ones included, because updatePresetList labels all
        // twelve rows.
        for (i in 1..maxPresets) {
            presetSignatures[i] = savedData.getString("$PRESET_SIGNATURE$i", presetDefinitions[i])
        }

        // No new preset and no edited preset pending, nothing to store
        if (newPresetSignature == DUMMY_PRESET && changeFlag == 0) {
            return
        }

        // No slot was being edited, so the pending signature is a new preset.
        if (changeFlag == 0) {
            // Insert the new preset as the first one
            presetCount++
            selectedPreset = 1

            // The fab opens a new preset only while presetCount is below maxPresets, which keeps
            // this increment inside the arrays.
            visibleFlags[presetCount] = true

            // Shift the existing presets down by one to free position 1
            var i = presetCount
            // This walks from the top down so each name is copied before it is overwritten. With
            // presetCount going from 3 to 4, name 3 moves to 4, 2 to 3, 1 to 2, and slot 1 is
            // left for the new signature.
            while (i >= 2) {
                presetSignatures[i] = presetSignatures[i - 1]
                i -= 1
            }

            presetSignatures[1] = newPresetSignature

            // saveAll true also resets the pending signature and the editing key.
            saveSettings(true)
            // The next updatePresetList call sees hasNewPreset and plays animatePresetsIn.
            markNewPreset()

        } else {
            // An existing preset was edited: store it at its own position
            if (newPresetSignature != DUMMY_PRESET) {
                // The selection moves to the edited slot. With no pending signature this block is
                // skipped, and saveSettings only resets the editing key.
                selectedPreset = changeFlag
                presetSignatures[changeFlag] = newPresetSignature
            }
            saveSettings(true)
        }
    }

    private fun isAnimating(): Boolean {
        // Indices 1 to maxPresets + 1 are read, so both arrays need at least maxPresets + 2 entries.
        return (1..maxPresets + 1).any { viewAnimating[it] == true || layoutAnimating[it] == true }
    }

    /**
     * productId is only a log tag that is passed on. When the client is ready and no query is
     * running, prices are queried. When it is not ready, a connection is started, or requested if
     * one is under way. Otherwise nothing happens.
     */
    private fun ensureBillingConnected(productId: String) {
        isBillingReady = billingClient.isReady
        if (!isBusy && isBillingReady && !isQueryingItems) {
            queryPurchasableItems(productId)
        } else if (!isBillingReady) {
            // Make an attempt to connect to billing client to see if this helps.
            if (!connecting) connectBillingClient(productId) else connectionRequest = CONNECTION_REQUESTED
        }
    }

    private fun resetPresetStates() {
        // saveAll false keeps the pending signature and the editing key, so a preset waiting to be
        // merged is not lost.
        saveSettings(false)
    }

    /**
     * Writes the selection, the visibility of slots 2..maxPresets and the signatures of slots
     * 1..presetCount in a single apply().
     */
    private fun saveSettings(saveAll: Boolean) {
        val editor = savedData.edit()

        editor.putInt(SELECTED_PRESET_KEY, selectedPreset)

        // The !! operators throw if a visibility flag or name in these ranges was never loaded.
        // Names above presetCount are not rewritten.
        for (i in 2..maxPresets)
            // Slot 1 has no visibility key; loadSavedData always treats it as shown.
            editor.putBoolean("$IS_PRESET_ENABLED_KEY$i", visibleFlags[i]!!)

        for (i in 1..presetCount)
            editor.putString("$PRESET_SIGNATURE$i", presetSignatures[i]!!)

        if (saveAll) {
            editor.putString(PRESET_SIGNATURE_NEW, DUMMY_PRESET)
            editor.putInt(PRESET_EDITING_KEY, 0)
        }

        editor.apply()
    }

    /**
     * Animates recently added presets into the visible area of the screen.
     *
     * The first preset fades in while the following ones slide down into place.
     *
     */
    private fun animatePresetsIn() {
        // Every row up to presetCount takes part, not only the inserted one.
        val addedPresets = presetCount
        val srcView = presetLayouts[MIN_PRESET_TO_BE_SELECTED]!!
        val view = presetDividers[MIN_PRESET_TO_BE_SELECTED]!!
        // One row step is the height of row 1 plus its divider.
        val height = activityPresetBinding.contentBinding.preset1.height.toFloat() + activityPresetBinding.contentBinding.dividerP1.height.toFloat()
        srcView.alpha = 0.0f
        view.alpha = 0.0f
        // Rows 2..presetCount start one step higher and slide down over 460 ms, while row 1 starts
        // transparent and fades in over 500 ms.
        for (index in 2..addedPresets) {
            presetLayouts[index]!!.translationY = -height
            presetDividers[index]!!.translationY = -height
        }

        // Move the remaining presets up by one row
        activityPresetBinding.contentBinding.dividerP121.translationY = -height

        // Slide them back into place
        for (index in 2..addedPresets) {
            presetLayouts[index]!!.animate().translationY(0f).duration = 460
            presetDividers[index]!!.animate().translationY(0f).duration = 460
        }

        activityPresetBinding.contentBinding.dividerP121.animate().translationY(height).duration = 460

        // Show first preset (from invisible to visible)
        srcView
            .animate()
            .alpha(1f)
            .setDuration(500)
            .setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Enable presets only once animation has finished
                        for (i in MIN_PRESET_TO_BE_SELECTED..presetCount) presetLayouts[i]!!.isEnabled = true
                        // updatePresetList made the play button unclickable before this animation
                        // started.
                        activityPresetBinding.playButton.isClickable = true
                    }
                }
            )

        // Fade the first divider in to partial opacity
        view
            .animate()
            .alpha(0.35f)
            .setDuration(500)
    }


    /**
     * Returns the lowest checked slot, or maxPresets + 1 (13) when no row is checked;
     * openClockSettings tests for that value.
     */
    private fun findFirstEnabledPreset(): Int {
        var index = 1
        while (index <= maxPresets && !checkedStates[index]) {
            index++
        }

        return index
    }

    /**
     * The tag 0 selects the first-attempt message in connectBillingClient.
     */
    private fun connectBilling() {
        connectBillingClient("0")
    }

    /**
     * Opens a connection between the application and Google Play billing services
     *
     * @param timesConnectionTried is the order of connection attempt
     */
    private fun connectBillingClient(timesConnectionTried: String) {
        // Mark connection attempt in progress
        connecting = true

        // Reset the billing status
        setupResponseCode = -1

        // A new client is built on every call with this activity as PurchasesUpdatedListener, so
        // purchase results reach onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        // If reconnect's first attempt, just print "Establishing connection with..." -> else "Trying to reconnect with..."
        if (timesConnectionTried == "0") {
            EventLog.debug("Establishing connection with billing client ...")
        } else {
            EventLog.debug("Trying to reconnect with billing client: Attempt $timesConnectionTried ...")
        }

        // Establish connection
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On success, cached purchases are handled before the price query. connecting
                // stays true until queryPurchasableItems clears it.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Billing client connected
                    isBillingConnected = true
                    EventLog.info("Device successfully connected to billing client")
                    queryCachedPurchases()
                    startQueryPurchasableItems()
                } else {
                    isBillingConnected = false
                    // Kept for the retry tag and for launchPurchaseFlow's choice of message.
                    setupResponseCode = billingResult.responseCode
                    EventLog.warn("Failed to establish connection with billing client: " +
                        describeBillingCode(billingResult.responseCode)
                    )
                    // Other failure codes, such as a user cancel or an unsupported feature, are
                    // only logged and recorded, and no reconnect is tried.
                    when (billingResult.responseCode) {
                        // Transient failures log the network state and schedule another attempt
                        // through retryBillingConnection, which stops after three attempts unless
                        // a connection is requested.
                        BillingClient.BillingResponseCode.SERVICE_TIMEOUT, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                            hasInternetConnection()
                            retryBillingConnection()
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            // Both branches retry the connection. The premium path also logs a
                            // hint.
                            if (hasInternetConnection()) {
                                EventLog.debug("Please check if Google Play Services are installed and has network access")
                                retryBillingConnection()
                            } else { retryBillingConnection() }
                        }
                    }
                }
            }
            override fun onBillingServiceDisconnected() {
                // Only flags are reset here. A new connection is started later by onResume,
                // launchPurchaseFlow or handleBillingResponse.
                isBillingConnected = false
                paused = false
                EventLog.warn("The billing client has been unexpectedly disconnected!")
            }
        })
    }

    /**
     * Builds the partner dialog from dialog_partner. The visit button, the logo and the handle
     * text each open the profile named by R.string.partner1_instagram, while the close button only
     * dismisses. Any dismissal clears partnerDialogShown.
     */
    private fun showPartnerDialog() {

        // Create dialog builder
        val builder = AlertDialog.Builder(this)

        val inflater = layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_partner, null)

        val partnerInstagram = getString(R.string.partner1_instagram)
        val visitPartner = getString(R.string.visit_partner)
        val ivPartnerInstagram: ImageView = view.findViewById<ImageView>(R.id.instagramLogoImageView)
        val tvPartnerInstagram: TextView = view.findViewById<TextView>(R.id.partnerInstagramTextView)

        builder.setView(view)
            .setNegativeButton(R.string.close_partner, DialogInterface.OnClickListener { _, _ -> })
            .setPositiveButton(visitPartner,
                DialogInterface.OnClickListener { dialog, id -> openInstagramProfile(partnerInstagram) })
            .setOnDismissListener(DialogInterface.OnDismissListener {
                partnerDialogShown = false
            })


        val dialog = builder.create()
        dialog.show()

        ivPartnerInstagram.setOnClickListener {
            openInstagramProfile(partnerInstagram)
        }

        tvPartnerInstagram.setOnClickListener {
            openInstagramProfile(partnerInstagram)
        }

    }

    /**
     * Asks for a star rating. Five stars lead to showRatingDialog and anything less to
     * showRatingFeedbackDialog, while ask_me_later resets the move counter and marks the tier as
     * passed. A plain dismissal keeps the tier open and sets the counter to 0, 180 or 540, which
     * for tiers 1, 2 and 3 is 60 below their onResume thresholds of 60, 240 and 600.
     */
    @SuppressLint("InflateParams")
    private fun showRatingFilterDialog(preferencesTag: String) {
        val ad = AlertDialog.Builder(this)
        val ratingView = layoutInflater.inflate(R.layout.dialog_rating_filter, null)
        val ratingBar = ratingView.findViewById<RatingBar>(R.id.ratingBar)
        val title = this.getString(R.string.ratingFilter_title)

        var rating = 0f
        // The dismiss listener also runs after either button closes the dialog, so this flag tells
        // an answered dialog from a plain dismissal.
        var ratingSent = false

        ad.setView(ratingView)
        ad.setTitle(title)

        ad.setPositiveButton(this.getString(R.string.Submit)) { _, _ ->

            if (rating == 5f) {
                // Only a full five-star rating takes this path; any lower value, including 0 when
                // the bar was never touched, goes to showRatingFeedbackDialog.
                showRatingDialog(preferencesTag)
            }

            else{
                showRatingFeedbackDialog(rating, preferencesTag)
            }
            ratingSent = true
        }
        ad.setNegativeButton(this.getString(R.string.ask_me_later)) { _, _ ->
            this@PresetActivity.savedData.edit()
                .putInt(ALL_MOVES_COUNTER_KEY, 0)
                .putBoolean(preferencesTag, true)
                .apply()
            ratingSent = true
        }
        ad.setOnDismissListener { _ ->
            // Dismissed without an answer: restart the move counter at a tag-dependent value
            if (!ratingSent) {
                val modulus = when (preferencesTag) {
                    FUSE_RATE_2_KEY -> 180
                    FUSE_RATE_3_KEY -> 540
                    else -> 0
                }
                this@PresetActivity.savedData.edit()
                    .putInt(ALL_MOVES_COUNTER_KEY, modulus)
                    .apply()
            }
        }

        ad.create().show()
        // The listener is attached after show(), and rating stays 0 until the user moves the bar.
        ratingBar.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _ ,ratingValue, _ ->
                    rating = ratingValue
                }
    }

    /**
     * Final prompt before the store page. rate_now resets the counter, sets RATED_KEY and the tier
     * flag, then opens R.string.app_link; ask_me_later resets the counter and sets only the tier
     * flag. Dismissing without either button applies the same 0, 180 or 540 counter reset as
     * showRatingFilterDialog.
     */
    @SuppressLint("InflateParams")
    private fun showRatingDialog(preferencesTag: String?) {
        val ad = AlertDialog.Builder(this)
        val inflater = layoutInflater

        val ratingView = inflater.inflate(R.layout.dialog_rating, null)
        val ratingTextView = ratingView.findViewById<TextView>(R.id.ratingTextView)
        val thankYouTextView = ratingView.findViewById<TextView>(R.id.thankYouTV)
        val colorCode = this.getString(R.string.primaryDark_color)
        ratingTextView.setTextColor(Color.parseColor(colorCode))
        thankYouTextView.setTextColor(Color.parseColor(colorCode))
        // Text sizes scale the width-based size from getToasterTextSize: 1.05 times for the rating
        // line and 1.15 times for the thank-you line.
        ratingTextView.textSize =
            this.getToasterTextSize() * 1.05f
        thankYouTextView.textSize =
            this.getToasterTextSize() * 1.15f

        var executed = false
        ad.setView(ratingView)
        ad.setPositiveButton(R.string.rate_now) { _, _ ->
            val prefs = this@PresetActivity.savedData
            prefs.edit()
                .putInt(ALL_MOVES_COUNTER_KEY, 0)
                .putBoolean(RATED_KEY, true)
                .putBoolean(preferencesTag, true)
                .apply()
            executed = true
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this@PresetActivity.getString(R.string.app_link)))
            startActivity(intent)
        }
        ad.setNegativeButton(R.string.ask_me_later) { _, _ ->
            val prefs = this@PresetActivity.savedData
            prefs.edit().putInt(ALL_MOVES_COUNTER_KEY, 0).putBoolean(preferencesTag, true).apply()
            executed = true

        }
        ad.setOnDismissListener { _ ->
            // Dismissed without an answer: restart the move counter at a tag-dependent value
            if (!executed) {
                val modulus = when (preferencesTag) {
                    FUSE_RATE_2_KEY -> 180
                    FUSE_RATE_3_KEY -> 540
                    else -> 0
                }
                this@PresetActivity.savedData.edit()
                    .putInt(ALL_MOVES_COUNTER_KEY, modulus).apply()
            }
        }
        val d = ad.create()
        // Must come before show(), because window features cannot be requested once the content is
        // added.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.show()
    }

    /**
     * True for zero or one checked row. selectPreset calls it only after hasCheckedPreset, so
     * there it means exactly one.
     */
    private fun hasLessThanTwoSelected():Boolean{
        var counter = 0
        // Counts checked entries from index 1 through maxPresets inclusive, so index 0 is never
        // counted and checkedStates needs at least maxPresets + 1 entries.
        for (i in 1..maxPresets){
            if (checkedStates[i])
                counter++
        }
        return counter < 2
    }

    private fun markNewPreset(){
        hasNewPreset = true
    }

     /**
      * Parses a signature with the same ten-field layout as applyPreset, sets the row's icon and
      * presetTypes entry, and returns the label: a category name, a part for the increment ending
      * in a new line, then the times. For slot 2's default,
      * classic-600000-600000-fisher-10000-..., the label is the rapid string, then " | ", the
      * fisher_ string and 10 with the s string, then 10 with the m string, the vs string, and 10
      * with the m string.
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
        var presetPlayer1Time = ""
        while (preset[i] != '-'){
            presetPlayer1Time += preset[i]
            i++
        }
        /*********************************************************************/
        /** Start time 2 */
        /*********************************************************************/
        i++
        var presetPlayer2Time = ""
        while (preset[i] != '-'){
            presetPlayer2Time += preset[i]
            i++
        }
        /*********************************************************************/
        /** Time mode */
        /*********************************************************************/
        i++
        var presetIncrementType = ""
        while (preset[i] != '-'){
            presetIncrementType += preset[i]
            i++
        }
        /*********************************************************************/
        /** Time increment, delay or bronstein */
        /*********************************************************************/
        i++
        var presetIncrement = ""
        while (preset[i] != '-'){
            presetIncrement += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE moves of period 1 */
        /*********************************************************************/
        i++
        var presetStage1Moves = ""
        while (preset[i] != '-'){
            presetStage1Moves += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE moves of period 2 */
        /*********************************************************************/
        i++
        var presetStage2Moves = ""
        while (preset[i] != '-'){
            presetStage2Moves += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 1 */
        /*********************************************************************/
        i++
        var presetStage1Time = ""
        while (preset[i] != '-'){
            presetStage1Time += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 2 */
        /*********************************************************************/
        i++
        var presetStage2Time = ""
        while (preset[i] != '-'){
            presetStage2Time += preset[i]
            i++
        }
        /*********************************************************************/
        /** FIDE time of period 3 */
        /*********************************************************************/
        i++
        var presetStage3Time = ""
        while (preset[i] != '-'){
            presetStage3Time += preset[i]
            i++
        }
        var presetLabelTextFull = ""

        // hourglass and fide keep fixed icons. Any other mode, classic included, is classed by
        // speed below.
        when (presetCategory) {
            "hourglass" -> {

                presetIcons[index]!!.setImageResource(R.drawable.hourglass)
                presetTypes[index] = "h"
                presetLabelTextFull += getString(R.string.hourglass)
            }

            "fide" -> {

                presetIcons[index]!!.setImageResource(R.drawable.knight)
                presetTypes[index] = "f"
                presetLabelTextFull += getString(R.string.FIDE)
            }

            else -> {
                // The longer of the two start times is used.
                var longerStartTime = presetPlayer1Time.toLong()
                val startTime2 = presetPlayer2Time.toLong()
                val incrementMs = presetIncrement.toLong()
                if (longerStartTime <= startTime2) {
                    longerStartTime = startTime2
                }
                // Estimated game length in minutes for 60 and for 40 moves
                val minutesFor60Moves = (longerStartTime + 60 * incrementMs) / 60000f
                val minutesFor40Moves = (longerStartTime + 40 * incrementMs) / 60000f
                // 60 minutes or more for 60 moves is classic and over 10 is rapid. Otherwise, 3
                // minutes or more for 40 moves is blitz, and the rest is bullet.
                val speedCategory = when {
                    minutesFor60Moves >= 60f -> "classic"
                    minutesFor60Moves > 10f -> "rapid"
                    minutesFor40Moves >= 3f -> "blitz"
                    else -> "bullet"
                }
                when (speedCategory) {
                    "rapid" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.rapid)
                        presetTypes[index] = "r"
                        presetLabelTextFull += getString(R.string.rapid)
                    }

                    "blitz" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.lightning_bolt)
                        presetTypes[index] = "l"
                        presetLabelTextFull += getString(R.string.lightning)
                    }

                    "bullet" -> {

                        presetIcons[index]!!.setImageResource(R.drawable.bullet)
                        presetTypes[index] = "b"
                        presetLabelTextFull += getString(R.string.bullet)
                    }

                    else -> {

                        // The classic speed category uses the standard icon and type code s.
                        presetIcons[index]!!.setImageResource(R.drawable.standard)
                        presetTypes[index] = "s"
                        presetLabelTextFull += getString(R.string.standard)
                    }
                }
            }
        }
        // Splits the increment into whole minutes and leftover seconds, dropping milliseconds.
        // 90000 ms gives 1 and 30, shown as 1 with the m string and 30 with the s string; a zero
        // part is left out.
        val incrementInteger = presetIncrement.toLong()/60000
        val increment = incrementInteger.toString()
        val incrementSeconds = (presetIncrement.toLong() - increment.toInt()*60000)/1000
        val incrementSecond = incrementSeconds.toString()
        val timeAdditionMinute = if (increment == "0")
            ""
        else
            ("$increment" + getString(R.string.m))

        val     timeAdditionSSecond = if (incrementSecond == "0")
            ""
        else
            ("$incrementSecond" + getString(R.string.s))
        // This compares text: only an increment written exactly as 0 shows noIncrement. delay and
        // bronstein get their own strings, and any other type, fisher included, gets fisher_.
        presetLabelTextFull += if (presetIncrement != "0")
            when (presetIncrementType) {
                "delay" -> " | " + getString(R.string.simpleDelay_) + timeAdditionMinute + timeAdditionSSecond + "\n"
                "bronstein" -> " | " + getString(R.string.bronstein_) + timeAdditionMinute + timeAdditionSSecond + "\n"
                else -> " | " + getString(R.string.fisher_) + timeAdditionMinute + timeAdditionSSecond + "\n"
            }
        else
            " | " + getString(R.string.noIncrement) + "\n"
        // FIDE presets show the three period times taken from presetStage1Time, presetStage2Time and
        // presetStage3Time, each split into hours, minutes and seconds.
        if (presetCategory == "fide") {

            // Each stage time is split into hours, minutes and seconds. 5400000 ms gives 1, 30 and
            // 0, shown as 1h30m; 900000 ms gives 15m; 30000 ms gives 30s.
            val hours = (presetStage1Time.toLong()/3600000).toString()
            val hours2 = (presetStage2Time.toLong()/3600000).toString()
            val hours3 = (presetStage3Time.toLong()/3600000).toString()
            val minutes = ((presetStage1Time.toLong() - hours.toInt()*3600000)/60000).toString()
            val minutes2 = ((presetStage2Time.toLong() - hours2.toInt()*3600000)/60000).toString()
            val minutes3 = ((presetStage3Time.toLong() - hours3.toInt()*3600000)/60000).toString()
            val seconds = ((presetStage1Time.toLong() - hours.toInt()*3600000 - minutes.toInt()*60000)/1000).toString()
            val seconds2 = ((presetStage2Time.toLong() - hours2.toInt()*3600000 - minutes2.toInt()*60000)/1000).toString()
            val seconds3 = ((presetStage3Time.toLong() - hours3.toInt()*3600000 - minutes3.toInt()*60000)/1000).toString()
            val myHours = when {
                hours == "0" -> ""
                else -> ("$hours" + getString(R.string.h))
            }
            val myMinutes = when {
                minutes == "0" -> ""
                else -> ("$minutes" + getString(R.string.m))
            }
            // Seconds are dropped only when hours or minutes are shown, so a zero time still
            // prints as 0 with the s string.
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
            val stageCount = when {
                presetStage1Moves == "100" -> 1
                presetStage2Moves == "100" -> 2
                else -> 3
            }
            // Example: presetStage1Moves "40", presetStage2Moves "100", presetStage1Time 6000000 and
            // presetStage2Time 1800000 give "(40)1h40m  (∞)30m"; the third period's time is not
            // shown in that case.
            presetLabelTextFull += when (stageCount) {
                1 -> {
                    ("(" + getString(R.string.INFINITY) + ")" + myHours + myMinutes + mySeconds
                )
                }
                2 -> {
                    ("(" + presetStage1Moves + ")" + myHours + myMinutes + mySeconds + "  (" + getString(R.string.INFINITY) + ")" + myHours2 + myMinutes2 + mySeconds2)
                }
                else -> {
                    ("(" + presetStage1Moves + ")" + myHours + myMinutes + mySeconds + "  (" + presetStage2Moves + ")" + myHours2 + myMinutes2 + mySeconds2 + "  (" + getString(R.string.INFINITY) + ")" + myHours3 + myMinutes3 + mySeconds3)
                }
            }
        } else {

            // Non-fide presets, hourglass included, show player 1's time, the vs string and player
            // 2's time, using the same hour, minute and second rules. 300000 ms on both sides
            // gives 5m vs 5m.
            val hoursb = (presetPlayer1Time.toLong()/3600000).toString()
            val hoursb2 = (presetPlayer2Time.toLong()/3600000).toString()
            val minutesb = ((presetPlayer1Time.toLong() - hoursb.toInt()*3600000)/60000).toString()
            val minutesb2 = ((presetPlayer2Time.toLong() - hoursb2.toInt()*3600000)/60000).toString()
            val secondsb = ((presetPlayer1Time.toLong() - hoursb.toInt()*3600000 - minutesb.toInt()*60000)/1000).toString()
            val secondsb2 = ((presetPlayer2Time.toLong() - hoursb2.toInt()*3600000 - minutesb2.toInt()*60000)/1000).toString()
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

    /**
     * Hides the fab and slides the play panel down by its own height, then sets it GONE. If
     * showPanel's slide is still running, that slide is cancelled, its y is kept, and the duration
     * is scaled to the distance left. With height 200, rest y 1000 and the panel caught at 1050,
     * (200 - 1050 + 1000) / 200 * 375 gives 281 ms instead of 375.
     */
    private fun hidePanel(view: View) {
        activityPresetBinding.fab.hide()
        isHidingPlayLayout = true
        if (isShowingPlayLayout) {
            activityPresetBinding.playButtonLayout.animate().cancel()
            showWasInterrupted = true
            isShowingPlayLayout = false
            playLayoutInterruptedY = activityPresetBinding.playButtonLayout.y
        }
        activityPresetBinding.playButton.isClickable = false
        if (playLayoutInterruptedY == 0f)
            playLayoutRestY = activityPresetBinding.playButtonLayout.y

        // Scale the duration to the remaining distance when reversing an interrupted slide.
        var duration = 375L
        if (showWasInterrupted)
            duration = ((activityPresetBinding.playButtonLayout.height - playLayoutInterruptedY + playLayoutRestY) /
                    activityPresetBinding.playButtonLayout.height * 375L).toLong()

        // Mark the play layout as animating.
        viewAnimating[maxPresets + 1] = true
        view.animate().translationY(view.height.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                viewAnimating[maxPresets + 1] = false
                view.visibility = View.GONE
                isHidingPlayLayout = false
                showWasInterrupted = false
                activityPresetBinding.fab.hide()
            }
        })
    }

    /**
     * Makes the play panel visible and slides it back to translation 0. If hidePanel's slide is
     * running, that slide is cancelled and the duration scaled: caught at y 1150 with rest 1000
     * and height 200, (1150 - 1000) / 200 * 375 gives 281 ms. On API 21 and up, translationZ also
     * returns to 2.6.
     */
    private fun showPanel(view: View) {
        isShowingPlayLayout = true
        if (isHidingPlayLayout) {
            activityPresetBinding.playButtonLayout.animate().cancel()
            hideWasInterrupted = true
            isHidingPlayLayout = false
            playLayoutInterruptedY = activityPresetBinding.playButtonLayout.y
        }
        activityPresetBinding.playButtonLayout.visibility = View.VISIBLE

        // Scale the duration to the remaining distance when reversing an interrupted slide.
        var duration = 375L
        if (hideWasInterrupted)
            duration = ((playLayoutInterruptedY - playLayoutRestY) /
                    activityPresetBinding.playButtonLayout.height * 375L).toLong()

        // Mark the play layout as animating.
        viewAnimating[maxPresets + 1] = true
        if (Build.VERSION.SDK_INT >= 21) {
            view.animate().translationZ(2.6f).translationY(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[maxPresets + 1] = false
                    // The play button and fab are re-enabled only when no drag, no
                    // partnerDialogShown flag and no more-options state is active.
                    if (!isPresetDragged && !partnerDialogShown && !isMoreOptions) {
                        activityPresetBinding.playButton.isClickable = true
                        activityPresetBinding.fab.show()
                        activityPresetBinding.fab.isEnabled = true
                    }
                    hideWasInterrupted = false
                    isShowingPlayLayout = false
                }
            })
        } else {
            view.animate().translationY(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[maxPresets + 1] = false
                    if (!isPresetDragged && !partnerDialogShown && !isMoreOptions) {
                        activityPresetBinding.playButton.isClickable = true
                        activityPresetBinding.fab.show()
                        activityPresetBinding.fab.isEnabled = true
                    }
                    hideWasInterrupted = false
                    isShowingPlayLayout = false
                }
            })
        }
    }

    /**
     * Fades the message in over 375 ms, holds it for delay ms after that fade ends, fades it out
     * over 375 ms and then hides the pad. A 2500 ms delay keeps it on screen for 3250 ms in all.
     */
    private fun showToaster(message: String, delay: Long) {
        activityPresetBinding.presetToasterView.textSize = getToasterTextSize()
        activityPresetBinding.presetToasterView.text = message
        activityPresetBinding.presetToasterView.alpha = 0f
        activityPresetBinding.toasterPad.visibility = View.VISIBLE
        activityPresetBinding.presetToasterView.animate().alpha(1f).setDuration(375L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // postDelayed on the main looper, so the fade-out starts on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    activityPresetBinding.presetToasterView.animate().alpha(0f).setDuration(375L).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            activityPresetBinding.toasterPad.visibility = View.GONE
                        }
                    })
                }, delay)
            }
        })
    }

    /**
     * Counts unchecked rows among 1..presetCount. If every row is checked, deletion is refused
     * with the keep1Preset toaster. Otherwise a confirmation names one or several presets, and YES
     * marks the checked rows and passes the kept count to applyPresetCount. Example: six rows with
     * two checked give keepCount 4 and deleteCount 2, so the plural strings are used.
     */
    @SuppressLint("InflateParams")
    private fun confirmDeletePresets() {
        var keepCount = 0
        for (i in 1..presetCount step +1)
            if (!presetCheckBoxes[i]!!.isChecked)
                keepCount++

        if (keepCount == 0) {
            // The delete item is made non-checkable for the toaster's 2225 ms, then made checkable
            // again.
            deleteMenuItem?.isCheckable = false
            // This path ends here, so the guard set by the delete menu item is released now.
            actionInProgress = false
            showToaster(getString(R.string.keep1Preset), TOASTER_DURATION_SHORT)
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                deleteMenuItem?.isCheckable = true
            }, TOASTER_DURATION_SHORT)

            return
        }

        val deleteCount = presetCount - keepCount

        val title = getString(if (deleteCount > 1) R.string.deletePresets else R.string.deletePreset)
        val message = getString(if (deleteCount > 1) R.string.deletePresets_confirm else R.string.deletePreset_confirm)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)

        builder.setPositiveButton(R.string.YES) { _, _ ->
            for (i in 1..maxPresets step +1) {
                // Rows and checkboxes stay disabled during the animation; the watchdog's full
                // redraw enables them again.
                presetLayouts[i]!!.isEnabled = false
                presetCheckBoxes[i]!!.isEnabled = false
            }
            deleteMenuItem?.isEnabled = false
            editMenuItem?.isEnabled = false
            pendingFlags = Array(maxPresets + 1) { false }
            for (i in 1..presetCount step +1)
                if (presetCheckBoxes[i]!!.isChecked) {
                    // A deleted row loses its visibility flag here, before applyPresetCount
                    // searches for the leading run of visible rows.
                    visibleFlags[i] = false
                    deleteFlags[i] = true
                }
            applyPresetCount(keepCount)
        }

        builder.setNegativeButton(R.string.CANCEL) { dialog, _ -> dialog.dismiss() }

        builder.setOnDismissListener {
            partnerDialogShown = false
        }

        builder.create().show()
    }

    /**
     * Schedules the next connection attempt after attempts × 1000 ms, so 1000, 2000 and then 3000
     * ms. On a fourth call it gives up and clears connecting, unless a connection was requested in
     * the meantime.
     */
    private fun retryBillingConnection() {
        connecting = true
        reconnectAttempts++
        if (reconnectAttempts > 3 && connectionRequest != CONNECTION_REQUESTED) {
            EventLog.debug("Gave up trying to reconnect with billing client")
            connecting = false
            return
        }

        reconnectDelay = reconnectAttempts * 1000L
        timerState = ConnectionState.READY

        // Ticks every 200 ms. At the end it connects with a tag built from the last setup code,
        // and a tick that sees a pending request connects at once.
        class RetryTask : CountDownTimer(reconnectDelay, 200L) {
            override fun onFinish() {
                // The tag carries the last setup code into connectBillingClient's reconnect log
                // line.
                connectBillingClient("#" + setupResponseCode)
                timerState = ConnectionState.EXPIRED
            }
            /**
              * Polled every 200 ms; a connection request stops the wait early and resets the attempt
              * count.
              */
            override fun onTick(millisUntilFinished: Long) {
                if (connectionRequest == CONNECTION_REQUESTED) {
                    reconnectAttemptCountDown.cancel()
                    timerState = ConnectionState.STOPPED
                    reconnectAttempts = 0
                    connectBillingClient("#" + setupResponseCode + " Forced")
                } else
                    lastTickRemainingMs = millisUntilFinished
            }
        }

        // start() returns the same timer, and its ticks arrive later through its handler, so the
        // field is set before onTick can cancel it.
        reconnectAttemptCountDown = RetryTask().start()
        timerState = ConnectionState.STARTED
    }

    /**
     * Converts the screen width to dp: below 480 gives 16, 480 to 639 gives 18, and anything wider
     * gives 20. A 1080-pixel screen at density 3 is 360 dp, so 16.
     */
    private fun getToasterTextSize(): Float {
        val displayMetrics = resources.displayMetrics
        val widthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()

        return if (widthDp in 0..479)
            TEXT_SIZE_TINY
        else if (widthDp in 480..639)
            TEXT_SIZE_SMALL
        else
            TEXT_SIZE_NORMAL
    }

    /**
     * Only the three connection-derived states come from here. PRICE_MAINTAINED needs a ready
     * client, a recorded connection and a price.
     */
    private fun getBillingState(): BillingState =
        if (billingClient.isReady() && isBillingConnected && hasPrice)
            BillingState.PRICE_MAINTAINED
        else if (billingClient.isReady() && isBillingConnected)
            BillingState.CLIENT_CONNECTED
        else
            BillingState.CLIENT_DISCONNECTED

    /**
     * Shown for ratings under five, with one message for 2 stars or fewer and another above that.
     * The email button resets the counter, sets RATED_KEY and the tier flag, and opens an email
     * chooser. maybe_later and a plain dismissal also set the tier flag, so this tier is not
     * offered again, while RATED_KEY stays false.
     */
    @SuppressLint("InflateParams")
    private fun showRatingFeedbackDialog(rating: Float, preferenceKey: String) {
        val builder = AlertDialog.Builder(this)
        val bodyView =
            layoutInflater.inflate(R.layout.dialog_rating_bad, null)
        val headerTV: TextView = bodyView.findViewById(R.id.badRatingTitleTV)
        val messageTV: TextView = bodyView.findViewById(R.id.badRatingMessageTV)
        val primaryDarkColor = getString(R.string.primaryDark_color)

        headerTV.setTextColor(Color.parseColor(primaryDarkColor))
        messageTV.setTextColor(Color.parseColor(primaryDarkColor))

        headerTV.textSize = getToasterTextSize() * 1.15f
        messageTV.textSize = getToasterTextSize() * 1.05f

        if (rating <= 2f) {
            messageTV.text = getString(R.string.badRating0to2starsMessage)
        } else {
            messageTV.text = getString(R.string.badRating3and4starsMessage)
        }

        var userAccepted = false
        builder.setView(bodyView)
        builder.setPositiveButton(getString(R.string.EmailOnBadRating)) { _, _ ->
            val editor = savedData.edit()
            editor.putInt(ALL_MOVES_COUNTER_KEY, 0)
            editor.putBoolean(RATED_KEY, true)
            editor.putBoolean(preferenceKey, true)
            editor.apply()

            userAccepted = true

            // Whole stars 1 to 4 add one to four asterisks to the subject. Any other value, such
            // as 0 from an untouched bar, adds nothing.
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
                        AppInfo.getDeviceName() + "\n" +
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
        builder.setNegativeButton(getString(R.string.maybe_later)) { dialog, _ -> dialog.dismiss() }
        builder.setOnDismissListener { _ ->
            if (!userAccepted) {
                val editor = savedData.edit()
                editor.putInt(ALL_MOVES_COUNTER_KEY, 0)
                editor.putBoolean(preferenceKey, true)
                editor.apply()
            }
        }
        builder.create().show()
    }

    /**
     * An IOException from decoding the key counts as unverified. Other exceptions from
     * SignatureVerifier pass through to the caller.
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
        // Codes follow describeBillingCode: -2 is FEATURE_NOT_SUPPORTED; -1, 2 and -3 are
        // SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and SERVICE_TIMEOUT; 3 through 8 run from
        // BILLING_UNAVAILABLE to ITEM_NOT_OWNED.
        val resultCode = billingResult.responseCode
        when (resultCode) {
            -2 -> {
                EventLog.error("Requested feature is not supported by Play Store on the current device: FEATURE_NOT_SUPPORTED")
                showSnackbar(R.string.purchase_cancelled_FEATURE_NOT_SUPPORTED, null)
            }

            -1, 2, -3 -> {
                // After a lost connection, the user is offered the phone settings. If the client
                // is down, it reconnects or requests a reconnect; if it is up and no query is
                // running, prices are queried again.
                val responseCode = describeBillingCode(resultCode)
                EventLog.error("Lost connection with billing client: $responseCode")
                EventLog.debug("Please check internet connection")
                hasInternetConnection()
                showSnackbar(R.string.requestInternetConnection, R.string.goToPhoneSettings)
                if (!isBillingConnected) {
                    if (!connecting) connectBillingClient("@catchBillingClientErrorResponse.$responseCode ...")
                    else connectionRequest = CONNECTION_REQUESTED
                } else if (!isQueryingItems) {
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

                // 30 is PURCHASE_REQUESTED, so an ERROR while the purchase screen was being opened
                // leads to the start-in-background hint.
                if (getPurchaseStepCode(billingState) == 30) {
                    EventLog.debug("Please check 'start in background' permission is granted to Google Play Store")
                    showSnackbar(R.string.startInBackgroundPermissionRequest, R.string.goToAppDeviceSettings)
                } else {
                    EventLog.debug("Please check internet connection")
                    // If hasInternetConnection returns false, the user is asked for a connection;
                    // otherwise the same reconnect-or-requery rule as for connection loss applies.
                    if (!hasInternetConnection()) {
                        showSnackbar(R.string.requestInternetConnection, R.string.goToPhoneSettings)
                    } else {
                        EventLog.debug("In app purchase is unavailable at this moment")
                        showSnackbar(R.string.inAppPurchaseUnavailable, null)
                        if (!isBillingConnected) {
                            if (!connecting) connectBillingClient("@catchBillingClientErrorResponse.ERROR ...")
                            else connectionRequest = CONNECTION_REQUESTED
                        } else if (!isQueryingItems) {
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
                // KEY_PLAYER1_STATE is the same key handlePurchase sets for the deluxe product.
                editor.putBoolean(
                    "KEY_PLAYER1_STATE",
                    true
                )
                editor.apply()
                mAdView.visibility =
                    View.GONE
                // Only the general mode is upgraded, so an edition or delete menu in use is left
                // alone.
                if (menuMode == "general") menuMode =
                    "deluxe"
                invalidateOptionsMenu()
            }

            8 -> {
                EventLog.error("Failed to consume since item is not owned: ITEM_NOT_OWNED")
            }

            else -> {
                // 0 and 1 never reach this branch from onPurchasesUpdated, which handles them
                // first.
                EventLog.error("Transaction failed: UNKNOWN_ERROR_CODE $resultCode")
            }
        }
    }

    /**
     * Starts the watch dog timer; when it runs out, the activity is recreated
     */
    private fun startWatchDog() {
        // Polls every 50 ms for up to 575 ms. On the first tick with no animation flag set, the
        // timer cancels itself, reloads preferences and redraws through callSetCheckedState, which
        // also clears actionInProgress. If animations are still running when time is up, onFinish
        // reloads and recreates the activity instead.
        countdownDuration = 575L
        watchDog = object : CountDownTimer(countdownDuration, 50L) {
            override fun onFinish() {
                loadSavedData()
                this@PresetActivity.recreate()
            }

            override fun onTick(millisUntilFinished: Long) {
                lastTickRemainingMs = millisUntilFinished
                // Once no animation runs, the timer is cancelled, so onFinish and the recreate are
                // skipped.
                if (!isAnimating()) {
                    watchDog.cancel()
                    loadSavedData()
                    if (!isConnected && !isBillingReady && !isAnimating()) {
                        activityPresetBinding.playButton.isClickable = true
                        activityPresetBinding.fab.show()
                        activityPresetBinding.fab.isEnabled = true
                    }
                    callSetCheckedState(this@PresetActivity, true)
                }
            }
        }
        watchDog.start()
    }

    /**
     * States are spaced by ten, except that DELIVERED is 60 and CONSUMED is 70. Only 30 is tested,
     * in handleBillingResponse.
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
     * The numbers are Play Billing's BillingResponseCode values; an unlisted code keeps its number
     * in the text.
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
        // Setting actionInProgress blocks a second launch.
        if (findFirstEnabledPreset() <= maxPresets && !actionInProgress) {

            actionInProgress = true
            editing = true
            inSettings = true

            editMenuItem?.setEnabled(false)

            // saveAll false stores the current state but keeps any pending keys.
            resetPresetStates()

            // Pass edited preset index to Clock Settings through saved data
            val firstEnabled = findFirstEnabledPreset()
            val editor = savedData.edit()
            // loadSavedData reads this as changeFlag when the activity resumes, so an edited
            // signature returns to this slot.
            editor.putInt(PRESET_EDITING_KEY, firstEnabled)
            editor.apply()

            // editing makes onPause use the fab_scale and fade_out transition for this screen
            // change.
            val intent = Intent(this, ClockSettingsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The presetCount parameter is the number of rows kept. It shadows the field, which holds the
     * old count until the end. Kept rows after the leading visible run have their signatures moved
     * up with renamePreset and slide up by the number of deleted rows before them, while deleted
     * rows fade out. Example: with six rows and rows 2 and 4 deleted, firstEnabled is 1; row 3
     * moves to slot 2 and slides one row, and rows 5 and 6 move to slots 3 and 4 and slide two
     * rows each.
     */
    private fun applyPresetCount(presetCount: Int) {

        // Set all preset slots to deactivated state
        viewAnimating = arrayOf<Boolean?>(
            false, false, false, false, false, false, false,
            false, false, false, false, false, false, false
        )
        // Both flag arrays are replaced with fourteen false entries, maxPresets + 2, which drops
        // any flag still set.
        layoutAnimating = arrayOf<Boolean?>(
            false, false, false, false, false, false, false,
            false, false, false, false, false, false, false
        )
        val originalCount = this.presetCount
        // difference is the number of deleted rows, which is how many row steps the bottom divider
        // slides.
        val difference = originalCount - presetCount
        var firstEnabled = 0

        // Find the last preset of the leading run of existing presets
        while (visibleFlags[firstEnabled + 1]!! && firstEnabled < maxPresets) {
            // firstEnabled ends at the last slot of the leading run of visible rows. Rows up to it
            // keep their slot and signature, and the walk below starts after it.
            firstEnabled++
        }

        // When the last row is deleted, its fade also takes the bottom divider, and slidePresetsUp
        // is told not to flag that divider.
        val isLastDeleted = deleteFlags[originalCount]!!

        var position = 1
        var offset = 1
        while (firstEnabled + position <= originalCount) {
            val index = firstEnabled + position
            // offset is one more than the number of rows kept so far, so position - offset counts
            // the deleted rows already passed. That is how many rows this row slides.
            if (!deleteFlags[index]!!) {
                renamePreset((firstEnabled + offset), index)
                slidePresetsUp(index, (position - offset), difference, isLastDeleted)
                offset++
            } else {
                val oldLayout = presetLayouts[index]
                // Row 1's divider fades with it. For any other row, the divider fades only when
                // the row before it is also deleted; otherwise it stays.
                val oldPresetView =
                    when (index) {
                        1 -> presetDividers[1]
                        in 2..maxPresets -> if (deleteFlags[index - 1]!!) presetDividers[index] else null
                        else -> null
                    }
                // Only the stored selection is reset to 1. The field picks it up when the watchdog
                // reloads preferences.
                if (selectedPreset == index) {
                    val editor = savedData.edit()
                    editor.putInt(SELECTED_PRESET_KEY, 1)
                    editor.apply()
                }
                fadeOutPair(oldLayout!!, oldPresetView, isLastDeleted)
            }
            position++
        }

        // Disable edit and delete menu items
        deleteMenuItem?.setEnabled(false)
        editMenuItem?.setEnabled(false)

        // Make checkboxes unclickable
        for (index in 1..maxPresets) {
            presetCheckBoxes[index]!!.setClickable(false)
        }

        // Fade out checkboxes
        for (index in 1..maxPresets) {
            // Checkboxes fade over 187 ms and become GONE unless a fade-in is running.
            fadeOutView(presetCheckBoxes[index]!!, true)
        }

        val appMode = AppInfo.isDeluxe(this)

        // Derived from the stored purchase, replacing any mode set earlier, such as the one set
        // for an owned item.
        menuMode = if (appMode) "deluxe" else "general"

        // Activate/Deactivate Toolbar options
        invalidateOptionsMenu()

        // A selection on the old last row moves to the new last row.
        if (selectedPreset == originalCount) {
            selectedPreset = presetCount
            val editor = savedData.edit()
            editor.putInt(SELECTED_PRESET_KEY, selectedPreset)
            editor.apply()
        }

        // After this loop visibleFlags is true exactly for 1..presetCount. Each flag is saved as
        // KEY_IS_PRESET_<index>.
        for (index in 1..maxPresets) {
            visibleFlags[index] = index <= presetCount
            deleteFlags[index] = false
            val editor = savedData.edit()
            editor.putBoolean(
                "$IS_PRESET_ENABLED_KEY$index",
                visibleFlags[index]!!
            )
            editor.apply()

        }
        scrollToSelected = true
        // The play panel comes back, and scrollToSelected makes the next redraw scroll to the
        // selection.
        showPanel(activityPresetBinding.playButtonLayout)
        // The field is updated only now, so slidePresetsUp above still compared against the old
        // count.
        this.presetCount = presetCount
        // The watchdog waits for the fades and slides started above before it reloads and redraws.
        startWatchDog()
    }

    /**
     * Fades the view in
     */
    private fun fadeInView(view: View) {

        // isFadingIn is true only for the 375 ms the fade runs and is cleared in onAnimationEnd.
        isFadingIn = true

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
                    isFadingIn = false
                }
            })
    }

    /** Fades out a preset layout, its divider and optionally the joined divider, flagging them while they animate */
    private fun fadeOutPair(
        view: View,
        divider: View?,
        fadeJoinedDivider: Boolean
    ) {
        // viewIndex and dividerIndex stay 0 when a view is not found among slots 1..maxPresets,
        // and the end listeners then clear index 0.
        var joinedView: View? = null
        var viewIndex = 0
        var dividerIndex = 0
        if (fadeJoinedDivider) {
            joinedView = activityPresetBinding.contentBinding.dividerP121
        }
        if (fadeJoinedDivider) {
            viewAnimating[maxPresets + 1] = true
        }
        // The loop starts at 1, so dividerP121 in presetDividers[0] is only flagged through
        // fadeJoinedDivider.
        if (divider != null) {
            for (i in 1..maxPresets) {
                if (divider == presetDividers[i]) {
                    viewAnimating[i] = true
                    dividerIndex = i
                }
            }
        }
        for (i in 1..maxPresets) {
            if (view == presetLayouts[i]) {
                layoutAnimating[i] = true
                viewIndex = i
            }
        }
        // Rows fade over 375 ms and dividers over 187 ms. The end listeners fetch the flag array
        // through the companion getters when they run, so they clear entries in whichever array
        // the field holds at that moment.
        view.animate().alpha(0f).setDuration(375).setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                getLayoutAnimating(this@PresetActivity)[viewIndex] = false
            }
        })
        divider?.animate()?.alpha(0f)?.setDuration(187)?.setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                getViewAnimating(this@PresetActivity)[dividerIndex] = false
            }
        })
        joinedView?.animate()?.alpha(0f)?.setDuration(187)?.setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                getViewAnimating(this@PresetActivity)[maxPresets + 1] = false
            }
        })
    }

    /**
     * With animated false the fade takes zero time, but the view is still hidden only in the end
     * listener. isFadingIn keeps a checkbox just revealed by fadeInView from being hidden by a
     * fade-out that ends after it.
     */
    private fun fadeOutView(view: View, animated: Boolean) {
        view.animate().alpha(0f).setDuration((if (animated) 187 else 0).toLong()).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isFadingIn) {
                    view.visibility = View.GONE
                }
            }
        })

    }

    /** Logs whether Google Play services are available and returns the status code */
    private fun checkGooglePlayServices(): Int {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Other status codes are returned without a log line.
        when (status) {
            ConnectionResult.SUCCESS -> EventLog.debug("Local connection to Google Play services: SUCCESS")
            ConnectionResult.SERVICE_MISSING -> EventLog.debug("Google Play services are missing from this device: SERVICE_MISSING")
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> EventLog.debug("The installed version of Google Play services is out of date: SERVICE_VERSION_UPDATE_REQUIRED")
            ConnectionResult.SERVICE_DISABLED -> EventLog.debug("The installed version of Google Play services has been disabled on this device: SERVICE_DISABLED")
            ConnectionResult.SERVICE_INVALID -> EventLog.debug("The version of the Google Play services installed on this device is not authentic: SERVICE_INVALID")
            ConnectionResult.SERVICE_UPDATING -> EventLog.debug("Google Play service is currently being updated: SERVICE_UPDATING")
        }
        return status
    }

    /** Verifies a purchase, acknowledges it and grants its content */
    private fun handlePurchase(purchase: Purchase) {
        val acknowledgeListener = AcknowledgeListener(purchase)
        // PENDING purchases are only logged and any other state is ignored; only PURCHASED is
        // verified and granted.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> EventLog.debug("Purchase $purchase is still pending")
            Purchase.PurchaseState.PURCHASED -> {
                EventLog.debug("Trying to verify the validity of purchase: ${purchase.sku}")
                EventLog.debug("signedData -> purchase.originalJson: ${purchase.originalJson}")
                EventLog.debug("signature -> purchase.signature: ${purchase.signature}")

                // Skus starting with android.test are granted even when signature verification
                // fails.
                val isTestPurchase = purchase.sku.startsWith("android.test",
                        ignoreCase=false)
                // Verify signature
                val signedData = purchase.originalJson
                val signature = purchase.signature
                if (!verifyPurchase(signedData, signature) && !isTestPurchase) {
                    // Invalid purchase
                    EventLog.warn("Received invalid purchase: ${purchase.sku} -- Ignoring")
                    // Skip purchase with invalid signature
                } else {
                    // the purchase is valid
                    // allow the user to access the premium content
                    EventLog.debug("Received purchase: ${purchase.sku} with valid signature")

                    // Acknowledge purchase and grant entitlement to the user.
                    if (!purchase.isAcknowledged) {
                        // Unacknowledged purchases are acknowledged through AcknowledgeListener,
                        // which only logs the result.
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().apply { setPurchaseToken(purchase.purchaseToken) }.build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener)
                    }

                    EventLog.warn(" /!/ **************************************** /!/")
                    EventLog.warn(" /!/ **** Welcome to the goodies room !! **** /!/")
                    EventLog.warn(" /!/ **************************************** /!/")

                    savedData.edit().apply {
                        // Only get_deluxe_00 grants anything: it stores KEY_PLAYER1_STATE, hides
                        // the ad view and switches a general menu to deluxe. Any other sku applies
                        // an empty edit.
                        when (purchase.sku) {
                            "get_deluxe_00" -> {
                                putBoolean("KEY_PLAYER1_STATE", true)
                                EventLog.debug("Yeah, we are deluxe")
                                mAdView.visibility = View.GONE
                                if (menuMode == "general") {
                                    menuMode = "deluxe"
                                }
                                invalidateOptionsMenu()
                            }
                        }
                        apply()
                    }
                }
            }
        }
    }

    /** Opens the purchase screen, or tells the user why it cannot be opened */
    private fun launchPurchaseFlow() {
        billingState = getBillingState()
        // Without a ready client or a price, the purchase screen stays closed. The message depends
        // first on the network, then on a BILLING_UNAVAILABLE code (3) from setup or query; in any
        // other case a reconnect or a price query is started.
        if ((!billingClient.isReady) || ! hasPrice) {
            EventLog.error("Cannot open purchase screen${if (!billingClient.isReady) ". The device is not connected to billing client" else ""}${if (!hasPrice) ". No purchasable item list is available" else ""} ")

            if ((!hasInternetConnection())) {
                EventLog.debug("Please activate internet connection")
                showSnackbar(R.string.requestInternetConnection,R.string.goToPhoneSettings)
            } else if (queryResponseCode == 3 || setupResponseCode == 3) {
                EventLog.debug("Please check if Google Play services are installed and has network access")
                showSnackbar(R.string.checkGooglePlayServices,null)
            } else {
                EventLog.debug("In app purchase is unavailable at this moment")
                showSnackbar(R.string.inAppPurchaseUnavailable,null)
                // A new connection is only started when none is in progress. Otherwise a connection
                // is requested from the running retry.
                if (!isBillingConnected) {
                    if (!connecting) {
                        connectBillingClient("@inAppPurchaseRequest ...")
                    } else {
                        connectionRequest = CONNECTION_REQUESTED
                    }
                } else if (isBillingConnected && !isQueryingItems) {
                    queryPurchasableItems("@inAppPurchaseRequest")
                }
            }
        } else {
            EventLog.debug("Opening purchase screen ...")
            // Set before launching, so an ERROR answered in onPurchasesUpdated maps to step 30 in
            // handleBillingResponse.
            billingState = BillingState.PURCHASE_REQUESTED
            // Only the launch result is logged here; the purchase outcome arrives later in
            // onPurchasesUpdated.
            val responseCode = billingClient.launchBillingFlow(this,
                billingFlowParams).responseCode
            EventLog.info("Billing flow launch response: " + describeBillingCode(responseCode))
        }
    }

    /** Resets the animation flags and fills the view arrays from the layout binding */
    private fun initViewArrays() {
        // Only positions 0 and 1 are given values here; the rest of visibleFlags stays null.
        visibleFlags[0] = false
        visibleFlags[1] = true
        // Thirteen delete flags and fourteen animation flags, sized maxPresets + 1 and maxPresets
        // + 2. Every call discards flags that are still set.
        deleteFlags = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false)
        viewAnimating = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        layoutAnimating = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        activityPresetBinding.contentBinding.apply {
            // Index 0 repeats row 1 in this array and in the checkbox, label and icon arrays, and
            // loops over the rows start at 1.
            presetLayouts[0] = preset1
            presetLayouts[1] = preset1
            presetLayouts[2] = preset2
            presetLayouts[3] = preset3
            presetLayouts[4] = preset4
            presetLayouts[5] = preset5
            presetLayouts[6] = preset6
            presetLayouts[7] = preset7
            presetLayouts[8] = preset8
            presetLayouts[9] = preset9
            presetLayouts[10] = preset10
            presetLayouts[11] = preset11
            presetLayouts[12] = preset12

            // Unlike the other arrays, index 0 of the dividers is the bottom divider dividerP121.
            presetDividers[0] = dividerP121
            presetDividers[1] = dividerP1
            presetDividers[2] = dividerP2
            presetDividers[3] = dividerP3
            presetDividers[4] = dividerP4
            presetDividers[5] = dividerP5
            presetDividers[6] = dividerP6
            presetDividers[7] = dividerP7
            presetDividers[8] = dividerP8
            presetDividers[9] = dividerP9
            presetDividers[10] = dividerP10
            presetDividers[11] = dividerP11
            presetDividers[12] = dividerP12

            presetCheckBoxes[0] = checkBoxPreset1
            presetCheckBoxes[1] = checkBoxPreset1
            presetCheckBoxes[2] = checkBoxPreset2
            presetCheckBoxes[3] = checkBoxPreset3
            presetCheckBoxes[4] = checkBoxPreset4
            presetCheckBoxes[5] = checkBoxPreset5
            presetCheckBoxes[6] = checkBoxPreset6
            presetCheckBoxes[7] = checkBoxPreset7
            presetCheckBoxes[8] = checkBoxPreset8
            presetCheckBoxes[9] = checkBoxPreset9
            presetCheckBoxes[10] = checkBoxPreset10
            presetCheckBoxes[11] = checkBoxPreset11
            presetCheckBoxes[12] = checkBoxPreset12

            presetLabels[0] = textViewPreset1
            presetLabels[1] = textViewPreset1
            presetLabels[2] = textViewPreset2
            presetLabels[3] = textViewPreset3
            presetLabels[4] = textViewPreset4
            presetLabels[5] = textViewPreset5
            presetLabels[6] = textViewPreset6
            presetLabels[7] = textViewPreset7
            presetLabels[8] = textViewPreset8
            presetLabels[9] = textViewPreset9
            presetLabels[10] = textViewPreset10
            presetLabels[11] = textViewPreset11
            presetLabels[12] = textViewPreset12

            presetIcons[0] = preset1Image
            presetIcons[1] = preset1Image
            presetIcons[2] = preset2Image
            presetIcons[3] = preset3Image
            presetIcons[4] = preset4Image
            presetIcons[5] = preset5Image
            presetIcons[6] = preset6Image
            presetIcons[7] = preset7Image
            presetIcons[8] = preset8Image
            presetIcons[9] = preset9Image
            presetIcons[10] = preset10Image
            presetIcons[11] = preset11Image
            presetIcons[12] = preset12Image
        }

        // Defaults go into every slot, including the label at index 0. loadSavedData then replaces
        // 1..maxPresets with stored values, so it must run after this.
        for (i in 0..maxPresets) {
            presetSignatures[i] = presetDefinitions[i]
        }
    }

    /**
     * Always a full reset. The argument decides whether checkboxes fade out with animation and
     * whether the play panel is shown.
     */
    private fun setCheckedState(checked: Boolean) {
        updatePresetList(true, checked)
    }

    // Whether any of the preset checkboxes is ticked
    private fun hasCheckedPreset() = checkedStates[1] || checkedStates[2] || checkedStates[3]
            || checkedStates[4] || checkedStates[5] || checkedStates[6]
            || checkedStates[7] || checkedStates[8] || checkedStates[9]
            || checkedStates[10] || checkedStates[11] || checkedStates[12]


    /**
     * choice is the snackbar action's string id; ids other than the two settings actions do
     * nothing.
     */
    private fun handleSettingsChoice(choice: Int) {
        when (choice) {
            R.string.goToAppDeviceSettings -> {
                openAppSettings()
            }
            R.string.goToPhoneSettings -> {
                openSystemSettings()
            }
        }
    }

    /**
     * Slides a row, its divider and, when the next row is being deleted, that row's divider up by
     * rowShift row steps, and slides the bottom divider by dividerShift steps; each end listener
     * clears the flag set here. A step is the row height plus dividerP1's height, so a 120 px row,
     * a 2 px divider and rowShift 2 give translationY -244.
     */
    private fun slidePresetsUp(index: Int, rowShift: Int, dividerShift: Int, skipDividerFlag: Boolean) {
        val layout = presetLayouts[index]!!
        val view = presetDividers[index]!!
        // When called from applyPresetCount, presetCount is still the count before deletion,
        // because that method assigns the field after its loop.
        val nextView: View? = if (index < presetCount) {
            val j = index + 1
            if (deleteFlags[j]!!)
                presetDividers[j]!!
            else null
        } else {
            null
        }
        val divider = activityPresetBinding.contentBinding.dividerP121
        layoutAnimating[index] = true
        viewAnimating[index] = true
        if (nextView != null) viewAnimating[index + 1] = true

        layout.animate()
            .translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.contentBinding.dividerP1.height) * rowShift)
            .setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    layoutAnimating[index] = false
                }
            })

        view.animate()
            .translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.contentBinding.dividerP1.height) * rowShift)
            .setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[index] = false
                }
            })

        nextView?.animate()
            ?.translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.contentBinding.dividerP1.height) * rowShift)
            ?.setDuration(375L)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[index + 1] = false
                }
            })

        // Only the last row flags the bottom divider, and not when the last row itself is being
        // deleted, since its fade already flags it.
        if (index == presetCount && !skipDividerFlag) {
            viewAnimating[maxPresets + 1] = true
        }

        // The bottom divider is animated again on every call with the same target, so each call
        // restarts the same slide.
        divider.animate().translationY(-1f *
                (layout.height.toFloat() + activityPresetBinding.contentBinding.dividerP1.height)
                * dividerShift).setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[maxPresets + 1] = false
                }
            })
    }

    /**
     * Repaints selection, icons and dividers without resetting checkboxes, positions or labels.
     */
    private fun refreshPresetList() {
        updatePresetList(false, false)
    }

    /**
     * With fullReset, clears every checkbox, resets menuMode from the purchase state, restores
     * each row's z, alpha and position, relabels every row, shows rows 1..presetCount and hides
     * the rest, and re-enables rows and menu items. Then, in every case, it highlights the
     * selected row, styles the bottom divider, optionally scrolls or plays the new-preset
     * animation, and clears actionInProgress.
     */
    private fun updatePresetList(fullReset: Boolean, showPlayPanel: Boolean) {

        @ColorInt val selectedColor =
            Color.parseColor(getString(R.string.selectedPreset_color))

        @ColorInt val primaryDarkColor =
            Color.parseColor(getString(R.string.primaryDark_color))

        // Reset checkboxes, positions and labels of all presets
        if (fullReset) {

            // When showPlayPanel is true, fadeOutView is called with it before each box is
            // cleared. checkedStates[i] is kept in step with the box state.
            for (i in 1..maxPresets) {
                val chkbox = presetCheckBoxes[i]!!
                fadeOutView(chkbox, showPlayPanel)
                chkbox.isChecked = false
                chkbox.jumpDrawablesToCurrentState()
                checkedStates[i] = false
            }

            menuMode = if (AppInfo.isDeluxe(this)) "deluxe" else "general"
            invalidateOptionsMenu()

            for (i in 1..maxPresets) {
                val relativeLayout = presetLayouts[i]!!
                val layout = presetDividers[i]!!

                if (Build.VERSION.SDK_INT >= 21) {
                    layout.setZ(2.6f)
                    relativeLayout.setZ(2.6f)
                }
                relativeLayout.setAlpha(1f)
                layout.setAlpha(1f)
                layout.translationY = 0f
                relativeLayout.translationY = 0f

                // All twelve rows are relabelled, hidden ones too, so every stored signature must
                // parse. This also refreshes presetTypes before icons are chosen below.
                val label = buildSelectedPresetLabel(presetSignatures[i]!!, i)
                presetLabels[i]!!.text = label

                if (i in 1..presetCount) {
                    layout.visibility = View.VISIBLE
                    relativeLayout.visibility = View.VISIBLE
                } else {
                    layout.visibility = View.GONE
                    relativeLayout.visibility = View.GONE
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.contentBinding.dividerP121.setZ(2.6f)
            }

            // The bottom divider stays visible but almost transparent; the selection pass below
            // raises it when the last row is selected.
            activityPresetBinding.contentBinding.dividerP121.setAlpha(0.01f)
            activityPresetBinding.contentBinding.dividerP121.translationY = 0f
            activityPresetBinding.contentBinding.dividerP121.visibility = View.VISIBLE
            // Row 1's divider is hidden.
            presetDividers[1]!!.visibility = View.GONE

            for (i in 1..maxPresets) {
                presetLayouts[i]!!.isEnabled = true
                presetCheckBoxes[i]!!.isEnabled = true
            }
            deleteMenuItem?.isEnabled = true
            editMenuItem?.isEnabled = true

            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.contentBinding.scrollTextView.setZ(1.3f)
            }

            if (showPlayPanel) {
                showPanel(activityPresetBinding.playButtonLayout)
            }
            inSettings = false
        }
        // All dividers start fully opaque before the selected row's divider is dimmed.
        for (i in 1..maxPresets)
            presetDividers[i]!!.setAlpha(1f)

        for (i in 1..presetCount) {
            if (i == selectedPreset) {
                val layout = presetDividers[i]!!
                // The selected row's divider is dimmed to 0.35 for row 1 and 0.2 for any other
                // row.
                if (i == 1) {
                    layout.setAlpha(0.35f)
                } else {
                    layout.setAlpha(0.2f)
                }

                val relLayout = presetLayouts[i]!!
                relLayout.setBackgroundColor(selectedColor)

                if (Build.VERSION.SDK_INT >= 21) {
                    relLayout.setZ(0.65f)
                    layout.setZ(2.6f)
                }

                val tvTitle = presetLabels[i]!!
                tvTitle.setTextColor(primaryDarkColor)
                tvTitle.setTypeface(activityPresetBinding.contentBinding.textViewPreset1.typeface, Typeface.BOLD)

                val imgIcon = presetIcons[i]!!
                // Icons come from presetTypes, so a redraw without fullReset uses the types from
                // the last labelling.
                when (presetTypes[i]) {
                    "r" -> imgIcon.setImageResource(R.drawable.rapid)
                    "b" -> imgIcon.setImageResource(R.drawable.bullet)
                    "l" -> imgIcon.setImageResource(R.drawable.lightning_bolt)
                    "h" -> imgIcon.setImageResource(R.drawable.hourglass)
                    "f" -> imgIcon.setImageResource(R.drawable.knight)
                    else -> imgIcon.setImageResource(R.drawable.standard)
                }
            } else {

                val relLayout = presetLayouts[i]!!
                relLayout.setBackgroundColor(Color.parseColor("#FAFAFA"))

                if (Build.VERSION.SDK_INT >= 21) {
                    relLayout.setZ(2.6f)
                    presetDividers[i]!!.setZ(2.6f)
                }
                presetDividers[i]!!.setAlpha(1f)

                presetLabels[i]!!.setTextColor(primaryDarkColor)
                presetLabels[i]!!.setTypeface(Typeface.DEFAULT)

                val imgIcon = presetIcons[i]!!
                when (presetTypes[i]) {
                    "r" -> imgIcon.setImageResource(R.drawable.rapid)
                    "b" -> imgIcon.setImageResource(R.drawable.bullet)
                    "f" -> imgIcon.setImageResource(R.drawable.knight)
                    "l" -> imgIcon.setImageResource(R.drawable.lightning_bolt)
                    "h" -> imgIcon.setImageResource(R.drawable.hourglass)
                    else -> imgIcon.setImageResource(R.drawable.standard)
                }
            }
        }

        // When the selected row is the last visible one, the bottom divider is shown at half
        // opacity with a lower z.
        if (selectedPreset == presetCount) {
            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.contentBinding.dividerP121.setZ(0.325f)
            }
            activityPresetBinding.contentBinding.dividerP121.setAlpha(0.5f)
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.contentBinding.dividerP121.setZ(2.6f)
            }
            activityPresetBinding.contentBinding.dividerP121.setAlpha(0.01f)
        }

        // scrollToSelected is a one-shot request set by applyPresetCount. It scrolls to the top of
        // the selected row's divider over 400 ms.
        if (scrollToSelected) {
            ObjectAnimator.ofInt(activityPresetBinding.contentBinding.presetScrollView, "scrollY",
                presetDividers[selectedPreset]!!.top
            ).setDuration(400).start()
            scrollToSelected = false
        }

        // A freshly inserted preset disables the rows and the play button and runs
        // animatePresetsIn, which enables them again at its end.
        if (hasNewPreset) {
            for (i in 1..presetCount) {
                val relLayout = presetLayouts[i]!!
                relLayout.isEnabled = false
            }
            activityPresetBinding.playButton.setClickable(false)
            animatePresetsIn()

            ObjectAnimator.ofInt(activityPresetBinding.contentBinding.presetScrollView, "scrollY",
                presetDividers[selectedPreset]!!.top
            ).setDuration(400).start()

            hasNewPreset = false
        }

        actionInProgress = false
    }

    /** goTo application settings */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        startActivity(intent)
    }

    //--------------------------------------------------------------------------
    // B I L L I N G
    //--------------------------------------------------------------------------


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    // 0 = OK
    if (billingResult.responseCode == 0) {

        // Each purchase in the list is handled. Only a requested purchase moves billingState to
        // PURCHASED; purchases that arrive without a request are still handled.
        if (purchases != null) {

            if (billingState == BillingState.PURCHASE_REQUESTED)
                    billingState = BillingState.PURCHASED

            for (purchase in purchases) {
                EventLog.info("Purchase successful: ${purchase.c()}")
                handlePurchase(purchase)

            }
        } else {
            EventLog.debug("Purchase list is null")
        }

    } else {
        // Every failure ends with billingState recomputed from the connection by getBillingState.
        billingState = when (billingResult.responseCode) {

            // 1 = USER_CANCELED
            1 -> {

                EventLog.info("$billingState cancelled: USER_CANCELED")
                val message = getString(R.string.purchase_cancelled_USER_CANCELLED)
                // A cancelled purchase only shows a 3500 ms toaster.
                showToaster(message, 3500L)
                getBillingState()


            } else -> {
                // handleBillingResponse gets the state before it is reset, so an ERROR during a
                // requested purchase is recognised.
                handleBillingResponse(billingResult, billingState)
                getBillingState()
            }
        }
    }
    }

    /**
     * Applies the slide_in and slide_out transition to every finish, including the one in
     * saveAndFinish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.slide_in,
            R.anim.slide_out
        )
    }

    /**
     * Back first closes a visible snackbar, then leaves check mode if any row is checked; only
     * otherwise does it save the selection and leave.
     */
    override fun onBackPressed() {
        val snackbarShown = snackbar?.isShown == true
        if (snackbarShown) {
            snackbar?.dismiss()
            return
        }

        if (hasCheckedPreset()) {
            deleteMenuItem?.isEnabled = false
            editMenuItem?.isEnabled = false
            for (preset in 1..maxPresets) {
                presetCheckBoxes[preset]!!.isClickable = false
                checkedStates[preset] = false
            }
            setCheckedState(true)
        } else {
            saveAndFinish(null)
            super.onBackPressed()
        }
    }

    /**
     * Binds the layout, decides whether the partner item shows, resets the state flags and starts
     * ads. It then runs initViewArrays, loadSavedData and setCheckedState in that order before
     * wiring listeners and starting the billing connection.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PresetBinding.inflate(layoutInflater)
        this.activityPresetBinding = binding
        setContentView(binding.rootView)
        setSupportActionBar(binding.toolbarPresets)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tm: TelephonyManager =
            getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // True for a gb SIM country, a default locale in the UK, or a build type containing debug.
        partnerEnabled = (
            tm.simCountryIso == "gb"
                || Locale.getDefault().country == Locale.UK.country
                || BuildConfig.BUILD_TYPE.contains("debug")
            )

        // The on-screen log view is emptied and hidden.
        logcat = findViewById(R.id.logcat)
        logcat.text = ""
        savedData = getSharedPreferences(
            getString(R.string.savedDataFile),
            MODE_PRIVATE
        )
        logcat.visibility = View.GONE

        partnerDialogShown = false
        DebugFlags.setEnabled(false)
        currentMode = if (AppInfo.isDeluxe(this)) "deluxe" else "general"



        isDismissing = false
        isBillingReady = false
        isBusy = false
        isConnected = false
        scrollToSelected = false
        dialogShown = false
        editing = false
        hasNewPreset = false
        inSettings = false
        returningFromStats = false
        returningFromSettings = false
        gameMode = "void"
        dragStartX = 0f
        dragStartY = 0f
        isBillingConnected = false
        hasPrice = false
        reconnectAttempts = 0
        hasResumedBefore = false
        // Zero is not used as "none" because it is the OK response code.
        queryResponseCode = -1
        setupResponseCode = -1
        connecting = false
        isQueryingItems = false
        languageCode = 0
        timerState = ConnectionState.READY
        snackbar = null

        initialiseAds()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.playButton.z = 4.0f
        }

        initViewArrays()
        loadSavedData()
        setCheckedState(false)

        binding.fab.setOnClickListener {
            // With no action in progress and room for another preset (presetCount below
            // maxPresets), this opens ClockSettingsActivity to create one. With no room, the play
            // panel is hidden, a toaster shows for 2500 ms, and everything is restored after
            // 2955 ms. While an action is in progress, the tap does nothing.
            if (!actionInProgress && presetCount < maxPresets) {
                // partnerDialogShown keeps showPanel from re-enabling the play button and fab
                // while the new-preset screen is open.
                partnerDialogShown = true
                isDismissing = true
                val intentNewPreset = Intent(this, ClockSettingsActivity::class.java)
                startActivity(intentNewPreset)
            } else if (!actionInProgress) {
                activityPresetBinding.fab.isEnabled = false
                activityPresetBinding.playButton.setClickable(false)
                activityPresetBinding.fab.hide()
                // The panel slides down by twice the play button's height plus the ad view's
                // height, over 195 ms.
                val fabHeight = activityPresetBinding.playButton.height
                val distanceToAdView = activityPresetBinding.presetsAdView.height

                activityPresetBinding.playButtonLayout.animate()
                    .translationY((2 * fabHeight + distanceToAdView).toFloat()).setDuration(195L)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            activityPresetBinding.playButton.setClickable(false)
                            activityPresetBinding.fab.isEnabled = false
                        }
                    })

                showToaster(getString(R.string.maxPresetsReached), 2500L)

                val handlerFabPrompt = Handler(Looper.getMainLooper())
                handlerFabPrompt.postDelayed(
                    object : Runnable {
                        override fun run() {
                            activityPresetBinding.fab.show()
                            activityPresetBinding.playButtonLayout.animate()
                                .translationY(0F).setDuration(375L)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        activityPresetBinding.playButton.setClickable(true)
                                        activityPresetBinding.fab.isEnabled = true
                                    }
                                })
                        }
                    }, 2955L
                )
            }
        }

        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Preset arrays are indexed from 1 to maxPresets, so each needs at least maxPresets +
        // 1 slots, and slot 0 is never read. An array that is too short is logged and skipped for
        // that preset instead of ending onCreate.
        for (preset in 1..maxPresets) {
            try {
                presetLayouts[preset]!!.setOnClickListener {
                    // Row taps are ignored while an action is in progress. While any preset is
                    // checked, the rows act as a selection list.
                    if (!actionInProgress) {
                        partnerDialogShown = true
                        if (callHasCheckedPreset(this)) {
                            selectPreset(preset)
                        } else {
                            // When callHasCheckedPreset() is false, the tapped preset is only
                            // recorded and the list is redrawn.
                            selectedPreset = preset
                            resetPresetStates()
                            refreshPresetList()
                        }
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("caught exception", "ArrayIndexOutOfBoundsException at PresetActivity.338")
                EventLog.error("ArrayIndexOutOfBoundsException")
            }
        }

        for (preset in 1..maxPresets) {
            try {
                // A long press on a row enters check mode through onLongClick.
                presetLayouts[preset]!!.setOnLongClickListener(this)
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("caught exception", "ArrayIndexOutOfBoundsException at PresetActivity.347")
                EventLog.error("ArrayIndexOutOfBoundsException")
            }
        }

        for (preset in 1..maxPresets) {
            try {
                // Tapping a checkbox acts like a long press on its row, so the check state toggles
                // through selectPreset.
                presetCheckBoxes[preset]!!.setOnClickListener { onLongClick(presetLayouts[preset]) }
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("caught exception", "ArrayIndexOutOfBoundsException at PresetActivity.355")
                EventLog.error("ArrayIndexOutOfBoundsException")
            }
        }

        findViewById<ConstraintLayout>(R.id.playButtonLayout).setOnClickListener {
            dialogShown = !dialogShown
        }

        val playButton = findViewById<Button>(R.id.playButton)
        // Passing the button keeps the actionInProgress check in effect, so a double tap saves
        // only once.
        playButton.setOnClickListener {
            saveAndFinish(playButton)
        }

        val billingClientBuilder = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)

        billingClientBuilder.build()
        // connectBilling builds the client kept in billingClient and starts connecting.
        connectBilling()
    }

    /**
     * Binds the ad view. For users without the deluxe purchase, it shows the view and loads an ad
     * with a test device configured; deluxe users get no request and the view is hidden. The
     * billing code calls this again after connection errors.
     */
    private fun initialiseAds() {
        mAdView = findViewById(R.id.presetsAdView)

        val configuration: RequestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("4AC119A1541B5580BAFCB198A824828D"))
            .build();

        MobileAds.setRequestConfiguration(configuration)

        val adRequestBuilder = AdRequest.Builder()
        val adRequest =
            if (!AppInfo.isDeluxe(this)) adRequestBuilder.build()
            else null

        // Ad setup with a limited number of reload attempts
        if (adRequest != null) {
            // retryCount starts at 1 and maxRetries is 3, so a failing ad is reloaded twice, three
            // loads in all.
            var retryCount = 1
            val maxRetries = 3

            mAdView.visibility = View.VISIBLE
            mAdView.loadAd(adRequest)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAdView.z = 5f
            }

            mAdView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (retryCount < maxRetries) {
                        retryCount++
                        mAdView.loadAd(adRequest)
                    }
                }
                override fun o() {}
                override fun s() {}
                override fun k() {}
            })

        } else {
            mAdView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clocks, menu)
        // Kept so other methods can enable or disable edit and delete. Both are null until the
        // menu exists, which is why the safe calls are used elsewhere.
        editMenuItem = menu.findItem(R.id.edit)
        deleteMenuItem = menu.findItem(R.id.delete)

        // No menu changes are made for these modes
        when (currentMode) {
            "edition" -> {
            }
            "deletion" -> {
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The lateinit timer is touched only in the STARTED state.
        if (timerState == ConnectionState.STARTED) {
            reconnectAttemptCountDown.cancel()
            timerState = ConnectionState.STOPPED
            EventLog.debug("Cancelled attempt to reconnect billing client")
        }

        // The client connection is ended only when it was recorded as connected or reports ready.
        if (isBillingConnected || billingClient.isReady) {
            billingClient.endConnection()
            EventLog.info("Disconnected billing client")
        }
        super.onDestroy()
    }

    /**
     * A null view is consumed with no effect. Otherwise check mode begins: edit and delete are
     * enabled, the fab hides, the bottom divider shows, and unchecked rows get the plain look. A
     * first long press also makes the checkboxes clickable, fades them in and hides the play
     * panel, and then the row is toggled. Returning true consumes the long press, so the row's
     * click listener does not also fire.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v == null) {
            return true
        }

        deleteMenuItem?.isEnabled = true
        editMenuItem?.isEnabled = true

        activityPresetBinding.fab.hide()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.contentBinding.dividerP121.z = 0.52f
        }
        activityPresetBinding.contentBinding.dividerP121.alpha = 1.0f

        for (preset in 1..maxPresets) {
            val isSelected = checkedStates[preset]

            if (!isSelected) {
                presetLayouts[preset]!!.setBackgroundColor(Color.parseColor("#FAFAFA"))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presetLayouts[preset]!!.z = 2.6f
                }

                // Reset alpha
                presetDividers[preset]!!.alpha = 1.0f

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presetDividers[preset]!!.z = 2.6f
                }

                presetLabels[preset]!!.typeface = Typeface.DEFAULT
            }
        }

        // Check if any checkbox is currently checked
        val anyChecked = hasCheckedPreset()

        // Make checkboxes clickable if none are checked
        if (!anyChecked) {
            for (preset in 1..maxPresets) {
                presetCheckBoxes[preset]!!.isClickable = true
                presetLabels[preset]!!.setTextColor(Color.GRAY)
                fadeInView(presetCheckBoxes[preset]!!)
            }

            // Hide play panel
            hidePanel(activityPresetBinding.playButtonLayout)
            currentMode = "edition"
            invalidateOptionsMenu()
        }

        onPresetClicked(v)

        return true
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val yes = getString(R.string.YES_EXLAM)
        when (item.itemId) {
            android.R.id.home -> {
                // Home acts like back without the snackbar check: it leaves check mode, or saves
                // and finishes.
                if (hasCheckedPreset()) {
                    deleteMenuItem?.setEnabled(false)
                    editMenuItem?.setEnabled(false)
                    for (index in 1..maxPresets) {
                        val checkBox = presetCheckBoxes[index]!!
                        checkBox.setClickable(false)
                        checkedStates[index] = false
                    }
                    setCheckedState(true)
                } else {
                    saveAndFinish(null)
                }
            }

            R.id.edit -> if (!actionInProgress) {
                // openClockSettings checks and sets actionInProgress itself.
                openClockSettings()
            }

            // Each guarded action sets actionInProgress first. A second tap before onResume is
            // then ignored, so the action cannot open twice.
            R.id.delete -> if (!actionInProgress) {
                actionInProgress = true
                confirmDeletePresets()
            }

            R.id.settings -> if (!actionInProgress) {
                actionInProgress = true
                returningFromSettings = true
                startActivity(Intent(this, GeneralSettingsActivity::class.java))
            }

            R.id.rate -> if (!actionInProgress) {
                actionInProgress = true
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))))
            }

            R.id.partner -> if (!actionInProgress) {
                actionInProgress = true
                showPartnerDialog()
            }

            R.id.stats -> if (!actionInProgress) {
                actionInProgress = true
                returningFromStats = true
                startActivity(Intent(this, StatsTabActivity::class.java))
            }

            R.id.share -> if (!actionInProgress) {
                actionInProgress = true
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link))
                    type = "text/plain"
                }
                startActivity(intent)
            }

            R.id.feedback -> if (!actionInProgress) {
                actionInProgress = true
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/email"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.admin_contact)))
                    putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject))
                    putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.separator) +
                            getString(R.string.app_name) + " " + getString(R.string.app_version) +
                            "\n" + AppInfo.getDeviceName() + "\nAndroid ${Build.VERSION.SDK_INT}\n\n\n"
                    )
                }
                startActivity(Intent.createChooser(intent, getString(R.string.sendEmail)))
            }

            R.id.purchase -> if (!actionInProgress) {
                // The connection or price query starts before the dialog opens, so a price may be
                // ready by the time the user confirms. The YES label shows the price only if it is
                // already known.
                ensureBillingConnected("@onOptionsItemSelected.purchase")
                actionInProgress = true
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                val dialogView = layoutInflater.inflate(R.layout.dialog_simple, null)
                val dialogText = dialogView.findViewById<TextView>(R.id.dialogTextView)
                dialogText.setTextColor(Color.parseColor(getString(R.string.darkGrey_color)))
                dialogText.setTextSize(getToasterTextSize())
                dialogText.setText(getString(R.string.purchase_dialog_message))
                val positiveButtonText =
                    if (hasPrice) "$yes ($priceText)" else yes
                builder.apply {
                    setTitle(R.string.purchase_dialog_title)
                    setView(dialogView)
                    setNegativeButton(R.string.maybe_later) { dialog, _ -> dialog.cancel() }
                    setPositiveButton(positiveButtonText) { _, _ ->
                        callLaunchPurchaseFlow(this@PresetActivity)
                    }
                    setOnDismissListener { partnerDialogShown = false }
                }.create().show()
            }

            else -> {
                // Other items, such as the more submenu, also nudge the billing connection before
                // the default handling.
                ensureBillingConnected("@onOptionsItemSelected")
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // editing is set by openClockSettings, so only opening the edit screen uses the fab_scale
        // and fade_out transition.
        if (editing) {
            overridePendingTransition(R.anim.fab_scale, R.anim.fade_out)
        }
        editing = false
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // general and the fallback show the normal items, purchase included; deluxe hides
        // purchase; edition shows only edit and delete; delete shows only delete. The partner item
        // also depends on partnerEnabled.
        when (menuMode) {
            "general" -> {
                menu.findItem(R.id.stats).isVisible = true
                menu.findItem(R.id.settings).isVisible = true
                menu.findItem(R.id.more).isVisible = true
                menu.findItem(R.id.purchase).isVisible = true
                menu.findItem(R.id.partner).isVisible = partnerEnabled
                menu.findItem(R.id.edit).isVisible = false
                menu.findItem(R.id.delete).isVisible = false
            }

            "deluxe" -> {
                menu.findItem(R.id.stats).isVisible = true
                menu.findItem(R.id.settings).isVisible = true
                menu.findItem(R.id.more).isVisible = true
                menu.findItem(R.id.purchase).isVisible = false
                menu.findItem(R.id.partner).isVisible = partnerEnabled
                menu.findItem(R.id.edit).isVisible = false
                menu.findItem(R.id.delete).isVisible = false
            }

            "edition" -> {
                menu.findItem(R.id.stats).isVisible = false
                menu.findItem(R.id.settings).isVisible = false
                menu.findItem(R.id.more).isVisible = false
                menu.findItem(R.id.purchase).isVisible = false
                menu.findItem(R.id.partner).isVisible = false
                menu.findItem(R.id.edit).isVisible = true
                menu.findItem(R.id.delete).isVisible = true
            }

            "delete" -> {
                menu.findItem(R.id.stats).isVisible = false
                menu.findItem(R.id.settings).isVisible = false
                menu.findItem(R.id.more).isVisible = false
                menu.findItem(R.id.purchase).isVisible = false
                menu.findItem(R.id.partner).isVisible = false
                menu.findItem(R.id.edit).isVisible = false
                menu.findItem(R.id.delete).isVisible = true
            }

            else -> {
                menu.findItem(R.id.stats).isVisible = true
                menu.findItem(R.id.settings).isVisible = true
                menu.findItem(R.id.more).isVisible = true
                menu.findItem(R.id.purchase).isVisible = true
                menu.findItem(R.id.partner).isVisible = partnerEnabled
                menu.findItem(R.id.edit).isVisible = false
                menu.findItem(R.id.delete).isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        // Any pending reconnect is cancelled and the attempt count reset before the state below is
        // rebuilt from preferences.
        if (timerState == ConnectionState.STARTED) {
            reconnectAttemptCountDown.cancel()
        }
        timerState = ConnectionState.STOPPED
        reconnectAttempts = 0
        super.onResume()
        // Clearing the guard here re-enables taps and menu items after returning from any screen
        // opened by a guarded action.
        actionInProgress = false
        DebugFlags.setEnabled(false)
        isBillingReady = false
        isDismissing = false
        isBusy = false
        isConnected = false
        scrollToSelected = false
        isFadingIn = false
        editing = false
        hasNewPreset = false
        currentMode = "void"
        dragStartX = 0f
        dragStartY = 0f
        snackbar = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.playButton.z = 4f
        }
        initViewArrays()
        loadSavedData()
        // inSettings comes from openClockSettings. It selects the animated full reset with the
        // play panel, and that reset clears it.
        if (inSettings) {
            setCheckedState(true)
        } else {
            setCheckedState(false)
        }

        // Offer a rating prompt after returning from stats or settings, based on usage thresholds
        if (returningFromStats || returningFromSettings) {
            if (!isRated) {
                // Tiers are checked highest first, so each return shows at most one prompt. For
                // example, allMovesCounter 300 with hasFuseRate1Passed true and hasFuseRate2Passed false
                // gives FUSE_RATE_2. The same 300 with hasFuseRate1Passed false gives FUSE_RATE_1.
                if (allMovesCounter >= 600 && hasFuseRate1Passed && hasFuseRate2Passed && !hasFuseRate3Passed) {
                    showRatingFilterDialog(FUSE_RATE_3_KEY)
                } else if (allMovesCounter >= 240 && hasFuseRate1Passed && !hasFuseRate2Passed) {
                    showRatingFilterDialog(FUSE_RATE_2_KEY)
                } else if (allMovesCounter >= 60 && !hasFuseRate1Passed) {
                    showRatingFilterDialog(FUSE_RATE_1_KEY)
                }
            }
        }
        // Both flags are cleared after each check, so a prompt can follow only the return from the
        // screen that set them.
        returningFromStats = false
        returningFromSettings = false
        if (!activityPresetBinding.fab.isActivated()) {
            activityPresetBinding.fab.show()
            showPanel(activityPresetBinding.playButtonLayout)
        }
        // After the first resume, a lost connection is restarted, or a connected client without a
        // price queries again.
        if (hasResumedBefore && !isBillingConnected && !connecting) {
            connectBillingClient("@onResume")
        } else if (hasResumedBefore && isBillingConnected && !hasPrice && !connecting && !isQueryingItems) {
            queryPurchasableItems("@onResume")
        }
        // Cached purchases are reread on every later resume while connected, which grants the
        // deluxe flag again for a valid purchase.
        if (hasResumedBefore && isBillingConnected) {
            queryCachedPurchases()
        }
        hasResumedBefore = true
    }

    /**
     * Returns true when the active network has Wi-Fi, cellular or Ethernet transport (API 23 and
     * up) or is of Wi-Fi or mobile type (older APIs), logging which one. It checks only the
     * transport, not whether the internet answers, and several callers use it just for the log
     * line.
     */
    fun hasInternetConnection(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager ?: return false
            val network = connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return false

            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    EventLog.debug("Wifi is available")
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    EventLog.debug("Cellular data is available")
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    EventLog.debug("Ethernet is available")
                }

                else -> {
                    EventLog.debug("No internet connection")
                    return false
                }
            }
        } else {
            connectivityManager ?: return false

            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false

            @Suppress("DEPRECATION")
            when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> EventLog.debug("Wifi is available")
                ConnectivityManager.TYPE_MOBILE -> EventLog.debug("Mobile internet data is available")

                else -> {
                    EventLog.debug("No internet connection")
                    return false
                }
            }
        }
        return true
    }

    companion object {
        /**
         * Preference key for a signature waiting to be merged by loadSavedData.
         */
        internal const val PRESET_SIGNATURE_NEW = "KEY_CLOCK_SIGNATURE_PRESET_NEW"
        /**
         * The value of PRESET_SIGNATURE_NEW that means nothing is pending.
         */
        internal const val DUMMY_PRESET = "void"
        internal const val PRESET_EDITING_KEY = "KEY_EDITING_PRESET"
        /**
         * Slot signatures are stored under this prefix plus the slot number, for example
         * KEY_CLOCK_SIGNATURE_PRESET_3.
         */
        internal const val PRESET_SIGNATURE = "KEY_CLOCK_SIGNATURE_PRESET_"
        /**
         * Move counter that onResume compares against the rating thresholds and the rating dialogs
         * reset.
         */
        private const val ALL_MOVES_COUNTER_KEY = "COUNTER_ALL_MOVES_MOD"
        private const val FUSE_RATE_1_KEY = "FUSE_RATE_1"
        internal const val FUSE_RATE_2_KEY = "FUSE_RATE_2"
        internal const val FUSE_RATE_3_KEY = "FUSE_RATE_3"
        private const val RATED_KEY = "KEY_RATED"
        private const val SELECTED_PRESET_KEY = "KEY_PRESET"
        /**
         * Visibility of slots 2..maxPresets, stored under this prefix plus the slot number.
         */
        internal const val IS_PRESET_ENABLED_KEY = "KEY_IS_PRESET_"
        private const val MIN_PRESET_TO_BE_SELECTED = 1
        private const val PRESET_SIGNATURE_DELIMITER = '-'

        /**
         * Value of connectionRequest meaning a connection is wanted; 0 is the starting value.
         */
        private const val CONNECTION_REQUESTED = -1

        private const val TEXT_SIZE_TINY = 16f

        private const val TEXT_SIZE_SMALL = 18f

        private const val TEXT_SIZE_NORMAL = 20f

        /**
         * 2225 ms, used both for the refused-deletion toaster and for the delay before the delete
         * item becomes checkable again.
         */
        private const val TOASTER_DURATION_SHORT: Long = 2225L

        /**
         * Static wrappers that give anonymous listeners and timers access to private members and
         * fields of a given activity.
         */
        @JvmStatic
        fun callSetCheckedState(
            activity: PresetActivity,
            checked: Boolean
        ) {
            activity.setCheckedState(checked)
        }

        @JvmStatic
        fun callLaunchPurchaseFlow(activity: PresetActivity) {
            activity.launchPurchaseFlow()
        }

        @JvmStatic
        fun callHasCheckedPreset(activity: PresetActivity): Boolean {
            return activity.hasCheckedPreset()
        }

        /**
         * These getters return the live arrays, not copies, so writes through them change the
         * activity's flags.
         */
        @JvmStatic
        fun getViewAnimating(activity: PresetActivity): Array<Boolean?> {
            return activity.viewAnimating
        }

        @JvmStatic
        fun getLayoutAnimating(activity: PresetActivity): Array<Boolean?> {
            return activity.layoutAnimating
        }

        @JvmStatic
        fun getDeleteFlags(activity: PresetActivity): Array<Boolean?> {
            return activity.deleteFlags
        }

        @JvmStatic
        fun getProductsAvailable(activity: PresetActivity): Boolean {
            return activity.hasPrice
        }

        @JvmStatic
        fun getVisibleFlags(activity: PresetActivity): Array<Boolean?> {
            return activity.visibleFlags
        }
    }
}
