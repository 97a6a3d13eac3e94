package com.dalvaza.applications.chessclock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.c_2
import com.android.billingclient.api.f
import com.dalvaza.applications.chessclock.binding.PresetBinding
import com.dalvaza.applications.chessclock.util.AppInfo
import com.dalvaza.applications.chessclock.util.EventLog

/**
 * Presets are kept in parallel arrays indexed from 1 to maxPresets, so slot 0 is unused.
 * viewAnimating also uses slot maxPresets + 1 for the divider below the list.
 */
class PresetActivity : AppCompatActivity(), View.OnLongClickListener, PurchasesUpdatedListener {

    private var isFlagged = false
    private var hasRated = false
    private var inSettings = false
    private lateinit var activityPresetBinding: PresetBinding
    private var selectionPending = false
    private var menuEdit: MenuItem? = null
    private var menuDelete: MenuItem? = null
    private var editModeActive = false
    private var deleteModeActive = false
    private var billingClient: c_2? = null
    private var purchaseItem: f? = null
    private var billingReady = false
    /**
     * Selection is 1-based, matching the preset arrays; only slots 1..presetCount are shown.
     */
    private var selectedPreset = 1
    private var presetCount = 6
    private val maxPresets: Int
    private var viewAnimating: Array<Boolean?>
    private var layoutAnimating: Array<Boolean?>
    private var checked: Array<Boolean>
    /**
     * anyPresetChecked reads checked[1] to checked[12], so this array needs at least 13 entries.
     */
    private var presetStates: Array<Boolean?>
    private var presetVisible: Array<Boolean?>
    private val presetLayouts: Array<ConstraintLayout?>
    private val presetViews: Array<View?>
    private val presetCheckBoxes: Array<CheckBox?>
    private val presetTitles: Array<TextView?>
    private val presetIcons: Array<ImageView?>
    private val presetTypes: Array<String>
    private val presetNames: Array<String?>
    private lateinit var selectedKey: String
    private lateinit var menuMode: String
    private var pendingRefresh = false
    private var billingState: BillingState

    enum class BillingState {
        CLIENT_DISCONNECTED,
        CLIENT_CONNECTED,
        PRICE_MAINTAINED,
        PURCHASE_REQUESTED,
        PURCHASED,
        DELIVERED,
        CONSUMED
    }

    // Whether any of the preset checkboxes is ticked
    private fun anyPresetChecked() = checked[1] || checked[2] || checked[3]
            || checked[4] || checked[5] || checked[6]
            || checked[7] || checked[8] || checked[9]
            || checked[10] || checked[11] || checked[12]


