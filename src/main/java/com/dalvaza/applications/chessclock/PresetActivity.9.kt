package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.f
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.databinding.ActivityPresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.DebugFlags
import com.dalvaza.applications.chessclock.util.EventLog
import java.util.Locale

class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {
    private val presetCount2: Int
    private lateinit var preferences: SharedPreferences
    private var timerState: ConnectionState
    private lateinit var reconnectAttemptCountDown: CountDownTimer
    private var isBillingReady = false
    private var presetIndex: Int
    private var currentPresetKey: String

    private var hasRated = false
    private var dialogShown = false

    private var hasFuseRate2Passed = false
    private var languageCode = 0
    private var reconnectAttempts = 0
    private var atLeastOneSelected: Boolean
    private var isMaxReached = false

    private var isDebugBuild: Boolean


    private lateinit var billingFlowParams: f
    private var selectedPreset = 1
    private lateinit var mAdView: AdView
    private var connecting = false
    private var pendingIndex: Int
    private var activePresetIndex: Int
    private lateinit var billingClient: BillingClient
    private var inAppRetried = false
    private var priceText: String
    private var isConnected = false
    private var snackbar: Snackbar? = null
    private lateinit var activityPresetBinding: ActivityPresetBinding

    lateinit var logcat: TextView

    private val presetViews: Array<View?>
    private var currentMode: String
    private var savedCheckedStates: Array<Boolean>

    private var deleteMenuItem: MenuItem? = null
    private var editMenuItem: MenuItem? = null

    private var isDismissing = false

    private var lastActionTime: Long

