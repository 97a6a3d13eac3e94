package com.dalvaza.applications.chessclock

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.billing.ProductIds
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.EventLog

class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    private val presetCount2 = 12 // number of preset slots

    private var currentMode = "void"
    /**
     * Slot arrays are indexed 1..presetCount2 and leave index 0 unused, so most are sized
     * presetCount2 + 1; these two reserve one more entry.
     */
    private var activeSlots = Array(presetCount2 + 2) { false }
    private var enabledFlags = Array(presetCount2 + 2) { false }
    private var checkedStates = Array(presetCount2 + 1) { false } // keeps track which slot is checked
    /**
     * Only slots 1 to 6 start flagged, matching presetCount = 6.
     */
    private val animatingFlags = Array(presetCount2 + 1) { it in 1..6 }
    private var presetFlags = arrayOfNulls<Boolean>(presetCount2 + 1)
    private var expandedFlags = arrayOfNulls<Boolean>(presetCount2 + 1)
    private val presetLayouts = arrayOfNulls<ConstraintLayout>(presetCount2 + 1)
    private val presetViews = arrayOfNulls<View>(presetCount2 + 1)
    private val presetCheckBoxes = arrayOfNulls<CheckBox>(presetCount2 + 1) // CheckBoxes showing the check state of each preset
    private val presetLabels = arrayOfNulls<TextView>(presetCount2 + 1)
    private val presetIcons = arrayOfNulls<ImageView>(presetCount2 + 1)
    /**
     * Thirteen keys: index 0 plus one for each of the 12 slots.
     */
    private val defaultPresetKeys = arrayOf("0", "h", "f", "b", "l", "s", "s", "s", "s", "s", "s", "s", "s")
    private val presetIdentifiers = arrayOfNulls<String>(presetCount2 + 1)

    private var retryAllowed = true

    private var atLeastOneSelected = false

    private var editMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    lateinit var statusText: TextView

    private var selectedPreset = 1
    private var presetCount = 6
    private var isConnected = false
    private var pendingIndex = -1
    private var connecting = false
    private var hasPrice = false
    private var lastActionTime = 300000L
    private var player2TimeMs = 300000L
    private var currentPresetKey = "delay"
    private var incrementMs: Long = 0L
    private var gameMode = "classic"
    private var currentPresetIndex = 40
    private var checkedCount = 20
    private var periodMs = 6000000L
    private var bonusMs = 3000000L
    private var extraTime = 900000L
    private var menuMode = "general"

    /**
     * Each entry after the "presets_data" header is one slot, dash-separated in the same order as
     * the defaults above: mode, player 1 ms, player 2 ms, increment type, increment ms, stage 1
     * moves, stage 2 moves, then stage 1, 2 and 3 ms. For example, slot 2 gives 600000 ms (10 min)
     * each with a 10000 ms (10 s) "fisher" increment.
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

    private var presetTimerOn = true

    private lateinit var savedData: SharedPreferences
    private lateinit var billingClient: BillingClient
    private var billingFlowParams: BillingFlowParams? = null
    private var billingReady = false
    private var billingReady2 = false
    private var editing = false
    private var inAppRetried = false
    private var presetIndex = 0
    private var billingErrorCode = 0
    private var priceText = "\$0.00"
    private var snackbar: Snackbar? = null
    private var billingState = BillingState.CLIENT_DISCONNECTED
    private var connectionState = ConnectionState.READY
    private var adView: AdView? = null
    private lateinit var binding: PresetBinding

    private var presetsChanged = false
    private var longClickActive = false
    private var renaming = false
    private var deleting = false
    private var sharing = false
    private var timerRunning = false
    private var timerPaused = false
    private var soundEnabled = false
    private var vibrationEnabled = false
    private var dialogShown = false
    private var adsInitialised = false
    private var adLoaded = false
    private var purchaseRestored = false
    private var visiblePresetCount = 0
    private var highlightedPreset = -1
    private var timerStartMs = 0L
    private var lastClickTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var countDownTimer: CountDownTimer? = null
    private var retryTimer: CountDownTimer? = null

    private fun openInstagramProfile(username: String) {
        val uri = Uri.parse("http://instagram.com/_u/$username")
        val likeIng = Intent(Intent.ACTION_VIEW, uri)

        // Restricting the intent to the Instagram app makes startActivity throw when that app is
        // missing, which triggers the web fallback.
        likeIng.setPackage("com.instagram.android")

        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            // The fallback link drops the "_u/" segment. This call is not guarded, so it throws if
            // nothing can open a web link.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$username")))
        }
    }

    private fun openSystemSettings() {
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
    }

    private fun showSnackbar(messageRes: Int, actionRes: Int?) {
        snackbar = Snackbar.make(
            (findViewById<ConstraintLayout>(R.id.coordinatorLayout2)), (getString(messageRes)),
            Snackbar.LENGTH_INDEFINITE
        )
        val snackbarView = snackbar?.B()
        val textView: TextView? = snackbarView?.findViewById(R.id.snackbar_text)
        // Allows up to five lines so longer messages are not cut short.
        textView?.maxLines = 5
        if (actionRes != null) {
            snackbar?.setAction(getString(actionRes), object : View.OnClickListener {
                override fun onClick(view: View?) {
                    snackbar?.s()
                    // The action label's resource id doubles as the option key passed to
                    // dispatchSettingsOption.
                    dispatchSettingsOption(actionRes)
                }
            })
            snackbar?.K(8000)
        } else {
            // Without a custom action, an OK button is shown instead.
            snackbar?.setAction(getString(R.string.OK), object : View.OnClickListener {
                override fun onClick(view: View?) {
                    snackbar?.s()
                }
            })
            snackbar?.K(8000)
        }
        snackbar?.O()
    }

    private fun saveAndFinish(v: View?) {
        // Handle the chosen preset only once

        if (v == null) atLeastOneSelected = false

        // The guard makes repeated clicks save and finish only once. A null view clears the guard
        // first, so such calls always run.
        if (atLeastOneSelected == false) {

            atLeastOneSelected = true
            val presetData = presetIdentifiers[selectedPreset]

            // Throws if the selected slot has no identifier. applyPreset is expected to fill the
            // fields that are stored below.
            applyPreset(presetData!!)

            val editor = savedData.edit()
            editor.putString("KEY_MODE", gameMode)
            editor.putLong("KEY_TIMER_PLAYER1_IN_MILLISECONDS", lastActionTime)
            editor.putLong("KEY_TIMER_PLAYER2_IN_MILLISECONDS", player2TimeMs)
            editor.putString("KEY_INCREMENT_TYPE", currentPresetKey)
            editor.putLong("KEY_INCREMENT_IN_MILLISECONDS", incrementMs)
            editor.putInt("KEY_STAGE1_MOVES", currentPresetIndex)
            editor.putInt("KEY_STAGE2_MOVES", checkedCount)
            editor.putLong("KEY_STAGE1_TIME_IN_MILLISECONDS", periodMs)
            editor.putLong("KEY_STAGE2_TIME_IN_MILLISECONDS", bonusMs)
            editor.putLong("KEY_STAGE3_TIME_IN_MILLISECONDS", extraTime)
            // apply() writes asynchronously, so the values are queued before finish() closes the
            // activity.
            editor.apply()

            finish()
        }
    }

    private fun selectPreset(selected: Int) {

        val presetDeletionColor = Color.parseColor(getString(R.string.deletePreset_color))
        val primaryDarkColor =
            Color.parseColor(getString(R.string.primaryDark_color))

        // Toggle the check state of the selected preset
        for (i in 1..presetCount2) {
            // Only the selected slot changes, but its alpha is reset to 1 on every click.
            if (i == selected) {
                presetViews[i]!!.alpha = 1f
                // Styling branches on the state before the toggle, which only flips at the end of
                // this block.
                if (!checkedStates[i]) {
                    // Preset gets checked: highlight it

                    presetLayouts[i]!!.setBackgroundColor(presetDeletionColor)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        presetLayouts[i]!!.z = 0.0f
                    presetLabels[i]!!.setTypeface(presetLabels[i]!!.typeface, Typeface.BOLD)
                    presetLabels[i]!!.setTextColor(primaryDarkColor)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // When a neighbouring slot is also checked, elevation is dropped to 0 so
                        // adjacent highlighted rows sit flat against each other.
                        if (i > 1 && checkedStates[i - 1])
                            presetViews[i]!!.z = 0.0f
                        if (i < presetCount && checkedStates[i + 1])
                            presetViews[i + 1]!!.z = 0.0f
                    }
                } else {
                    // Preset gets unchecked: restore its default look

                    presetLayouts[i]!!.setBackgroundColor(Color.parseColor("#FAFAFA"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        presetLayouts[i]!!.z = 2.6f
                        presetViews[i]!!.z = 2.6f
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

            for (i in 1..presetCount2) {
                presetCheckBoxes[i]!!.isClickable = false
            }
            setCheckedState(true)
        } else if (hasLessThanTwoSelected()) {
            // A single checked preset can be edited

            editMenuItem?.setEnabled(true)
            menuMode = "edition"
            invalidateOptionsMenu()
        } else {
            // Several checked presets can only be deleted

            editMenuItem?.setEnabled(false)
            menuMode = "delete"
            invalidateOptionsMenu()
        }

        // Release the guard
        atLeastOneSelected = false
    }

    private fun onPresetClicked(preset: View?) {
        var index = 0
        for (i in 1..presetCount2) {
            // If no layout matches, index stays 0. The loop in selectPreset starts at 1, so no
            // slot toggles, but the menu state is still refreshed.
            if (preset == presetLayouts[i])
                index = i
        }
        selectPreset(index)
    }

    private fun startQueryPurchasableItems() {
        queryPurchasableItems("")
    }

    private fun queryPurchasableItems(flowStarter: String) {
        // Marks a query in flight until the callback resets it to false. The connection and price
        // flags are cleared first so stale values from an earlier attempt are not reused.
        inAppRetried = true
        connecting = false
        pendingIndex = -1
        hasPrice = false

        // An empty starter marks the first attempt; any other value is logged as the source of a
        // retry.
        if (flowStarter == "") EventLog.debug("Querying the list of purchasable items from billing client ...")
        else EventLog.debug("New attempt to query the list of purchasable items from billing client $flowStarter ...")

        if (billingClient.isReady) {

            // Query the in-app products

            val params = SkuDetailsParams.newBuilder().run {
                setSkusList(ProductIds.productIds)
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

                                // Each entry overwrites the price and title, so the last SKU in
                                // the list is what gets logged and shown.
                                for (productDetails in skuDetailsList) {

                                    priceText = (productDetails.price) // Get the product price as displayable string
                                    itemName = productDetails.title // Get the product name
                                }

                                // The price counts as present only if it differs from the initial
                                // "$0.00" text. An empty list leaves that text unchanged, so
                                // hasPrice stays false.
                                hasPrice = if (priceText != "\$0.00") true else false
                            }

                            // If a priced item exists, prepare the billing flow parameters

                            if (hasPrice) {
                                EventLog.info("List of purchasable items: $itemName at $priceText")

                                val billingFlowParams = BillingFlowParams.newBuilder().run {
                                    // The flow is built from the first SKU in the list.
                                    setSkuDetails(skuDetailsList!![0])
                                    build()
                                }

                                this@PresetActivity.billingFlowParams = billingFlowParams
                            } else EventLog.warn("No purchasable item found in the sku details list")
                        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            EventLog.debug("Received response from billing client: OK")
                            EventLog.error("The list of sku details from billing client is null!")
                            billingReady2 = false
                            checkPremiumStatus()
                            hideButtonBarOverlay()
                            if (!isAdFree())
                                initialiseAds()
                        } else {
                            billingErrorCode = billingResult.responseCode

                            EventLog.error("Failed to query purchasable item list. Billing client response: ${billingResponseMessage(billingResult.responseCode)}")

                            // For these connection and service failures the screen drops billing
                            // readiness, re-checks premium status and shows ads unless the app is
                            // ad-free. Other error codes are only recorded and logged.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE || billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                billingReady2 = false
                                checkPremiumStatus()
                                hideButtonBarOverlay()
                                if (!isAdFree())
                                    initialiseAds()
                            }
                        }
                        inAppRetried = false
                    }
                })
        } else {
            billingReady2 = false
            EventLog.warn("The device was not connected to billing client when querying for purchasable item!")
            // A reconnect is started only if none is already in progress.
            if (connecting != true)
                retryBillingConnection()
            else
                presetIndex = -1

        }
    }

    private fun queryCachedPurchases() {
        var purchaseCached = false
        // Reads purchases from the billing client's local cache.
        val result : Purchase.PurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.purchasesList != null) {
            // Every cached purchase goes through handlePurchase, not only the first one.
            for (purchase in result.purchasesList!!) {
                EventLog.debug("Billing client query cache purchase result: ${purchase.e()}")
                purchaseCached = true
                handlePurchase(purchase)
            }
        }
        if (purchaseCached != true) {
            EventLog.debug("Billing client query cache purchase result: NO PURCHASE FOUND")
            // This note is logged only in debug builds, when premium status is still set even
            // though the cache holds no purchase.
            if (AppInfo.isDebugBuild(this) && checkPremiumStatus() && checkGooglePlayServices() == 0)
                EventLog.debug("User most likely refunded or cancelled a purchase")
         }
    }

    enum class ConnectionState {
        READY,
        STARTED,
        STOPPED,
        EXPIRED
    }

    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

}
