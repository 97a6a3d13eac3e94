package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.EventLog

// This section of the PresetActivity class covers saved preset loading and saving,
// the billing client connection and the partner dialog.
// Members used here but declared in other sections:
//   private val presetDefinitions: Array<String>
//   fun startQueryPurchasable(activity: PresetActivity)
//   fun queryCachedPurchasesFor(activity: PresetActivity)
//   fun setBillingConnected(activity: PresetActivity, value: Boolean)
//   private fun queryPurchasableItems(sku: String)
//   fun setBillingResponseCode(activity: PresetActivity, code: Int)
//   fun setPaused(activity: PresetActivity, value: Boolean)
//   private fun onPresetAdded()
//   fun getCurrentValue(activity: PresetActivity): Int
//   fun getPresetCount(activity: PresetActivity): Int
//   fun showPurchaseErrorDialog(activity: PresetActivity)
//   fun getPresetLayouts(activity: PresetActivity): Array<ConstraintLayout?>
//   fun dispatchMessage(activity: PresetActivity, text: String)
//   fun checkPremiumStatus(): Boolean
//   private fun describeBillingCode(code: Int): String
class PresetActivity : AppCompatActivity() , View.OnLongClickListener, PurchasesUpdatedListener {

    companion object {
        /**
         * This key shares the numbered signature prefix, but "NEW" is never an index, so it cannot
         * clash with "KEY_CLOCK_SIGNATURE_PRESET_3" and the like.
         */
        internal const val PRESET_SIGNATURE_NEW = "KEY_CLOCK_SIGNATURE_PRESET_NEW"
        internal const val DUMMY_PRESET = "void"
        internal const val PRESET_EDITING_KEY = "KEY_EDITING_PRESET"
        internal const val PRESET_SIGNATURE = "KEY_CLOCK_SIGNATURE_PRESET_"
        private const val ALL_MOVES_COUNTER_KEY = "COUNTER_ALL_MOVES_MOD"
        private const val FUSE_RATE_1_KEY = "FUSE_RATE_1"
        internal const val FUSE_RATE_2_KEY = "FUSE_RATE_2"
        internal const val FUSE_RATE_3_KEY = "FUSE_RATE_3"
        private const val RATED_KEY = "KEY_RATED"
        private const val SELECTED_PRESET_KEY = "KEY_PRESET"
        internal const val IS_PRESET_ENABLED_KEY = "KEY_IS_PRESET_"
        /**
         * Presets are numbered from 1, so index 0 of the per-preset arrays is never read here.
         */
        private const val MIN_PRESET_TO_BE_SELECTED = 1
        /**
         * Fields of a preset signature cannot contain this character, so no field can hold a
         * negative number.
         */
        private const val PRESET_SIGNATURE_DELIMITER = '-'
    }

    private var isBusy: Boolean = false
    private var editMode: Boolean = false
    private var selectedCount: Int = 0
    private var deleteMode: Boolean = false
    private var moveMode: Boolean = false
    private var selectionMode: Boolean = false
    private var snackbar: Snackbar? = null
    private var connecting: Boolean = false
    private var inAppRetried: Boolean = false
    private var presetIndex: Int = 0
    private var adView: AdView? = null
    private lateinit var activityPresetBinding : PresetBinding
    private var presetCode: Long = 0
    private lateinit var savedData: SharedPreferences
    private var partnerDialogShown: Boolean = false
    private var deleteMenuItem: MenuItem? = null
    private var isRated: Boolean = false
    private var deluxeUnlocked: Boolean = false
    private var hasFuseRate2Passed: Boolean = false
    private var adsRemoved: Boolean = false
    private var allMovesCounter: Int = 0
    lateinit var textView: TextView
    private lateinit var billingClient: BillingClient
    private var rating: Float = 0f
    private var isBillingReady: Boolean = false
    private var selectedPreset: Int = MIN_PRESET_TO_BE_SELECTED
    private var presetsAdded: Int = 6
    private val presetsLoaded: Int
    private var newPresetSignature: String? = null
    private var activeSlots: Array<Boolean>
    private var enabledFlags: Array<Boolean>
    private var checkedStates: Array<Boolean>
    private val expandedFlags: Array<Boolean>
    private var visibleFlags: Array<Boolean?>
    private var animatingFlags: Array<Boolean?>
    private val preset: Array<ConstraintLayout?>
    private val divider: Array<View?>
    private val presetCheckBoxes: Array<CheckBox?>
    private val presetNames: Array<String?>
    private var playerOneTimeMs: Long = 0
    private var playerTwoTimeMs: Long = 0
    private var maxTurnsBeforeAlarm: String? = null
    private var gameMode: String? = null
    private var currentPresetIndex: Int = 0
    private var activeSlotCount: Int = 0
    private var checkedCount: Long = 0
    private var controlTimeMs: Long = 0
    private var bonusTimeMs: Long = 0
    private var pendingProductId: String? = null
    private var billingStatus: Int = 0
    private var pendingIndex: Int = 0
    private var timerState : ConnectionState? = null
    private var adsInitialized: Boolean = false

