/*
 * Checks that SignatureVerifier.verifyPurchase returns false, without throwing, for a well-formed
 * signature that no matching key produced and for a signature that is not valid Base64.
 */
package com.dalvaza.applications.chessclock.billing

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignatureVerifierTest {

    private val purchaseJson = """{"productId":"get_deluxe_00","orderId":"1","purchaseToken":"t"}"""
    // Well-formed Base64 of 256 bytes, the size of an RSA-2048 signature, signed by nobody.
    private val foreignSignature = android.util.Base64.encodeToString(ByteArray(256) { it.toByte() }, android.util.Base64.NO_WRAP)

    @Test
    fun aPurchaseWithAForeignSignatureIsRefused() {
        assertFalse(SignatureVerifier().verifyPurchase(purchaseJson, foreignSignature))
    }

    @Test
    fun aSignatureThatIsNotBase64IsRefused() {
        // A single character is not a complete Base64 group, so it cannot decode to any signature
        // bytes.
        assertFalse(SignatureVerifier().verifyPurchase(purchaseJson, "a"))
    }
}
