package com.dalvaza.applications.chessclock

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.DebugFlags
import com.dalvaza.applications.chessclock.util.EventLog

class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

    enum class ConnectionState {
        READY,
        STARTED,
        STOPPED,
        EXPIRED
    }

    private val presetCheckBoxes = arrayOfNulls<CheckBox>(0)
    private val presetCount2: Int = 0
    private var deluxeUnlocked = false
    private var hasRated = false
    private var hasFuseRate2Passed = false
    private var checkedFlagSet = false
    private var atLeastOneSelected = false
    private var inAppRetried = false
    private var connecting = false
    private var currentMode = "void"
    private var menuMode = "general"
    private var timerState = ConnectionState.READY
    private var isCountdownRunning = false
    private var isHapticOn = false
    private var inSettings = false
    private var reconnectAttempts = 0
    private lateinit var reconnectAttemptCountDown: CountDownTimer
    private lateinit var activityPresetBinding: PresetBinding
    private var activePlayer = 0
    private var dragStartX = 0f
    private var dragStartY = 0f

    private var checkedStates: Array<Boolean> = arrayOf()
    private var savedStates: Array<Boolean> = arrayOf()

    lateinit var textView: TextView

    private var isFlagged = false
    private var adsRemoved = false
    private var editMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var billingReady = false
    private var priceText = ""
    private var hasPrice = false
    private var isBillingReady = false
    private var isMaxReached = false
    private var snackbar: Snackbar? = null
    private var isBusy = false
    private var isDismissing = false
    private var isConnected = false
    private var billingReady2 = false
    private var editing = false
    private var partnerEnabled = false

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val yes = getString(R.string.YES_EXLAM)
        when (item.itemId) {
            android.R.id.home -> {
                // With presets checked, Up leaves selection mode and keeps the activity open.
                // Otherwise it saves and finishes.
                if (hasCheckedPreset()) {
                    deleteMenuItem?.setEnabled(false)
                    editMenuItem?.setEnabled(false)
                    for (index in 1..presetCount2) {
                        val checkBox = presetCheckBoxes[index]!!
                        checkBox.setClickable(false)
                        checkedStates[index] = false
                    }
                    setCheckedState(true)
                } else {
                    saveAndFinish(null)
                }
            }

            R.id.edit -> if (!atLeastOneSelected) {
                openClockSettings()
            }

            // Each guarded action sets atLeastOneSelected first. A second tap before onResume is
            // then ignored, so the action cannot open twice.
            R.id.delete -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                confirmDeletePresets()
            }

            R.id.settings -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                isHapticOn = true
                startActivity(Intent(this, GeneralSettingsActivity::class.java))
            }

            R.id.rate -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))))
            }

            R.id.partner -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                showPartnerDialog()
            }

            R.id.stats -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                isCountdownRunning = true
                startActivity(Intent(this, StatsTabActivity::class.java))
            }

            R.id.share -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link))
                    type = "text/plain"
                }
                startActivity(intent)
            }

            R.id.feedback -> if (!atLeastOneSelected) {
                atLeastOneSelected = true
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/email"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.admin_contact)))
                    putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject))
                    // The body starts with a separator line, then app name and version, device
                    // name and SDK level. Blank lines follow for the user's own text.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.separator) +
                            getString(R.string.app_name) + " " + getString(R.string.app_version) +
                            "\n" + AppInfo.getDeviceName() + "\nAndroid ${Build.VERSION.SDK_INT}\n\n\n"
                    )
                }
                startActivity(Intent.createChooser(intent, getString(R.string.sendEmail)))
            }

            R.id.purchase -> if (!atLeastOneSelected) {
                // This asks for a billing connection before the guard check, so it runs even when
                // the dialog itself is blocked.
                ensureBillingConnected("@onOptionsItemSelected.purchase")
                atLeastOneSelected = true
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                val dialogView = layoutInflater.inflate(R.layout.dialog_simple, null)
                val dialogText = dialogView.findViewById<TextView>(R.id.dialogTextView)
                dialogText.setTextColor(Color.parseColor(getString(R.string.darkGrey_color)))
                dialogText.setTextSize(getToasterTextSize())
                dialogText.setText(getString(R.string.purchase_dialog_message))
                // The price is added to the button only after it has been fetched, giving the YES
                // text with the price in brackets. Without a price the label is the plain YES
                // text.
                val positiveButtonText =
                    if (hasPrice) "$yes ($priceText)" else yes
                builder.apply {
                    s(R.string.purchase_dialog_title)
                    u(dialogView)
                    k(R.string.maybe_later) { dialog, _ -> dialog.cancel() }
                    p(positiveButtonText) { _, _ ->
                        callLaunchPurchaseFlow(this@PresetActivity)
                    }
                    m { setPartnerDialogShown(this@PresetActivity, false) }
                }.a().show()
            }

            else -> {
                // Unhandled items still ask for a billing connection, then fall back to the
                // default handling.
                ensureBillingConnected("@onOptionsItemSelected")
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The custom exit animation is used only when leaving from edit mode. The flag is then
        // cleared so later pauses use the default transition.
        if (editing) {
            overridePendingTransition(R.anim.fab_scale, R.anim.fade_out)
        }
        editing = false
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Any unknown mode gets the same items as "general". In "general" and "deluxe", partner
        // appears only when partnerEnabled is true.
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
        // The countdown is cancelled only in the STARTED state. Reading the lateinit timer before
        // it is assigned would throw UninitializedPropertyAccessException.
        if (timerState == ConnectionState.STARTED) {
            reconnectAttemptCountDown.cancel()
        }
        timerState = ConnectionState.STOPPED
        reconnectAttempts = 0
        super.onResume()
        // Clears the guard the menu handlers set, so actions work again after coming back from a
        // launched screen or dialog.
        atLeastOneSelected = false
        DebugFlags.setEnabled(false)
        isBillingReady = false
        isDismissing = false
        isBusy = false
        isConnected = false
        isFlagged = false
        billingReady = false
        editing = false
        hasRated = false
        currentMode = "void"
        dragStartX = 0f
        dragStartY = 0f
        snackbar = null
        // View.setZ exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.playButton.z = 4f
        }
        initViewArrays()
        updateViews()
        if (inSettings) {
            setCheckedState(true)
        } else {
            setCheckedState(false)
        }

        // Offer a rating prompt after returning from stats or settings, based on usage thresholds
        if (isCountdownRunning || isHapticOn) {
            if (!deluxeUnlocked) {
                // Tiers are checked highest first, so each return shows at most one prompt. For
                // example, activePlayer 300 with adsRemoved true and hasFuseRate2Passed false
                // gives FUSE_RATE_2. The same 300 with adsRemoved false gives FUSE_RATE_1.
                if (activePlayer >= 600 && adsRemoved && hasFuseRate2Passed && !checkedFlagSet) {
                    showRatingFilterDialog("FUSE_RATE_3")
                } else if (activePlayer >= 240 && adsRemoved && !hasFuseRate2Passed) {
                    showRatingFilterDialog("FUSE_RATE_2")
                } else if (activePlayer >= 60 && !adsRemoved) {
                    showRatingFilterDialog("FUSE_RATE_1")
                }
            }
        }
        // Cleared right after the check, so a later resume from anywhere else does not prompt
        // again.
        isCountdownRunning = false
        isHapticOn = false
        if (!activityPresetBinding.fab.isActivated()) {
            activityPresetBinding.fab.t()
            showPanel(activityPresetBinding.playButtonLayout)
        }
        // Billing steps run in order. Connect if the client is not ready. Once it is ready, fetch
        // the items only while no price is known and no retry has happened.
        if (isMaxReached && !billingReady2 && !connecting) {
            connectBillingClient("@onResume")
        } else if (isMaxReached && billingReady2 && !hasPrice && !connecting && !inAppRetried) {
            queryPurchasableItems("@onResume")
        }
        // Cached purchases are re-read on every later resume once billing is ready, even if the
        // price is already known.
        if (isMaxReached && billingReady2) {
            queryCachedPurchases()
        }
        // This is set only after the billing checks above, so the first onResume never connects or
        // queries billing. Those calls start on the second and later resumes.
        isMaxReached = true
    }

    /**
     * Returns true only when the active network uses Wi-Fi, cellular or Ethernet (Wi-Fi or mobile
     * type before API 23). A missing ConnectivityManager, no active network, or any other
     * transport gives false.
     */
    fun checkPremiumStatus(): Boolean {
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
}
