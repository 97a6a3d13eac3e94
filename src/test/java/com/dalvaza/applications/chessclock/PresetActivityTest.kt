/*
 * Exercises the presets screen under Robolectric: the list built from stored signatures, playing,
 * selection mode with edit and delete, the options menu intents, the rating prompts shown on
 * return from stats, and the billing and ads paths. State is seeded in the saved preferences
 * before startPresets() builds the screen. Results are read from those preferences, from labels
 * and icons found by numbered ids, from the toolbar menu, and from the dialogs, snackbar, toaster
 * and intents Robolectric records. The @After hook empties the test products and purchases added
 * to BillingClient, so no test sees another's.
 */
package com.dalvaza.applications.chessclock

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dalvaza.applications.chessclock.util.AppInfo
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PresetActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun emptyStore() = BillingClient.clearTestItems()

    /**
     * Gives the drawable resource row i's icon was created from, e.g. R.drawable.bullet for the
     * Bullet row.
     */
    private fun PresetActivity.icon(i: Int) = shadowOf((view("preset#Image", i) as ImageView).drawable).createdFromResId
    private fun PresetActivity.menu(id: Int) = onOptionsItemSelected(RoboMenuItem(id))
    /**
     * Idles first so menu visibility changes the screen posted have landed. Returns the ids of
     * visible items in menu order.
     */
    private fun PresetActivity.visibleItems(): List<Int> {
        idle()
        val menu = findViewById<Toolbar>(R.id.toolbarPresets).menu
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
    }
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    /**
     * Clicks the button, then runs whatever the click posted.
     */
    private fun AlertDialog.click(which: Int) { getButton(which).performClick(); idle() }

    @Test
    fun startShowsTheSixDefaultPresetsLabelledFromTheirSignatures() {
        val activity = startPresets().get()

        // The default list has six presets. Row 6 is FIDE with three stages, each shown as its
        // move count in brackets and then its time, with (∞) for the last stage.
        assertEquals(6, activity.shownRows())
        assertEquals("Blitz | No increment\n5m vs 5m", activity.label(1))
        assertEquals("Rapid | Fischer 10s\n10m vs 10m", activity.label(2))
        assertEquals("Bullet | Fischer 1s\n2m vs 2m", activity.label(4))
        assertEquals("FIDE | Fischer 30s\n(40)1h40m  (20)50m  (∞)15m", activity.label(6))
        // Each category has its own icon: Blitz a lightning bolt, Bullet a bullet, Hourglass an
        // hourglass and FIDE a knight.
        assertEquals(R.drawable.lightning_bolt, activity.icon(1))
        assertEquals(R.drawable.bullet, activity.icon(4))
        assertEquals(R.drawable.hourglass, activity.icon(5))
        assertEquals(R.drawable.knight, activity.icon(6))
    }

    @Test
    fun labelCategoriesFollowTheLongerTimeAndTheIncrement() {
        // Signatures read mode-time1-time2-increment type-increment-stage 1 moves-stage 2
        // moves-stage 1 time-stage 2 time-stage 3 time, with times in ms. These overwrite presets
        // 1 to 5.
        saved.edit()
            .putString("KEY_CLOCK_SIGNATURE_PRESET_1", "classic-3600000-60000-delay-0-40-20-6000000-3000000-900000-")
            .putString("KEY_CLOCK_SIGNATURE_PRESET_2", "classic-300000-180000-bronstein-90000-40-20-6000000-3000000-900000-")
            .putString("KEY_CLOCK_SIGNATURE_PRESET_3", "classic-60000-60000-delay-2000-40-20-6000000-3000000-900000-")
            .putString("KEY_CLOCK_SIGNATURE_PRESET_4", "fide-0-0-fisher-0-100-20-3661000-3000000-900000-")
            .putString("KEY_CLOCK_SIGNATURE_PRESET_5", "fide-0-0-fisher-0-40-100-0-1800000-900000-")
            .apply()

        val activity = startPresets().get()

        // 1h against 1m is Standard: the longer time, 3600000 ms, sets the category.
        assertEquals("Standard | No increment\n1h vs 1m", activity.label(1))
        assertEquals(R.drawable.standard, activity.icon(1))
        // 5m vs 5m alone is Blitz (default row 1), yet 5m vs 3m with a 90000 ms Bronstein
        // increment counts as Standard. 90000 ms prints as 1m30s.
        assertEquals("Standard | Bronstein 1m30s\n5m vs 3m", activity.label(2))
        // 1m each with a 2s delay stays Bullet.
        assertEquals("Bullet | Delay 2s\n1m vs 1m", activity.label(3))
        // Stage 1 moves of 100 show as (∞) and end the list, so only 3661000 ms is printed, as
        // 1h1m1s. A Fischer increment of 0 reads No increment.
        assertEquals("FIDE | No increment\n(∞)1h1m1s", activity.label(4))
        // Here stage 2 has the 100 moves, so it becomes the (∞) stage and stage 3 is dropped. A
        // stage time of 0 prints as 0s.
        assertEquals("FIDE | No increment\n(40)0s  (∞)30m", activity.label(5))
    }

    @Test
    fun playStoresTheTappedPresetAndCloses() {
        val activity = startPresets().get()

        // A plain tap selects preset 2 without entering selection mode. Play then copies each
        // field of its signature into its own KEY_ entry and finishes the screen.
        activity.view("preset#", 2).performClick()
        activity.findViewById<View>(R.id.playButton).performClick()

        assertEquals("classic", saved.getString("KEY_MODE", null))
        assertEquals(600000L, saved.getLong("KEY_TIMER_PLAYER1_IN_MILLISECONDS", 0))
        assertEquals(600000L, saved.getLong("KEY_TIMER_PLAYER2_IN_MILLISECONDS", 0))
        assertEquals("fisher", saved.getString("KEY_INCREMENT_TYPE", null))
        assertEquals(10000L, saved.getLong("KEY_INCREMENT_IN_MILLISECONDS", 0))
        assertEquals(40, saved.getInt("KEY_STAGE1_MOVES", 0))
        assertEquals(20, saved.getInt("KEY_STAGE2_MOVES", 0))
        assertEquals(6000000L, saved.getLong("KEY_STAGE1_TIME_IN_MILLISECONDS", 0))
        assertEquals(3000000L, saved.getLong("KEY_STAGE2_TIME_IN_MILLISECONDS", 0))
        assertEquals(900000L, saved.getLong("KEY_STAGE3_TIME_IN_MILLISECONDS", 0))
        // KEY_PRESET records which row was played.
        assertEquals(2, saved.getInt("KEY_PRESET", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun longPressEntersSelectionModeAndUpOrBackLeaveIt() {
        val activity = startPresets().get()
        val general = activity.visibleItems()

        activity.view("preset#", 2).performLongClick()
        // With one row checked, both Edit and Delete show; checking a second row leaves only
        // Delete.
        assertEquals(listOf(R.id.edit, R.id.delete), activity.visibleItems())
        activity.view("checkBoxPreset#", 3).performClick()
        assertEquals(listOf(R.id.delete), activity.visibleItems())

        // Home leaves selection mode and restores the starting menu without closing the screen.
        // Back does the same, and only a Back outside selection mode finishes it.
        activity.menu(android.R.id.home)
        assertEquals(general, activity.visibleItems())
        assertFalse(activity.isFinishing)

        activity.view("preset#", 1).performLongClick()
        activity.onBackPressed()
        assertEquals(general, activity.visibleItems())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingCheckedPresetsRenumbersTheRestAndKeepsThemAfterARestart() {
        val activity = startPresets().get()
        activity.view("preset#", 2).performLongClick()
        // A long press while already selecting adds preset 3 to the checked rows.
        activity.view("preset#", 3).performLongClick()

        activity.menu(R.id.delete)
        latestDialog().click(AlertDialog.BUTTON_POSITIVE)
        // idle(2000) runs the deletion's delayed work, and a fresh screen is then built to show
        // what was saved.
        idle(2000)

        val restarted = startPresets().get()
        // Rows 2 and 3 are gone, and rows 4 to 6 move up to become rows 2 to 4.
        assertEquals(4, restarted.shownRows())
        assertEquals("Blitz | No increment\n5m vs 5m", restarted.label(1))
        assertEquals("Bullet | Fischer 1s\n2m vs 2m", restarted.label(2))
        assertEquals("Hourglass | No increment\n5m vs 5m", restarted.label(3))
        assertEquals("FIDE | Fischer 30s\n(40)1h40m  (20)50m  (∞)15m", restarted.label(4))
    }

    @Test
    fun deletingEveryPresetIsRefusedWithTheKeepOneToaster() {
        val activity = startPresets().get()
        activity.view("preset#", 1).performLongClick()
        for (i in 2..6) activity.view("checkBoxPreset#", i).performClick()
        // Keeping the latest dialog from before lets the test prove no confirmation dialog opened.
        val dialogsBefore = ShadowAlertDialog.getLatestAlertDialog()

        activity.menu(R.id.delete)

        assertEquals(app.getString(R.string.keep1Preset), activity.findViewById<TextView>(R.id.presetToasterView).text)
        assertEquals(dialogsBefore, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(6, activity.shownRows())
    }

    @Test
    fun optionsMenuItemsOpenTheirScreensAndIntents() {
        val controller = startPresets()
        val activity = controller.get()
        // Each item is checked through the intent it started; pause and resume bring the screen
        // back to the front before the next item.
        fun opened(id: Int): Intent {
            activity.menu(id)
            val intent = shadowOf(activity).nextStartedActivity
            controller.pause().resume()
            idle()
            return intent
        }

        assertEquals(GeneralSettingsActivity::class.java.name, opened(R.id.settings).component!!.className)
        assertEquals(StatsTabActivity::class.java.name, opened(R.id.stats).component!!.className)
        assertEquals(app.getString(R.string.app_link), opened(R.id.rate).dataString)
        assertEquals(app.getString(R.string.app_link), opened(R.id.share).getStringExtra(Intent.EXTRA_TEXT))
        // Feedback starts a chooser whose EXTRA_INTENT is the mail: addressed to admin_contact,
        // with the device name in its text.
        val feedback = opened(R.id.feedback).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.admin_contact), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT)!!.contains(AppInfo.getDeviceName()))

        // Under the default locale the partner item stays hidden.
        assertFalse(R.id.partner in activity.visibleItems())
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun inTheUkTheVisiblePartnerItemOpensTheDialogThatVisitsInstagram() {
        val activity = startPresets().get()
        assertTrue(R.id.partner in activity.visibleItems())

        // With the en-rGB qualifier the partner item is visible. performIdentifierAction sends it
        // through the menu just as a tap would.
        activity.findViewById<Toolbar>(R.id.toolbarPresets).menu.performIdentifierAction(R.id.partner, 0)
        idle()
        assertTrue(latestDialog().isShowing)
        latestDialog().click(AlertDialog.BUTTON_POSITIVE)

        val visit = shadowOf(activity).nextStartedActivity
        // Confirming the dialog opens the partner's profile, a URI built from partner1_instagram.
        assertEquals("http://instagram.com/_u/" + app.getString(R.string.partner1_instagram), visit.dataString)
    }

    /**
     * Seeds the move counter and the given flags, opens stats and comes back. Returns the dialog
     * shown on return, or null when the latest dialog is still the one from before.
     */
    private fun returnFromStats(counter: Int, vararg passed: String): AlertDialog? {
        val editor = saved.edit().putInt("COUNTER_ALL_MOVES_MOD", counter)
        passed.forEach { editor.putBoolean(it, true) }
        editor.apply()
        val controller = startPresets()
        val before = ShadowAlertDialog.getLatestAlertDialog()
        controller.get().menu(R.id.stats)
        controller.pause().resume()
        idle()
        return (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it != before }
    }

    @Test
    fun comingBackFromStatsAfterSixtyMovesAsksForARating() {
        val dialog = returnFromStats(60)!!
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.ratingFilter_title), shadowOf(dialog).title)
    }

    @Test
    fun ratingTiersFollowTheMoveCounterAndTheAnsweredPrompts() {
        // The threshold depends on which prompts were answered: with none it is 60 moves,
        // FUSE_RATE_1 raises it to 240, and FUSE_RATE_1 plus 2 raise it to 600. FUSE_RATE_3 or
        // KEY_RATED stop the prompt, so e.g. 239 with FUSE_RATE_1 gives no dialog.
        assertNull(returnFromStats(59))
        assertNull(returnFromStats(239, "FUSE_RATE_1"))
        assertTrue(returnFromStats(240, "FUSE_RATE_1")!!.isShowing)
        assertNull(returnFromStats(599, "FUSE_RATE_1", "FUSE_RATE_2"))
        assertTrue(returnFromStats(600, "FUSE_RATE_1", "FUSE_RATE_2")!!.isShowing)
        assertNull(returnFromStats(600, "FUSE_RATE_1", "FUSE_RATE_2", "FUSE_RATE_3"))
        assertNull(returnFromStats(600, "KEY_RATED"))
    }

    /**
     * Answers the 60-move filter dialog with this many stars and returns the dialog that follows
     * it.
     */
    private fun rate(stars: Float): AlertDialog {
        val filter = returnFromStats(60)!!
        filter.findViewById<RatingBar>(R.id.ratingBar).rating = stars
        filter.click(AlertDialog.BUTTON_POSITIVE)
        return latestDialog()
    }

    @Test
    fun fiveStarsLeadToTheStoreAndFewerToTheFeedbackMail() {
        // Five stars lead to a further dialog whose positive button opens app_link and sets both
        // KEY_RATED and FUSE_RATE_1.
        val rateNow = rate(5f)
        rateNow.click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.app_link), shadowOf(app).nextStartedActivity.dataString)
        assertTrue(saved.getBoolean("KEY_RATED", false))
        assertTrue(saved.getBoolean("FUSE_RATE_1", false))

        // Clearing the store resets the flags so the filter dialog can show again.
        saved.edit().clear().apply()
        val feedback = rate(3f)
        assertEquals(app.getString(R.string.badRating3and4starsMessage),
            feedback.findViewById<TextView>(R.id.badRatingMessageTV).text)
        feedback.click(AlertDialog.BUTTON_POSITIVE)
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The three stars end the mail subject as (***).
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("(***)"))
    }

    @Test
    fun purchaseWithoutAProductExplainsWhyItCannotOpen() {
        val activity = startPresets().get()

        activity.menu(R.id.purchase)
        idle()
        val dialog = latestDialog()
        // Even with no product, the dialog offers YES_EXLAM; confirming only shows a snackbar and
        // leaves deluxe off.
        assertEquals(app.getString(R.string.YES_EXLAM), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.click(AlertDialog.BUTTON_POSITIVE)

        assertTrue(activity.findViewById<TextView>(R.id.snackbar_text).isShown)
        assertFalse(AppInfo.isDeluxe(activity))
    }

    @Test
    fun purchaseWithAPricedProductLaunchesTheFlowWhichEndsUnpaid() {
        // A priced product lets the flow launch. The flow ends as USER_CANCELLED, shown in the
        // toaster, and grants nothing.
        BillingClient.addTestProduct(SkuDetails("""{"productId":"get_deluxe_00","price":"$2.99","title":"Deluxe"}"""))
        val activity = startPresets().get()

        activity.menu(R.id.purchase)
        idle()
        latestDialog().click(AlertDialog.BUTTON_POSITIVE)

        assertEquals(app.getString(R.string.purchase_cancelled_USER_CANCELLED),
            activity.findViewById<TextView>(R.id.presetToasterView).text)
        assertFalse(AppInfo.isDeluxe(activity))
    }

    @Test
    fun aCachedPurchaseWithABadSignatureGrantsNothing() {
        // A stored purchase carrying the signature "bad" must leave the app without deluxe and the
        // ad visible.
        BillingClient.addTestPurchase(Purchase("""{"productId":"get_deluxe_00","orderId":"1","purchaseToken":"t"}""", "bad"))
        val activity = startPresets().get()

        assertFalse(AppInfo.isDeluxe(activity))
        assertEquals(View.VISIBLE, activity.findViewById<AdView>(R.id.presetsAdView).visibility)
    }

    /**
     * BillingResult's Int constructor is not public, so reflection builds one holding the given
     * response code.
     */
    private fun billingResult(code: Int): BillingResult =
        BillingResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType).run {
            isAccessible = true
            newInstance(code)
        }

    @Test
    fun billingErrorCodesAreShownAsTheirMessages() {
        val activity = startPresets().get()
        val snackbarText = { activity.findViewById<TextView>(R.id.snackbar_text).text.toString() }

        // Codes 3, -2 and 7 are the billing library's BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED
        // and ITEM_ALREADY_OWNED. Each one shows its own string in the snackbar.
        activity.onPurchasesUpdated(billingResult(3), null)
        assertEquals(app.getString(R.string.purchase_cancelled_BILLING_UNAVAILABLE), snackbarText())
        // Back here closes the snackbar, not the screen, as the isFinishing check after the second
        // Back shows.
        activity.onBackPressed()
        activity.onPurchasesUpdated(billingResult(-2), null)
        assertEquals(app.getString(R.string.purchase_cancelled_FEATURE_NOT_SUPPORTED), snackbarText())
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onPurchasesUpdated(billingResult(7), null)
        assertEquals(app.getString(R.string.purchase_cancelled_ITEM_ALREADY_OWNED), snackbarText())
        // ITEM_ALREADY_OWNED also turns deluxe on and hides the banner ad.
        assertTrue(AppInfo.isDeluxe(activity))
        assertEquals(View.GONE, activity.findViewById<AdView>(R.id.presetsAdView).visibility)
    }

    @Test
    fun adsShowUnlessDeluxeWhichAlsoHidesThePurchaseItem() {
        val activity = startPresets().get()
        // idle(1000) gives the ad view time to become visible.
        idle(1000)
        assertEquals(View.VISIBLE, activity.findViewById<AdView>(R.id.presetsAdView).visibility)

        // A stored KEY_PLAYER1_STATE of true makes the next start deluxe: the ad is gone and the
        // purchase item is hidden.
        saved.edit().putBoolean("KEY_PLAYER1_STATE", true).apply()
        val deluxe = startPresets().get()
        assertEquals(View.GONE, deluxe.findViewById<AdView>(R.id.presetsAdView).visibility)
        assertFalse(deluxe.visibleItems().contains(R.id.purchase))
    }
}
