/*
 * Checks the listener classes on their own. PresetActivity.RatingChangeListener copies a bar's
 * rating into a shared Ref.FloatRef. MainActivity's apply and clear listeners write a marker
 * string, or null, into a shared Ref.ObjectRef.
 */
package com.dalvaza.applications.chessclock

import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ListenersTest {

    @Test
    fun ratingChangeListenerMirrorsTheBarsRating() {
        val bar = RatingBar(RuntimeEnvironment.getApplication()).apply { numStars = 5; stepSize = 1f }
        val rating = Ref.FloatRef()
        bar.onRatingBarChangeListener = PresetActivity.RatingChangeListener(rating, bar)

        bar.rating = 4f

        assertEquals(4f, rating.element)
    }

    @Test
    fun applyStoresItsMarkerAndClearResetsIt() {
        val choice = Ref.ObjectRef<String?>()

        // The dialog argument is null and which is 0, so these listeners act only through the Ref
        // they were given.
        MainActivity.ApplyClickListener(choice).onClick(null, 0)
        assertEquals("apply", choice.element)
        MainActivity.ClearClickListener(choice).onClick(null, 0)
        assertNull(choice.element)
    }
}