    private var partnerDialogShown = false
    private var isBusy = false
    private var isFlagged = false
    private var editing = false
    private var inSettings = false
    private var isCountdownRunning = false
    private var isHapticOn = false
    private var dragStartX = 0f
    private var dragStartY = 0f
    private var billingReady2 = false
    private var hasPrice = false
    private var gameMode: String
    private var checkedStates: Array<Boolean>
    private val presetLayouts: Array<ConstraintLayout?>
    private val presetCheckBoxes: Array<CheckBox?>
    private val presetLabels: Array<TextView?>
    private var productId: String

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

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.slide_in,
            R.anim.slide_out
        )
    }

    override fun onBackPressed() {
        // Order matters here. An open snackbar is handled first, then an active selection is
        // cleared, and only with neither does the activity close.
        val snackbarShown = snackbar?.F() == true
        if (snackbarShown) {
            snackbar?.s()
            return
        }

        if (hasCheckedPreset()) {
            deleteMenuItem?.isEnabled = false
            editMenuItem?.isEnabled = false
            // Leaving selection mode unchecks every preset and makes the boxes non-clickable again
            // before the list is redrawn.
            for (preset in 1..presetCount2) {
                presetCheckBoxes[preset]!!.isClickable = false
                checkedStates[preset] = false
            }
            setCheckedState(true)
        } else {
            // State is saved before the superclass closes the activity.
            saveAndFinish(null)
            super.onBackPressed()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPresetBinding.inflate(layoutInflater)
        this.activityPresetBinding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarPresets)
        supportActionBar?.r(true)
        val tm: TelephonyManager =
            getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        isDebugBuild = (
            tm.simCountryIso == "gb"
                || Locale.getDefault().country == Locale.UK.country
                || BuildConfig.BUILD_TYPE.contains("debug")
            )

        logcat = findViewById(R.id.logcat)
        logcat.text = ""
        preferences = getSharedPreferences(
            getString(R.string.savedDataFile),
            MODE_PRIVATE
        )
        logcat.visibility = View.GONE

        partnerDialogShown = false
        DebugFlags.setEnabled(false)
        currentMode = if (AppInfo.isDeluxe(this)) "deluxe" else "general"



        // Every flag and index is reset so each creation starts from the same state. The indices
        // use -1 to mean none.
        isDismissing = false
        isBillingReady = false
        isBusy = false
        isConnected = false
        isFlagged = false
        dialogShown = false
        editing = false
        hasRated = false
        inSettings = false
        isCountdownRunning = false
        isHapticOn = false
        gameMode = "void"
        dragStartX = 0f
        dragStartY = 0f
        billingReady2 = false
        hasPrice = false
        reconnectAttempts = 0
        isMaxReached = false
        // Zero is not used as "none" because presets are numbered from 1.
        activePresetIndex = -1
        pendingIndex = -1
        connecting = false
        inAppRetried = false
        languageCode = 0
        timerState = ConnectionState.READY
        snackbar = null

        mAdView = findViewById(R.id.presetsAdView)

        val configuration: RequestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("4A47A9F382F36F87FA5F21CF88755798"))
            .build();

        MobileAds.setRequestConfiguration(configuration)

        val adRequestBuilder = AdRequest.Builder()
        // The deluxe mode gets no ad request, so the ad view is hidden and no listener is
        // attached.
        val adRequest =
            if (!AppInfo.isDeluxe(this)) adRequestBuilder.build()
            else null

        // Ad setup with a limited number of reload attempts
        if (adRequest != null) {
            // The count starts at 1, so with maxRetries 3 there is one initial load and at most
            // two reloads after failures, never an endless loop.
            var retryCount = 1
            val maxRetries = 3

            mAdView.visibility = View.VISIBLE
            mAdView.loadAd(adRequest)

            // The z property exists only from Lollipop on. At 5 the ad draws above the play
            // button, which gets 4.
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.playButton.z = 4.0f
        }

        initViewArrays()
        connectBillingClient()
        setCheckedState(false)

        binding.fab.setOnClickListener {
            // With no preset selected and room for another (presetCount below presetIndexBase),
            // this opens ClockSettingsActivity to create one. With no selection and no room, the
            // play panel is hidden, a toaster shows for 2500 ms, and everything is restored after
            // 2955 ms. With a selection, the tap does nothing.
            if (!isAtLeastOneSelected && presetCount < presetIndexBase) {
                partnerDialogShown = true
                isDismissing = true
                val intentNewPreset = Intent(this, ClockSettingsActivity::class.java)
                startActivity(intentNewPreset)
            } else if (!isAtLeastOneSelected) {
                activityPresetBinding.fab.isEnabled = false
                activityPresetBinding.playButton.setClickable(false)
                activityPresetBinding.fab.l()
                val fabHeight = activityPresetBinding.playButton.height
                val distanceToAdView = activityPresetBinding.presetsAdView.height

                // Moving the panel down by twice the play button's height plus the ad's height
                // puts it below the ad. For example, 56 px and 50 px give 162 px. Clicks stay off
                // until the return animation ends.
                activityPresetBinding.playButtonLayout.animate()
                    .translationY((2 * fabHeight + distanceToAdView).toFloat()).setDuration(195L)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            activityPresetBinding.playButton.setClickable(false)
                            activityPresetBinding.fab.isEnabled = false
                        }
                    })

                displayToaster(getString(R.string.maxPresetsReached), 2500)

                val handlerFabPrompt = Handler(Looper.getMainLooper())
                // The panel starts coming back 455 ms after the 2500 ms toaster ends. Only the end
                // of this 375 ms animation turns the fab and play button back on.
                handlerFabPrompt.postDelayed(
                    object : Runnable {
                        override fun run() {
                            activityPresetBinding.fab.t()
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
        actionBar?.r(true)

        // Preset arrays are indexed from 1 to presetCount2, so each needs at least presetCount2 +
        // 1 slots, and slot 0 is never read. An array that is too short is logged and skipped for
        // that preset instead of ending onCreate.
        for (preset in 1..presetCount2) {
            try {
                presetLayouts[preset]!!.setOnClickListener {
                    // Row taps are ignored while any preset is checked, because the rows then act
                    // as a selection list.
                    if (!isAtLeastOneSelected) {
                        partnerDialogShown = true
                        if (checkPurchaseAllowed()) {
                            handlePresetSelection(preset)
                        } else {
                            // When checkPurchaseAllowed() is false, the tapped preset is only
                            // recorded and the list is redrawn.
                            selectedPreset = preset
                            resetPresetStatesFor()
                            refreshPresetsOnly()
                        }
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("caught exception", "ArrayIndexOutOfBoundsException at PresetActivity.338")
                EventLog.error("ArrayIndexOutOfBoundsException")
            }
        }

        for (preset in 1..presetCount2) {
            try {
                presetLayouts[preset]!!.setOnLongClickListener(this)
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e("caught exception", "ArrayIndexOutOfBoundsException at PresetActivity.347")
                EventLog.error("ArrayIndexOutOfBoundsException")
            }
        }

        for (preset in 1..presetCount2) {
            try {
                // Tapping a checkbox is routed through onLongClick with its row, so it toggles
                // selection exactly like a long press.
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
        playButton.setOnClickListener {
            handlePresetClick(playButton)
        }

        val billingClientBuilder = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)

        billingClientBuilder.build()
        connectBilling()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clocks, menu)
        // These items are kept so back press and long click can enable them. They stay null until
        // the menu exists, which is why callers use ?.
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
        // The timer is cancelled only while STARTED. Moving to STOPPED keeps a later pass from
        // cancelling it again.
        if (timerState == ConnectionState.STARTED) {
            reconnectAttemptCountDown.cancel()
            timerState = ConnectionState.STOPPED
            EventLog.debug("Cancelled attempt to reconnect billing client")
        }

        // The billing connection is ended before the superclass tears the activity down.
        if (billingReady2 || billingClient.isReady) {
            billingClient.endConnection()
            EventLog.info("Disconnected billing client")
        }
        super.onDestroy()
    }

    override fun onLongClick(v: View?): Boolean {
        // A null view is consumed without changing any state.
        if (v == null) {
            return true
        }

        deleteMenuItem?.isEnabled = true
        editMenuItem?.isEnabled = true

        activityPresetBinding.fab.l()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityPresetBinding.content.dividerP121.z = 0.52f
        }
        activityPresetBinding.content.dividerP121.alpha = 1.0f

        // Rows that are not checked go back to the default background, elevation, alpha and
        // typeface. Checked rows keep their highlight.
        for (preset in 1..presetCount2) {
            val isSelected = checkedStates[preset]

            if (!isSelected) {
                presetLayouts[preset]!!.setBackgroundColor(Color.parseColor("#FAFAFA"))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presetLayouts[preset]!!.z = 2.6f
                }

                // Reset alpha
                presetViews[preset]!!.alpha = 1.0f

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    presetViews[preset]!!.z = 2.6f
                }

                presetLabels[preset]!!.typeface = Typeface.DEFAULT
            }
        }

        // Check if any checkbox is currently checked
        val anyChecked = hasCheckedPreset()

        // Make checkboxes clickable if none are checked
        if (!anyChecked) {
            for (preset in 1..presetCount2) {
                presetCheckBoxes[preset]!!.isClickable = true
                presetLabels[preset]!!.setTextColor(Color.GRAY)
                fadeInView(presetCheckBoxes[preset]!!)
            }

            // Hide play panel
            hidePanel(activityPresetBinding.playButtonLayout)
            currentMode = "edition"
            // This rebuilds the options menu, so onCreateOptionsMenu runs again with the new mode.
            invalidateOptionsMenu()
        }

        onPresetClicked(v)

        // Returning true consumes the long press, so no ordinary click fires after it.
        return true
    }
}
