/*
 * Checks under Robolectric that the generated binding classes for the main, theme and clock
 * settings layouts hand back the same view objects the inflated tree holds, including views
 * reached through nested content bindings. Each test inflates through a LayoutInflater built on
 * the app's default theme. It then compares binding fields with findViewById lookups on the root
 * by identity, not by equality.
 */
package com.dalvaza.applications.chessclock

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.dalvaza.applications.chessclock.binding.ClockSettingsBinding
import com.dalvaza.applications.chessclock.binding.MainBinding
import com.dalvaza.applications.chessclock.binding.ThemeBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun mainAndThemeLayoutsInflateAndBindTheirNestedContent() {
        // The bare application context is wrapped in AppThemeDefault before inflating, so the
        // layouts are built under the app's default theme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDefault))

        val main = MainBinding.inflate(inflater)
        assertSame(main.contentBinding.digitalClock2, main.rootView.findViewById(R.id.digitalClock2))
        assertSame(main.toasterView, main.rootView.findViewById(R.id.toasterView))

        val theme = ThemeBinding.inflate(inflater)
        assertSame(theme.contentBinding.aClockColorL10, theme.rootView.findViewById(R.id.aClockColorL10))
        assertSame(theme.toolbar, theme.rootView.findViewById(R.id.toolbarTheme))
    }

    @Test
    fun clockSettingsStageFieldsHoldTheirOwnViews() {
        // Only the nested content binding is kept; its fields are the views under test.
        val content = ClockSettingsBinding.inflate(LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDefault))).content
        // Any view of the content leads to the same root, so setIncrementButton serves only as the
        // way into the tree.
        val root = content.setIncrementButton.rootView
        assertSame(root.findViewById(R.id.stage1TextView), content.stage1TextView)
        // Field names and ids differ here: stage2TextView must be the view with id stage2, and
        // stage3TextView the one with id stage3.
        assertSame(root.findViewById(R.id.stage2), content.stage2TextView)
        assertSame(root.findViewById(R.id.stage2MovesTextView), content.stage2MovesTextView)
        assertSame(root.findViewById(R.id.stage3), content.stage3TextView)
    }
}
