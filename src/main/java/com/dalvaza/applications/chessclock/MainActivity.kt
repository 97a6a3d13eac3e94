/*
 * Holds small listener types. ApplyClickListener and ClearClickListener write "apply" or null into
 * a shared Ref.ObjectRef, so the code that owns the reference can read which button was pressed
 * after the dialog closes. NoOpAdListener and CancelClickListener have empty bodies.
 * AcknowledgeListener only logs whether Play Billing acknowledged a purchase.
 */
package com.dalvaza.applications.chessclock

import android.content.DialogInterface
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dalvaza.applications.chessclock.util.EventLog
import kotlin.jvm.internal.Ref

class MainActivity {

    object NoOpAdListener : com.google.android.gms.ads.y.c_2 {
        override fun a(event: com.google.android.gms.ads.y.b_2?) {
        }
    }

    class ApplyClickListener(
            private val target: Ref.ObjectRef<String?>
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            target.element = "apply"
        }
    }

    class ClearClickListener(
            private val target: Ref.ObjectRef<String?>
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            target.element = null
        }
    }

    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No action
        }
    }

    class AcknowledgeListener(
            private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            // Any response code other than OK counts as a failure. Either way only a log line is
            // written, and the purchase is named by purchase.c() as it stands.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                EventLog.error("Failed to acknowledge ${purchase.c()}")
            } else {
                EventLog.info("Purchase ${purchase.c()} has been acknowledged: OK")
            }
        }
    }

}
