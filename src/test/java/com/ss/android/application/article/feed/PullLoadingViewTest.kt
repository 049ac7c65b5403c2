/*
 * Robolectric tests for PullLoadingView, each built on the test application with no parent or
 * layout. One test passes values inside and outside the 0..1 range to setPullProgress and reads
 * pullProgress back. The other checks what startAnimation keeps when it gets a foreign animation
 * and when it gets a PullRotateAnimation.
 */
package com.ss.android.application.article.feed

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PullLoadingViewTest {

    @Test
    fun pullProgressIsClampedToZeroToOne() {
        val view = PullLoadingView(RuntimeEnvironment.getApplication())
        // 1.4 is above the range and is expected to be stored as 1. Likewise, -0.2 is expected to
        // become 0, and 0.5 is kept as given.
        view.setPullProgress(1.4f)
        assertEquals(1f, view.pullProgress, 0f)
        view.setPullProgress(-0.2f)
        assertEquals(0f, view.pullProgress, 0f)
        view.setPullProgress(0.5f)
        assertEquals(0.5f, view.pullProgress, 0f)
    }

    @Test
    fun anyAnimationIsReplacedByAnEndlessSpin() {
        val view = PullLoadingView(RuntimeEnvironment.getApplication())
        // An AlphaAnimation goes in, yet the view then reports a PullRotateAnimation of 2000 ms
        // that repeats without end.
        view.startAnimation(AlphaAnimation(0f, 1f))
        val spin = view.animation
        assertTrue(spin is PullRotateAnimation)
        assertEquals(2000L, spin.duration)
        assertEquals(Animation.INFINITE, spin.repeatCount)

        // A PullRotateAnimation passed in is kept as the very same instance.
        val own = PullRotateAnimation(view)
        view.startAnimation(own)
        assertSame(own, view.animation)
    }
}
