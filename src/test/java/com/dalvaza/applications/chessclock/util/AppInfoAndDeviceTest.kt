/*
 * Robolectric tests of device and app helpers. They check AppInfo.getDeviceName and
 * DeviceSupport.isDeviceSupported against a faked manufacturer, model and SDK level,
 * AppInfo.isDeluxe against two preference files, the theme chosen by ThemeUtils.applyTheme, and
 * EventLog output. device sets the build values through ShadowBuild and reflection. restoreSdk
 * puts back the SDK level recorded when the test instance was created.
 */
package com.dalvaza.applications.chessclock.util

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.dalvaza.applications.chessclock.R
import com.dalvaza.applications.chessclock.ui.main.DeviceSupport
import com.dalvaza.applications.chessclock.ui.main.ThemeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppInfoAndDeviceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sdk = Build.VERSION.SDK_INT

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    private fun device(manufacturer: String, model: String, api: Int) {
        ShadowBuild.setManufacturer(manufacturer)
        ShadowBuild.setModel(model)
        // SDK_INT is static final, so it is overwritten by reflection and would stay changed for
        // later tests without restoreSdk.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", api)
    }

    @Test
    fun aSamsungSmA105fOnApi29IsNotSupported() {
        device("samsung", "SM-A105F", 29)
        // The lowercase manufacturer is capitalized and put before the model.
        assertEquals("Samsung SM-A105F", AppInfo.getDeviceName())
        assertFalse(DeviceSupport.isDeviceSupported())
    }

    @Test
    fun theSameModelBeforeApi29AndOtherModelsAreSupported() {
        // Only SM-A105F at API 29 is refused here; the same model at 28 and another model at 35
        // both pass.
        device("samsung", "SM-A105F", 28)
        assertTrue(DeviceSupport.isDeviceSupported())
        device("samsung", "SM-G970F", 35)
        assertTrue(DeviceSupport.isDeviceSupported())
    }

    @Test
    fun aModelAlreadyNamingItsMakerIsNotPrefixedTwice() {
        device("Google", "Google Pixel 8", 35)
        assertEquals("Google Pixel 8", AppInfo.getDeviceName())
    }

    @Test
    fun deluxeFollowsOnlyTheStoredPurchaseInSavedData() {
        // A purchase flag in the default preferences is ignored; only KEY_PLAYER1_STATE in the
        // file named by savedDataFile makes isDeluxe true. commit writes synchronously, so the
        // reads below see the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_PLAYER1_STATE", true).commit()
        assertFalse(AppInfo.isDeluxe(app))
        app.getSharedPreferences(app.getString(R.string.savedDataFile), Context.MODE_PRIVATE)
            .edit().putBoolean("KEY_PLAYER1_STATE", true).commit()
        assertTrue(AppInfo.isDeluxe(app))
    }

    @Test
    fun everyThemeNameAndNoneGiveTheDefaultTheme() {
        for (name in listOf("pink", "Pink", null)) {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
            // Each run starts from Theme_Material, so the assertion shows that applyTheme replaced
            // it; lowercase, capitalized and null names all end at AppThemeDefault.
            activity.setTheme(android.R.style.Theme_Material)
            ThemeUtils.applyTheme(name, activity)
            assertEquals(R.style.AppThemeDefault, activity.themeResId)
        }
    }

    @Test
    fun eventLogWritesNothing() {
        ShadowLog.clear()
        EventLog.debug("d"); EventLog.infoWithTag("Clock", "i"); EventLog.warn("w"); EventLog.error("e")
        // Only entries whose tag starts with EVENT_LOG are compared, so logs under other tags do
        // not fail the test.
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogs().filter { it.tag.startsWith("EVENT_LOG") })
    }
}
