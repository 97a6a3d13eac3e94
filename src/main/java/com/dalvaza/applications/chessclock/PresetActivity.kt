package com.dalvaza.applications.chessclock

import android.content.DialogInterface
import android.widget.RatingBar
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dalvaza.applications.chessclock.util.EventLog
import kotlin.jvm.internal.Ref

class PresetActivity {

    /**
     * Mirrors the bar's rating into a shared ref on every change, so the dialog's creator can read
     * the final value.
     */
    class RatingChangeListener(
            private val target: Ref.FloatRef,
            private val ratingBar: RatingBar
    ) : RatingBar.OnRatingBarChangeListener {
        override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
            // Reads from the captured ratingBar, not the callback arguments, so a null bar
            // argument does no harm. Programmatic changes are recorded as well as user ones.
            target.element = ratingBar.rating
        }
    }

    /**
     * Dismiss-only button: the dialog closes on click and no state changes.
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

    /**
     * Dismiss-only button, like DiscardClickListener.
     */
    object KeepClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    class AcknowledgeListener(
            private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            // Any code other than OK counts as failure. Either way the result is only logged and
            // the acknowledgement is not retried here.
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

}
