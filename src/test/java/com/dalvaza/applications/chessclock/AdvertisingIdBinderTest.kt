/*
 * Checks the advertising-id binder plumbing under Robolectric. A fake remote Binder answers the
 * three transaction codes. The tests confirm that asInterface wraps it in a proxy, returns a local
 * stub as itself and maps null to null, and that IObjectWrapper.Stub behaves the same way.
 */
package com.dalvaza.applications.chessclock

import android.os.Binder
import android.os.Parcel
import d.a.b.a.a.IObjectWrapper
import d.a.b.a.b.a.AdvertisingIdServiceStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvertisingIdBinderTest {

    /**
     * Must equal the descriptor the proxy writes as its interface token, or enforceInterface
     * throws.
     */
    private val service = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"

    /** A remote advertising-id service: id on 1, true on 2, false on 6. */
    private inner class RemoteService : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(service)
            // The proxy calls readException on every reply, so the no-exception header has to come
            // before any result.
            reply!!.writeNoException()
            when (code) {
                1 -> reply.writeString("ad-id-42")
                2 -> reply.writeInt(1)
                6 -> reply.writeInt(0)
                else -> return false
            }
            return true
        }
    }

    @Test
    fun aRemoteServiceIsReachedThroughTheProxy() {
        val binder = RemoteService()
        // A plain Binder has no attached interface, so queryLocalInterface gives null and
        // asInterface builds a proxy.
        val proxy = AdvertisingIdServiceStub.asInterface(binder)

        assertSame(binder, proxy.asBinder())
        assertEquals("ad-id-42", proxy.getId())
        // The proxy always sends true and returns what the service wrote, here 1, so the argument
        // passed makes no difference.
        assertTrue(proxy.M3(true))
        assertFalse(proxy.c())
    }

    @Test
    fun aLocalServiceIsReturnedAsItselfAndNullAsNull() {
        // The stub constructor attaches itself under the service descriptor, so asInterface finds
        // it locally.
        val local = object : AdvertisingIdServiceStub() {
            override fun M3(value: Boolean) = false
            override fun c() = false
            override fun getId() = ""
        }
        assertSame(local, AdvertisingIdServiceStub.asInterface(local))
        assertNull(AdvertisingIdServiceStub.asInterface(null))
    }

    @Test
    fun objectWrapperKeepsLocalObjectsAndWrapsRemoteBinders() {
        val local = object : IObjectWrapper.Stub() {}
        assertSame(local, IObjectWrapper.Stub.asInterface(local))

        val remote = Binder()
        val proxy = IObjectWrapper.Stub.asInterface(remote)
        assertNotSame(remote, proxy)
        // The proxy wraps the remote binder rather than replacing it.
        assertSame(remote, proxy.asBinder())
    }
}
