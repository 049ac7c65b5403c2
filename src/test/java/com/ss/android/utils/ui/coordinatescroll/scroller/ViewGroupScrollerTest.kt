package com.ss.android.utils.ui.coordinatescroll.scroller

import android.view.View
import android.widget.ScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewGroupScrollerTest {

    /** A scroll view 300 px high over content 900 px high. */
    private fun scrollView(): ScrollView {
        val context = RuntimeEnvironment.getApplication()
        val view = ScrollView(context)
        view.addView(View(context).apply { minimumHeight = 900 })
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 300)
        return view
    }

    @Test
    fun scrollsByWhatTheViewAllowsAndToItsTopAndBottom() {
        val view = scrollView()
        val scroller = ViewGroupScroller(view)
        assertFalse(view.isVerticalScrollBarEnabled)

        assertEquals(100, scroller.scrollDelta(100))
        assertEquals(-100, scroller.scrollDelta(-500))
        assertEquals(0, view.scrollY)

        scroller.scrollToBottom()
        assertEquals(600, view.scrollY)
        assertEquals(0, scroller.scrollDelta(50))
        scroller.scrollToTop()
        assertEquals(0, view.scrollY)
    }
}
