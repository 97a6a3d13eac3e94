/*
 * Top-level helpers for reaching the presets screen from several test classes. They give the app's
 * private saved preferences file, a way to run the paused main looper, a started presets screen,
 * and that screen's numbered row views found by resource name.
 */
package com.dalvaza.applications.chessclock

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

// Test helpers shared by the tests that go through the presets screen.

val saved get() = RuntimeEnvironment.getApplication().run { getSharedPreferences(getString(R.string.savedDataFile), Context.MODE_PRIVATE) }

/**
 * Advances the paused main looper by ms; the default 0 runs only tasks already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun startPresets(): ActivityController<PresetActivity> =
    Robolectric.buildActivity(PresetActivity::class.java).setup().also { idle() }

/**
 * '#' is replaced by i, so ("preset#", 2) looks up R.id.preset2 by name.
 */
fun PresetActivity.view(name: String, i: Int): View =
    findViewById(resources.getIdentifier(name.replace("#", "$i"), "id", packageName))

fun PresetActivity.label(i: Int) = (view("textViewPreset#", i) as TextView).text.toString()
/**
 * Counts the visible rows among the twelve row slots.
 */
fun PresetActivity.shownRows() = (1..12).count { view("preset#", it).visibility == View.VISIBLE }
