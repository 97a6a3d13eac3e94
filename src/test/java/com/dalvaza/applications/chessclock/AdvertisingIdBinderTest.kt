package com.dalvaza.applications.chessclock

import android.os.Binder
import android.os.Parcel
import d.a.b.a.a.IObjectWrapper
import d.a.b.a.b.a.e_2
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

    private val service = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"

    /** A remote advertising-id service: id on 1, true on 2, false on 6. */
    private inner class RemoteService : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(service)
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
        val proxy = e_2.m2(binder)

        assertSame(binder, proxy.asBinder())
        assertEquals("ad-id-42", proxy.m3())
        assertTrue(proxy.M3(true))
        assertFalse(proxy.c())
    }

    @Test
    fun aLocalServiceIsReturnedAsItselfAndNullAsNull() {
        val local = object : e_2() {
            override fun M3(value: Boolean) = false
            override fun c() = false
            override fun m3() = ""
        }
        assertSame(local, e_2.m2(local))
        assertNull(e_2.m2(null))
    }

    @Test
    fun objectWrapperKeepsLocalObjectsAndWrapsRemoteBinders() {
        val local = object : IObjectWrapper.a() {}
        assertSame(local, IObjectWrapper.a.asInterface(local))

        val remote = Binder()
        val proxy = IObjectWrapper.a.asInterface(remote)
        assertNotSame(remote, proxy)
        assertSame(remote, proxy.asBinder())
    }
}
