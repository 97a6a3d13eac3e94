package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.SharedPreferences
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.EventLog

/**
 * Preset arrays are sized 13 so positions 1..12 match the preset numbers; position 0 holds a copy
 * of preset 1 or the joined divider.
 */
class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    private lateinit var adView: AdView
    private lateinit var preferences: SharedPreferences

    /** Billing Section : Variable and Model Declaration */
    private lateinit var billingClient: BillingClient /** Client to use Google Play Billing Library */
    private lateinit var billingFlowParams: BillingFlowParams

    private var billingReady2: Boolean = false /** Connection to Google Play handler */
    private lateinit var currentPresetKey: String
    private var adsRemoved: Boolean = false
    private var deluxeUnlocked: Boolean = false

    private var presetIndex: Int = 0
    /**
     * Position 0 and position 1 both hold preset1, so lookups that scan 1..presetCount2 never
     * return 0 for a real layout.
     */
    private val presetLayouts = arrayOfNulls<ConstraintLayout>(13)
    private val presetCheckBoxes = arrayOfNulls<CheckBox>(13)
    private val presetViews = arrayOfNulls<View>(13)
    private val presetLabels = arrayOfNulls<TextView>(13)
    private var defaultStates: Array<Boolean?> = arrayOfNulls(13)
    /**
     * Size 14 rather than 13 leaves room for position presetCount2 + 1 (13).
     */
    private var enabledFlags: Array<Boolean?> = arrayOfNulls(14)

    private val presetCount2: Int = 12
    private val presetNames2 = arrayOfNulls<String>(13)
    private var menuMode: String = "general"
    private var expandedFlags: Array<Boolean?> = arrayOfNulls(13)

    /**
     * Position presetCount2 + 1 (13) tracks the joined divider dividerP121 while it fades; the
     * other positions follow presetViews.
     */
    private var activeSlots: Array<Boolean?> = arrayOfNulls(14)

    private var activePresetIndex: Int = 0

    private var inAppRetried: Boolean = false

    private var isCountdownRunning: Boolean = false

    private var hasFuseRate2Passed: Boolean=false

    private var activePlayer: Int = 0

    private var checkedFlagSet: Boolean = false
    private var connecting: Boolean = false
    private var pendingIndex: Int = 0
    private lateinit var binding: PresetBinding
    private var hasPrice: Boolean = false
    private var editMenuItem: MenuItem? = null
    private val presetIcons = arrayOfNulls<ImageView>(13)
    private var deleteMenuItem: MenuItem? = null

    // States of the billing client
    @Suppress("unused")
    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

    private lateinit var billingState: BillingState

    /** Fades out a preset layout, its divider and optionally the joined divider, flagging them while they animate */
    private fun fadeOutPair(
        view: View,
        divider: View?,
        fadeJoinedDivider: Boolean
    ) {
        // viewIndex and dividerIndex stay 0 when no match is found, so the end listeners then
        // clear position 0 instead.
        var joinedView: View? = null
        var viewIndex = 0
        var dividerIndex = 0
        if (fadeJoinedDivider) {
            joinedView = binding.contentBinding.dividerP121
        }
        // The joined divider's flag lives past the last preset, at 12 + 1 = 13.
        if (fadeJoinedDivider) {
            activeSlots[presetCount2 + 1] = true
        }
        // The loop starts at 1, so dividerP121 in presetViews[0] is only flagged through
        // fadeJoinedDivider.
        if (divider != null) {
            for (i in 1..presetCount2) {
                if (divider == presetViews[i]) {
                    activeSlots[i] = true
                    dividerIndex = i
                }
            }
        }
        // Flags are set to true before the animations start, and each end listener clears its own
        // flag.
        for (i in 1..presetCount2) {
            if (view == presetLayouts[i]) {
                enabledFlags[i] = true
                viewIndex = i
            }
        }
        // The layout fades over 375 ms. Its dividers use 187 ms, so they finish at about the
        // halfway point.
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
                getViewAnimating(this@PresetActivity)[getPresetIndexBase(this@PresetActivity) + 1] = false
            }
        })
    }

    private fun fadeOutView(view: View, animated: Boolean) {
        // A zero duration still runs onAnimationEnd, so the same GONE step happens with or without
        // animation.
        view.animate().alpha(0f).setDuration((if (animated) 187 else 0).toLong()).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The lock is read when the fade ends, not when it starts. If a lock is taken
                // during the fade, the view stays laid out at alpha 0.
                if (!getLocked(this@PresetActivity)) {
                    view.visibility = View.GONE
                }
            }
        })

    }

    /** Logs whether Google Play services are available and returns the status code */
    private fun checkGooglePlayServices(): Int {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Codes not listed here are not logged, but they are still returned to the caller.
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
        // Only PURCHASED grants anything. PENDING is only logged, and every other state is
        // ignored.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> EventLog.debug("Purchase $purchase is still pending")
            Purchase.PurchaseState.PURCHASED -> {
                EventLog.debug("Trying to verify the validity of purchase: ${purchase.sku}")
                EventLog.debug("signedData -> purchase.originalJson: ${purchase.originalJson}")
                EventLog.debug("signature -> purchase.signature: ${purchase.signature}")

                // A SKU with the "android.test" prefix is accepted even when verifyPurchase
                // returns false.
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
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().apply { setPurchaseToken(purchase.purchaseToken) }.build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener)
                    }

                    EventLog.warn(" /!/ **************************************** /!/")
                    EventLog.warn(" /!/ **** Welcome to the goodies room !! **** /!/")
                    EventLog.warn(" /!/ **************************************** /!/")

                    // apply() writes asynchronously. A SKU other than "get_deluxe_00" commits an
                    // empty edit.
                    preferences.edit().apply {
                        when (purchase.sku) {
                            "get_deluxe_00" -> {
                                putBoolean("KEY_PLAYER1_STATE", true)
                                EventLog.debug("Yeah, we are deluxe")
                                adView.visibility = View.GONE
                                // Only "general" is replaced, so a mode that is already set is
                                // kept.
                                if (menuMode == "general") {
                                    menuMode = "deluxe"
                                }
                                // This rebuilds the options menu so that it picks up the new
                                // menuMode.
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
        // The state is refreshed before the readiness checks so that both branches start from the
        // current client state.
        billingState = getBillingState()
        if ((!billingClient.isReady) || ! hasPrice) {
            // Each missing condition adds its own reason, so both can appear in one message.
            EventLog.error("Cannot open purchase screen${if (!billingClient.isReady) ". The device is not connected to billing client" else ""}${if (!hasPrice) ". No purchasable item list is available" else ""} ")

            // The branches are checked in order. Only the last branch tries to recover the billing
            // connection.
            if ((!checkPremiumStatus())) {
                EventLog.debug("Please activate internet connection")
                showSnackbar(R.string.requestInternetConnection,R.string.goToPhoneSettings)
            } else if (activePresetIndex == 3 || pendingIndex == 3) {
                EventLog.debug("Please check if Google Play services are installed and has network access")
                showSnackbar(R.string.checkGooglePlayServices,null)
            } else {
                EventLog.debug("In app purchase is unavailable at this moment")
                showSnackbar(R.string.checkGooglePlayServices,null)
                // A new connection is only started when none is in progress. Otherwise presetIndex
                // is set to -1.
                if (!billingReady2) {
                    if (!connecting) {
                        connectBillingClient("@inAppPurchaseRequest ...")
                    } else {
                        presetIndex = -1
                    }
                } else if (billingReady2 && !inAppRetried) {
                    queryPurchasableItems("@inAppPurchaseRequest")
                }
            }
        } else {
            EventLog.debug("Opening purchase screen ...")
            // The state is set before launchBillingFlow, so a purchase callback arriving during
            // the flow sees PURCHASE_REQUESTED.
            billingState = BillingState.PURCHASE_REQUESTED
            val responseCode = billingClient.launchBillingFlow(this,
                billingFlowParams).responseCode
            EventLog.info("Billing flow launch response: " + describeBillingCode(responseCode))
        }
    }

    /** Resets the animation flags and fills the view arrays from the layout binding */
    private fun initViewArrays() {
        // Only positions 0 and 1 are given values here; the rest of defaultStates stays null.
        defaultStates[0] = false
        defaultStates[1] = true
        // These assignments create new arrays. References returned earlier by the companion
        // accessors keep pointing at the old arrays.
        expandedFlags = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false)
        // Both flag arrays get 14 entries so that position 13 can be used for the joined divider.
        activeSlots = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        enabledFlags = arrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        binding.contentBinding.apply {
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

            presetViews[0] = dividerP121
            presetViews[1] = dividerP1
            presetViews[2] = dividerP2
            presetViews[3] = dividerP3
            presetViews[4] = dividerP4
            presetViews[5] = dividerP5
            presetViews[6] = dividerP6
            presetViews[7] = dividerP7
            presetViews[8] = dividerP8
            presetViews[9] = dividerP9
            presetViews[10] = dividerP10
            presetViews[11] = dividerP11
            presetViews[12] = dividerP12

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

        // This copies 13 entries (0..12), so presetDefinitions must hold at least 13.
        for (i in 0..presetCount2) {
            presetNames2[i] = presetDefinitions[i]
        }
    }

    private fun setCheckedState(checked: Boolean) {
        updatePresetState(true, checked)
    }

    companion object {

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
        fun checkPurchaseAllowed(activity: PresetActivity): Boolean {
            return activity.hasCheckedPreset()
        }

        /**
         * Each accessor returns the live array, not a copy. Writes made through it change the
         * activity's own state, which is how the end listeners clear their flags.
         */
        @JvmStatic
        fun getViewAnimating(activity: PresetActivity): Array<Boolean?> {
            return activity.activeSlots
        }

        @JvmStatic
        fun getLayoutAnimating(activity: PresetActivity): Array<Boolean?> {
            return activity.enabledFlags
        }

        @JvmStatic
        fun getBoxStates(activity: PresetActivity): Array<Boolean?> {
            return activity.expandedFlags
        }

        @JvmStatic
        fun getProductsAvailable(activity: PresetActivity): Boolean {
            return activity.hasPrice
        }

        @JvmStatic
        fun getFlags(activity: PresetActivity): Array<Boolean?> {
            return activity.defaultStates
        }
    }
}
