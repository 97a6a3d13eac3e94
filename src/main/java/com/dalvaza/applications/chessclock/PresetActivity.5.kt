package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.EventLog

/** Activity class for preset configurations */
class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

  /*
   * Play button layout positions used to scale the duration
   * of a reversed slide animation.
   */
  private var playLayoutInterruptedY = 0f
  private var playLayoutRestY = 0f

  private var hasPrice = false
  private var hideWasInterrupted = false
  private var reconnectAttempts = 0
  private var showWasInterrupted = false
  private var reconnectDelay: Long = 0
  private var isHidingPlayLayout = false
  private var isShowingPlayLayout = false
  private var snackbar: Snackbar? = null
  private lateinit var reconnectTimer: CountDownTimer
  private var connecting = false
  private var presetIndex = 0
  private lateinit var mAdView: AdView
  private lateinit var activityPresetBinding: PresetBinding
  private lateinit var sharedPreferences: SharedPreferences
  private var atLeastOneSelected = false
  private var deleteMenuItem: MenuItem? = null
  private var isMoreOptions = false
  private var partnerDialogShown = false
  private var isPresetDragged = false
  private lateinit var billingClient: BillingClient
  private var billingReady = false

  private var presetCount = 6
  private val maxPresetCount = 12

  private lateinit var pendingFlags: Array<Boolean>
  private lateinit var activeSlots: Array<Boolean>
  /**
   * Sized maxPresetCount + 1 so presets are addressed 1..maxPresetCount directly; the loops here
   * never touch index 0.
   */
  private val presetStates = arrayOfNulls<Boolean>(maxPresetCount + 1)
  private lateinit var flags: Array<Boolean>
  private lateinit var boxStates: Array<Boolean>
  private val presetLayouts = arrayOfNulls<ConstraintLayout>(maxPresetCount + 1)
  private val presetViews = arrayOfNulls<View>(maxPresetCount + 1)
  private val presetCheckBoxes = arrayOfNulls<CheckBox>(maxPresetCount + 1)
  private val presetLabels = arrayOfNulls<TextView>(maxPresetCount + 1)
  private val presetTitles = arrayOfNulls<String>(maxPresetCount + 1)

  private var periodMs: Long = 0
  private var extraTimeMs: Long = 0
  private var presetName: String? = null
  private var purchaseToken: String? = null
  private var billingResponseCode = 0
  private var lastActionTime: Long = 0
  private var lastMoveTime: Long = 0
  private lateinit var timerState: ConnectionState

  enum class BillingState {
    CLIENT_DISCONNECTED, CLIENT_CONNECTED, PRICE_MAINTAINED, PURCHASE_REQUESTED, PURCHASED, DELIVERED, CONSUMED
  }

  enum class ConnectionState {
    READY, STARTED, STOPPED, EXPIRED
  }

  private fun hidePlayButtonLayout(view: View) {
    activityPresetBinding.fab.hide()
    isHidingPlayLayout = true
    // A show slide still running is cancelled and its current Y kept, so the hide can start from
    // there with a shortened duration.
    if (isShowingPlayLayout) {
      activityPresetBinding.playButtonLayout.animate().cancel()
      showWasInterrupted = true
      isShowingPlayLayout = false
      playLayoutInterruptedY = activityPresetBinding.playButtonLayout.y
    }
    // Disabled at once so the button cannot be tapped while sliding out.
    activityPresetBinding.playButton.isClickable = false
    // Rest Y is recorded only while no interrupted position is stored, so it is not taken from a
    // layout caught mid-slide.
    if (playLayoutInterruptedY == 0f)
      playLayoutRestY = activityPresetBinding.playButtonLayout.y

    // Scale the duration to the remaining distance when reversing an interrupted slide.
    var duration = 375L
    if (showWasInterrupted)
      // Remaining distance over full height, e.g. height 200, rest Y 1000, stopped at Y 1100: (200
      // - 1100 + 1000) / 200 * 375 = 187 ms.
      duration = ((activityPresetBinding.playButtonLayout.height - playLayoutInterruptedY + playLayoutRestY) /
          activityPresetBinding.playButtonLayout.height * 375L).toLong()

    // Mark the play layout as animating.
    activeSlots[maxPresetCount + 1] = true
    view.animate().translationY(view.height.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activeSlots[maxPresetCount + 1] = false
        view.visibility = View.GONE
        isHidingPlayLayout = false
        showWasInterrupted = false
        activityPresetBinding.fab.hide()
      }
    })
  }

  private fun showPlayButtonLayout(view: View) {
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
      // Distance still to climb over full height, e.g. stopped at Y 1150, rest Y 1000, height 200:
      // 150 / 200 * 375 = 281 ms.
      duration = ((playLayoutInterruptedY - playLayoutRestY) /
          activityPresetBinding.playButtonLayout.height * 375L).toLong()

    // Mark the play layout as animating.
    activeSlots[maxPresetCount + 1] = true
    // translationZ exists only from API 21, so older devices animate Y alone.
    if (Build.VERSION.SDK_INT >= 21) {
      view.animate().translationZ(2.6f).translationY(0f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          activeSlots[maxPresetCount + 1] = false
          // The play button and fab come back only if no drag, dialog or more-options state began
          // during the slide.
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
          activeSlots[maxPresetCount + 1] = false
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

  private fun showToaster(message: String, delay: Long) {
    activityPresetBinding.presetToasterView.textSize = getToasterTextSize()
    activityPresetBinding.presetToasterView.text = message
    activityPresetBinding.presetToasterView.alpha = 0f
    activityPresetBinding.toasterPad.visibility = View.VISIBLE
    // Fades in over 375 ms, holds for delay, then fades out over 375 ms; with 2225 ms the toaster
    // is up about 2975 ms.
    activityPresetBinding.presetToasterView.animate().alpha(1f).setDuration(375L).setListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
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

  @SuppressLint("InflateParams")
  private fun confirmDeletePresets() {
    var keepCount = 0
    for (i in 1..presetCount step +1)
      if (!presetCheckBoxes[i]!!.isChecked)
        keepCount++

    if (keepCount == 0) {
      deleteMenuItem?.isCheckable = false
      atLeastOneSelected = false
      showToaster(getString(R.string.keep1Preset), TOASTER_DURATION_SHORT)
      android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
        deleteMenuItem?.isCheckable = true
      }, TOASTER_DURATION_SHORT)

      return
    }

    // Example: 6 presets with 4 unchecked gives 2, which picks the plural title and message.
    val deleteCount = presetCount - keepCount

    val title = getString(if (deleteCount > 1) R.string.deletePresets else R.string.deletePreset)
    val message = getString(if (deleteCount > 1) R.string.deletePresets_confirm else R.string.deletePreset_confirm)

    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)

    builder.setPositiveButton(R.string.YES) { _, _ ->
      for (i in 1..maxPresetCount step +1) {
        presetLayouts[i]!!.isEnabled = false
        presetCheckBoxes[i]!!.isEnabled = false
      }
      deleteMenuItem?.isEnabled = false
      selectAllMenuItem?.isEnabled = false
      pendingFlags = Array(13) { false }
      for (i in 1..presetCount step +1)
        if (presetCheckBoxes[i]!!.isChecked) {
          flags[i] = false
          boxStates[i] = true
        }
      removePresetAt(keepCount)
    }

    builder.setNegativeButton(R.string.CANCEL) { dialog, _ -> dialog.dismiss() }

    builder.setOnDismissListener {
      // Cleared on any dismissal; the play layout reads it before re-enabling its button.
      partnerDialogShown = false
    }

    builder.create().show()
  }

  private fun retryBillingConnection() {
    connecting = true
    reconnectAttempts++
    if (reconnectAttempts > 3 && presetIndex != PRESET_INDEX_DEFAULT) {
      EventLog.d("Gave up trying to reconnect with billing client")
      connecting = false
      return
    }

    // Linear back-off: attempt 1 waits 1000 ms, attempt 2 waits 2000 ms, attempt 3 waits 3000 ms.
    reconnectDelay = reconnectAttempts * 1000L
    timerState = ConnectionState.READY

    class RetryTask : CountDownTimer(reconnectDelay, 200L) {
      override fun onFinish() {
        forwardPrimaryMessage("#" + billingResponseCode)
        timerState = ConnectionState.EXPIRED
      }
      /**
       * Polled every 200 ms; a switch to the default index stops the wait early and resets the
       * attempt count.
       */
      override fun onTick(millisUntilFinished: Long) {
        if (presetIndex == PRESET_INDEX_DEFAULT) {
          reconnectTimer.cancel()
          timerState = ConnectionState.STOPPED
          reconnectAttempts = 0
          forwardPrimaryMessage("#" + billingResponseCode + " Forced")
        } else
          lastMoveTime = millisUntilFinished
      }
    }

    reconnectTimer = RetryTask().start()
    timerState = ConnectionState.STARTED
  }

  private fun getToasterTextSize(): Float {
    val displayMetrics = resources.displayMetrics
    // Pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp, so the tiny size.
    val widthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()

    return if (widthDp in 0..479)
      TEXT_SIZE_TINY
    else if (widthDp in 480..639)
      TEXT_SIZE_SMALL
    else
      TEXT_SIZE_NORMAL
  }

  /**
   * Only the first three states ever come from this getter; a known price ranks above a plain
   * connection.
   */
  private val billingState: BillingState
    get() = if (billingClient.isReady() && billingReady && hasPrice)
      BillingState.PRICE_MAINTAINED
    else if (billingClient.isReady() && billingReady)
      BillingState.CLIENT_CONNECTED
    else
      BillingState.CLIENT_DISCONNECTED

  companion object {

    private const val PRESET_INDEX_DEFAULT = -1

    private const val TEXT_SIZE_TINY = 16f

    private const val TEXT_SIZE_SMALL = 18f

    private const val TEXT_SIZE_NORMAL = 20f

    private const val TOASTER_DURATION_SHORT: Long = 2225L
  }

}