    /**
     * choice is a string resource id; ids other than these two are ignored.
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
     * Moves a row up by rowShift rows of (row height + divider height). For example, with a 120 px
     * row, a 2 px divider and rowShift 2, it moves -244 px. The divider below the list moves by
     * dividerShift rows the same way.
     */
    private fun slidePresetsUp(index: Int, rowShift: Int, dividerShift: Int, skipDividerFlag: Boolean) {
        val layout = presetLayouts[index]!!
        val view = presetViews[index]!!
        // The following view moves with this row only when it exists within presetCount and is
        // currently visible.
        val nextView: View? = if (index < presetCount) {
            val j = index + 1
            if (presetVisible[j]!!)
                presetViews[j]!!
            else null
        } else {
            null
        }
        val divider = activityPresetBinding.content.dividerP121
        // These flags are set before animating and cleared in each onAnimationEnd, so other code
        // can tell a slide is still running.
        layoutAnimating[index] = true
        viewAnimating[index] = true
        if (nextView != null) viewAnimating[index + 1] = true

        layout.animate()
            .translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.content.dividerP1.height) * rowShift)
            .setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    layoutAnimating[index] = false
                }
            })

        view.animate()
            .translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.content.dividerP1.height) * rowShift)
            .setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[index] = false
                }
            })

        nextView?.animate()
            ?.translationY(-1f *
                    (layout.height.toFloat() + activityPresetBinding.content.dividerP1.height) * rowShift)
            ?.setDuration(375L)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[index + 1] = false
                }
            })

        // The divider flag is set only when sliding the last shown preset, but the divider's end
        // listener always clears it.
        if (index == presetCount && !skipDividerFlag) {
            viewAnimating[maxPresets + 1] = true
        }

        divider.animate().translationY(-1f *
                (layout.height.toFloat() + activityPresetBinding.content.dividerP1.height)
                * dividerShift).setDuration(375L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewAnimating[maxPresets + 1] = false
                }
            })
    }

    /**
     * Restyles the selection without resetting checkboxes, positions or visibility.
     */
    private fun refreshPresetList() {
        updatePresetList(false, false)
    }

    private fun updatePresetList(fullReset: Boolean, showPlayPanel: Boolean) {

        @ColorInt val selectedColor =
            Color.parseColor(getString(R.string.selectedPreset_color))

        @ColorInt val primaryDarkColor =
            Color.parseColor(getString(R.string.primaryDark_color))

        // Reset checkboxes, positions and labels of all presets
        if (fullReset) {

            // When showPlayPanel is true, fadeOutView is called with it before each box is
            // cleared. checked[i] is kept in step with the box state.
            for (i in 1..maxPresets) {
                val chkbox = presetCheckBoxes[i]!!
                fadeOutView(chkbox, showPlayPanel)
                chkbox.isChecked = false
                // Skips the checkbox transition so the box shows unchecked at once.
                chkbox.jumpDrawablesToCurrentState()
                checked[i] = false
            }

            // The menu is rebuilt so it reflects the mode chosen here.
            menuMode = if (AppInfo.isDeluxe(this)) "deluxe" else "general"
            invalidateOptionsMenu()

            for (i in 1..maxPresets) {
                val relativeLayout = presetLayouts[i]!!
                val layout = presetViews[i]!!

                // The Z property exists only from API 21, so elevation is skipped on older
                // devices.
                if (Build.VERSION.SDK_INT >= 21) {
                    layout.setZ(2.6f)
                    relativeLayout.setZ(2.6f)
                }
                relativeLayout.setAlpha(1f)
                layout.setAlpha(1f)
                layout.translationY = 0f
                relativeLayout.translationY = 0f

                val label = buildPresetLabel(presetNames[i]!!, i)
                presetTitles[i]!!.text = label

                // Rows beyond presetCount are GONE, so they take no space in the list.
                if (i in 1..presetCount) {
                    layout.visibility = View.VISIBLE
                    relativeLayout.visibility = View.VISIBLE
                } else {
                    layout.visibility = View.GONE
                    relativeLayout.visibility = View.GONE
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.content.dividerP121.setZ(2.6f)
            }

            // The divider stays VISIBLE at near-zero alpha; this reset does not hide it.
            activityPresetBinding.content.dividerP121.setAlpha(0.01f)
            activityPresetBinding.content.dividerP121.translationY = 0f
            activityPresetBinding.content.dividerP121.visibility = View.VISIBLE
            // This runs after the loop and overrides the VISIBLE set there for view 1.
            presetViews[1]!!.visibility = View.GONE

            for (i in 1..maxPresets) {
                presetLayouts[i]!!.isEnabled = true
                presetCheckBoxes[i]!!.isEnabled = true
            }
            menuDelete?.isEnabled = true
            menuEdit?.isEnabled = true

            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.content.scrollTextView.setZ(1.3f)
            }

            if (showPlayPanel) {
                showPanel(activityPresetBinding.playButtonLayout)
            }
            inSettings = false
        }
        // Alpha is reset on every row first, so only the selected row keeps a reduced alpha below.
        for (i in 1..maxPresets)
            presetViews[i]!!.setAlpha(1f)

        for (i in 1..presetCount) {
            if (i == selectedPreset) {
                val layout = presetViews[i]!!
                // The first preset is dimmed less (0.35) than any other selected preset (0.2).
                if (i == 1) {
                    layout.setAlpha(0.35f)
                } else {
                    layout.setAlpha(0.2f)
                }

                val relLayout = presetLayouts[i]!!
                relLayout.setBackgroundColor(selectedColor)

                if (Build.VERSION.SDK_INT >= 21) {
                    // The selected row's layout drops behind its view and the other rows, which
                    // all sit at 2.6.
                    relLayout.setZ(0.65f)
                    layout.setZ(2.6f)
                }

                val tvTitle = presetTitles[i]!!
                tvTitle.setTextColor(primaryDarkColor)
                tvTitle.setTypeface(activityPresetBinding.content.textViewPreset1.typeface, Typeface.BOLD)

                val imgIcon = presetIcons[i]!!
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
                    presetViews[i]!!.setZ(2.6f)
                }
                presetViews[i]!!.setAlpha(1f)

                presetTitles[i]!!.setTextColor(primaryDarkColor)
                presetTitles[i]!!.setTypeface(Typeface.DEFAULT)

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

        // The divider under the list is emphasised only when the last shown preset is selected.
        if (selectedPreset == presetCount) {
            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.content.dividerP121.setZ(0.325f)
            }
            activityPresetBinding.content.dividerP121.setAlpha(0.5f)
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                activityPresetBinding.content.dividerP121.setZ(2.6f)
            }
            activityPresetBinding.content.dividerP121.setAlpha(0.01f)
        }

        // This is a one-shot scroll to the selected row; the flag is cleared so later refreshes do
        // not scroll again.
        if (isFlagged) {
            ObjectAnimator.ofInt(activityPresetBinding.content.scrollView, "scrollY",
                presetViews[selectedPreset]!!.top
            ).setDuration(400).start()
            isFlagged = false
        }

        // Rows and the play button are disabled before the entry animation; the flag is then
        // cleared so this runs once.
        if (hasRated) {
            for (i in 1..presetCount) {
                val relLayout = presetLayouts[i]!!
                relLayout.isEnabled = false
            }
            activityPresetBinding.playButton.setClickable(false)
            animatePresetsIn()

            ObjectAnimator.ofInt(activityPresetBinding.content.scrollView, "scrollY",
                presetViews[selectedPreset]!!.top
            ).setDuration(400).start()

            hasRated = false
        }

        // A refresh always ends any pending selection, whether or not a full reset ran.
        selectionPending = false
    }

    /** goTo application settings */
    private fun openAppSettings() {
        // Opens the system list of installed applications rather than this app's own settings
        // page.
        val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        startActivity(intent)
    }

    //--------------------------------------------------------------------------
    // B I L L I N G
    //--------------------------------------------------------------------------


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    // 0 = OK
    if (billingResult.responseCode == 0) {

        // Only a PURCHASE_REQUESTED state advances to PURCHASED; other states stay as they are,
        // but every returned purchase is still handled.
        if (purchases != null) {

            if (billingState == BillingState.PURCHASE_REQUESTED)
                    billingState = BillingState.PURCHASED

            for (purchase in purchases) {
                EventLog.info("Purchase successful: ${purchase.c()}")
                handlePurchase(purchase)

            }
        } else {
            // A null list with an OK code changes no state.
            EventLog.debug("Purchase list is null")
        }

    } else {
        // On any non-OK code, the state is replaced by whatever getBillingState() returns after
        // the response is handled.
        billingState = when (billingResult.responseCode) {

            // 1 = USER_CANCELED
            1 -> {

                EventLog.info("$billingState cancelled: USER_CANCELED")
                val message = getString(R.string.purchase_cancelled_USER_CANCELLED)
                // On cancellation the user sees a toast for 3.5 seconds, and no purchase is
                // handled.
                showToaster(message, 3500L)
                getBillingState()


            } else -> {
                // This receives the state as it was before the reassignment above.
                handleBillingResponse(billingResult, billingState)
                getBillingState()
            }
        }
    }
    }




}