    enum class BillingState { CLIENT_DISCONNECTED, CLIENT_CONNECTED, PRICE_MAINTAINED, PURCHASE_REQUESTED, PURCHASED, DELIVERED, CONSUMED }

    enum class ConnectionState { READY, STARTED, STOPPED, EXPIRED }

    /**
     * Applies a preset
     *
     * Splits the signature into its ten delimiter-terminated fields, parses them
     * and stores them in the matching class fields.
     *
     * @return always true
     */
    private fun applyPreset(presetSignature: String): Boolean {
        var i = 0
        var gameModeString = ""
        var playerOneTurnMs = ""
        var playerTwoTurnMs = ""
        var playerMaxTurnsBeforeAlarm = ""
        var presetKey = ""
        var index = ""
        var activeSlotsString = ""
        var checkedCountString = ""
        var timeMsString = ""
        var bonusMsString = ""

        // Every field, the last one included, ends with the delimiter
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER) {
            gameModeString += presetSignature[i]
            i++
        }
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            playerOneTurnMs += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            playerTwoTurnMs += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            playerMaxTurnsBeforeAlarm += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            presetKey += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            index += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            activeSlotsString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            checkedCountString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            timeMsString += presetSignature[i++]
        i += 1
        while (presetSignature[i] != PRESET_SIGNATURE_DELIMITER)
            bonusMsString += presetSignature[i++]

        // Setting up preset fields from data retrieved
        this.gameMode = gameModeString
        // The fifth field holds the preset code, and the sixth holds the index. They appear in a
        // different order from the fields stored here.
        maxTurnsBeforeAlarm = playerMaxTurnsBeforeAlarm
        presetCode = presetKey.toLong()
        playerOneTimeMs = playerOneTurnMs.toLong()
        playerTwoTimeMs = playerTwoTurnMs.toLong()
        checkedCount = checkedCountString.toLong()
        controlTimeMs = timeMsString.toLong()
        bonusTimeMs = bonusMsString.toLong()
        currentPresetIndex = index.toInt()
        activeSlotCount = activeSlotsString.toInt()
        return true
    }

    /**
     * The stored name of targetIndex is copied into sourceIndex, falling back to the default
     * definition of sourceIndex. The target entry is left untouched. The selection follows the
     * name, and both are written in one apply().
     */
    private fun renamePreset(sourceIndex: Int, targetIndex: Int) {
        val name = savedData.getString("$PRESET_SIGNATURE$targetIndex", presetDefinitions[sourceIndex])
        val editor = savedData.edit()
        editor.putString("$PRESET_SIGNATURE$sourceIndex", name)
        if (selectedPreset == targetIndex) {
            selectedPreset = sourceIndex
            editor.putInt(SELECTED_PRESET_KEY, sourceIndex)
        }
        editor.apply()
    }

    private fun loadSavedData() {
        savedData = getSharedPreferences(getString(R.string.savedDataFile), MODE_PRIVATE)

        allMovesCounter = savedData.getInt(ALL_MOVES_COUNTER_KEY, 0)
        deluxeUnlocked = savedData.getBoolean(FUSE_RATE_1_KEY, false)
        hasFuseRate2Passed = savedData.getBoolean(FUSE_RATE_2_KEY, false)
        adsRemoved = savedData.getBoolean(FUSE_RATE_3_KEY, false)
        isRated = savedData.getBoolean(RATED_KEY, false)
        selectedPreset = savedData.getInt(SELECTED_PRESET_KEY, 1)
        newPresetSignature = savedData.getString(PRESET_SIGNATURE_NEW, DUMMY_PRESET)
        val changeFlag = savedData.getInt(PRESET_EDITING_KEY, 0)
        // Preset 1 is always shown, so visibility is stored only from 2 upward. presetsAdded ends
        // as the highest visible index, not the number of visible presets.
        presetsAdded = 1
        for (i in 2..presetsLoaded) {
            visibleFlags[i] = savedData.getBoolean("$IS_PRESET_ENABLED_KEY$i", expandedFlags[i])
            if (visibleFlags[i]!!)
                presetsAdded = i
        }
        for (i in 1..presetsLoaded) {
            presetNames[i] = savedData.getString("$PRESET_SIGNATURE$i", presetDefinitions[i])
        }

        // No new preset and no edited preset pending, nothing to store
        if (newPresetSignature == DUMMY_PRESET && changeFlag == 0) {
            return
        }

        // A zero editing key means the pending signature is a new preset. A nonzero key is the
        // index of the preset that was edited.
        if (changeFlag == 0) {
            // Insert the new preset as the first one
            presetsAdded++
            selectedPreset = 1

            visibleFlags[presetsAdded] = true

            // Shift the existing presets down by one to free position 1
            var i = presetsAdded
            // This walks from the top down so each name is copied before it is overwritten. With
            // presetsAdded going from 3 to 4, name 3 moves to 4, 2 to 3, 1 to 2, and slot 1 is
            // left for the new signature.
            while (i >= 2) {
                presetNames[i] = presetNames[i - 1]
                i -= 1
            }

            presetNames[1] = newPresetSignature

            // Saving with true clears the pending keys first, so the same preset is not inserted
            // again on the next load.
            saveSettings(true)
            onPresetAdded()

        } else {
            // An existing preset was edited: store it at its own position
            if (newPresetSignature != DUMMY_PRESET) {
                // The pending signature may be the dummy when only the editing key was set. In
                // that case only the pending keys are cleared.
                selectedPreset = changeFlag
                presetNames[changeFlag] = newPresetSignature
            }
            saveSettings(true)
        }
    }

    private fun hasPendingChanges(): Boolean {
        // Indices 1 to 13 are read, so both arrays need at least 14 entries.
        return activeSlots[1] || activeSlots[2] || activeSlots[3] || activeSlots[4] || activeSlots[5] || activeSlots[6] || activeSlots[7] || activeSlots[8] || activeSlots[9] || activeSlots[10] || activeSlots[11] || activeSlots[12] || activeSlots[13] || enabledFlags[1] || enabledFlags[2] || enabledFlags[3] || enabledFlags[4] || enabledFlags[5] || enabledFlags[6] || enabledFlags[7] || enabledFlags[8] || enabledFlags[9] || enabledFlags[10] || enabledFlags[11] || enabledFlags[12] || enabledFlags[13]
    }

    private fun ensureBillingConnected(productId: String) {
        isBillingReady = billingClient.isReady
        if (!isBusy && isBillingReady && !inAppRetried) {
            queryPurchasableItems(productId)
        } else if (!isBillingReady) {
            // Make an attempt to connect to billing client to see if this helps.
            if (!connecting) connectBillingClient(productId) else presetIndex = -1
        }
    }

    private fun resetPresetStates() {
        // Passing false keeps the pending new and edited preset keys, so loadSavedData will still
        // apply them.
        saveSettings(false)
    }

    private fun saveSettings(saveAll: Boolean) {
        val editor = savedData.edit()

        editor.putInt(SELECTED_PRESET_KEY, selectedPreset)

        // The !! operators throw if a visibility flag or name in these ranges was never loaded.
        // Names above presetsAdded are not rewritten.
        for (i in 2..presetsLoaded)
            editor.putBoolean("$IS_PRESET_ENABLED_KEY$i", visibleFlags[i]!!)

        for (i in 1..presetsAdded)
            editor.putString("$PRESET_SIGNATURE$i", presetNames[i]!!)

        if (saveAll) {
            // These are exactly the values loadSavedData treats as nothing pending.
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
        val addedPresets = presetsAdded
        val srcView = preset[MIN_PRESET_TO_BE_SELECTED]!!
        val view = divider[MIN_PRESET_TO_BE_SELECTED]!!
        // One row is a preset plus its divider. With a 120 px preset and a 2 px divider,
        // everything is shifted up by 122 px.
        val height = activityPresetBinding.content.preset1.height.toFloat() + activityPresetBinding.content.dividerP1.height.toFloat()
        srcView.alpha = 0.0f
        view.alpha = 0.0f
        for (index in 2..addedPresets) {
            preset[index]!!.translationY = -height
            divider[index]!!.translationY = -height
        }

        // Move the remaining presets up by one row
        activityPresetBinding.content.dividerP121.translationY = -height

        // Slide them back into place
        for (index in 2..addedPresets) {
            // The slides take 460 ms and the fade of preset 1 takes 500 ms. Enabling in the fade's
            // end callback therefore happens after every slide has finished.
            preset[index]!!.animate().translationY(0f).duration = 460
            divider[index]!!.animate().translationY(0f).duration = 460
        }

        // This animates to the absolute value +height, starting from -height.
        activityPresetBinding.content.dividerP121.animate().translationY(height).duration = 460

        // Show first preset (from invisible to visible)
        srcView
            .animate()
            .alpha(1f)
            .setDuration(500)
            .setListener(
                object : AnimatorListenerAdapter() {
                    // The presets and the play button are enabled only here. If the fade on preset
                    // 1 is cancelled before this runs, they stay disabled.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Enable presets only once animation has finished
                        for (i in MIN_PRESET_TO_BE_SELECTED..getPresetCount(this@PresetActivity)) getPresetLayouts(this@PresetActivity)[i]!!.isEnabled = true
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


    private fun findFirstEnabledPreset(): Int {
        var index = 1
        while (!checkedStates[index] && index <= presetsLoaded) {
            index++
        }

        return index
    }

    private fun connectBilling() {
        // "0" marks a first attempt. In the shown code it only changes the log message.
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
        billingStatus = -1

        // A new client replaces any earlier one on every call. Purchase updates are delivered to
        // this activity as the PurchasesUpdatedListener. The Billing Library requires pending
        // purchases to be enabled before build().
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
                // Cached purchases are queried before the purchasable items, so ownership is known
                // when prices arrive.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Billing client connected
                    setBillingConnected(this@PresetActivity, true)
                    EventLog.info("Device successfully connected to billing client")
                    queryCachedPurchasesFor(this@PresetActivity)
                    startQueryPurchasable(this@PresetActivity)
                } else {
                    setBillingConnected(this@PresetActivity, false)
                    setBillingResponseCode(this@PresetActivity, billingResult.responseCode)
                    EventLog.warn("Failed to establish connection with billing client: " +
                        describeBillingCode(billingResult.responseCode)
                    )
                    // Other failure codes, such as a user cancel or an unsupported feature, are
                    // only logged and recorded, and no dialog is shown.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.SERVICE_TIMEOUT, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.ERROR, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                            checkPremiumStatus()
                            showPurchaseErrorDialog(this@PresetActivity)
                        }
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            // Both branches show the same error dialog. The premium path also logs
                            // a hint and reads the current value.
                            if (checkPremiumStatus()) {
                                EventLog.debug("Please check if Google Play Services are installed and has network access")
                                getCurrentValue(this@PresetActivity)
                                showPurchaseErrorDialog(this@PresetActivity)
                            } else { showPurchaseErrorDialog(this@PresetActivity) }
                        }
                    }
                }
            }
            // No reconnect is started here. A new connection is made only through
            // connectBillingClient.
            override fun onBillingServiceDisconnected() {
                setBillingConnected(this@PresetActivity, false)
                setPaused(this@PresetActivity, false)
                EventLog.warn("The billing client has been unexpectedly disconnected!")
            }
        })
    }

    private fun showPartnerDialog() {

        // Create dialog builder
        val builder = AlertDialog.Builder(this)

        val inflater = layoutInflater
        // The root is null because the dialog supplies the parent for the custom view.
        val view: View = inflater.inflate(R.layout.dialog_partner, null)

        val partnerInstagram = getString(R.string.partner1_instagram)
        val visitPartner = getString(R.string.visit_partner)
        val ivPartnerInstagram: ImageView = view.findViewById<ImageView>(R.id.instagramLogoImageView)
        val tvPartnerInstagram: TextView = view.findViewById<TextView>(R.id.partnerInstagramTextView)

        builder.setView(view)
            .setNegativeButton(R.string.close_partner, DialogInterface.OnClickListener { _, _ -> })
            .setPositiveButton(visitPartner,
                DialogInterface.OnClickListener { dialog, id -> dispatchMessage(this@PresetActivity, partnerInstagram) })
            .setOnDismissListener(DialogInterface.OnDismissListener {
                // The dismiss listener runs for both buttons and also for back or outside taps.
                // This flag is therefore cleared however the dialog closes.
                partnerDialogShown = false
            })


        val dialog = builder.create()
        dialog.show()

        // The logo, the text and the positive button all dispatch the same partner string.
        ivPartnerInstagram.setOnClickListener {
            dispatchMessage(this@PresetActivity, partnerInstagram)
        }

        tvPartnerInstagram.setOnClickListener {
            dispatchMessage(this@PresetActivity, partnerInstagram)
        }

    }

}
