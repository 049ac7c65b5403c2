package com.ss.android.application.app.debug

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.debug.gcm.PushSettings
import com.ss.android.application.app.debug.init.DebugModuleInit
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

    @After
    fun tearDown() {
        DebugFilterHolder.filterConfig = null
        DebugFilterHolder.debugClass = null
        PushSettings.SettingsManager.getInstance().disablePushFilter.setValue(false)
        PushSettings.SettingsManager.getInstance().disableMultiReachFilter.setValue(false)
    }

    @Test
    fun withoutTheDebugModuleBothFiltersStayOn() {
        assertFalse(DebugFilterHolder.isPushFilterDisabled())
        assertFalse(DebugFilterHolder.isMultiReachFilterDisabled())
    }

    @Test
    fun theDebugModuleRegistersTheScreenAndItsSwitchesTurnTheFiltersOff() {
        DebugModuleInit().init()
        assertSame(DebugActivity::class.java, DebugFilterHolder.debugClass)
        assertFalse(DebugFilterHolder.isPushFilterDisabled())

        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Measuring and laying out the list at 1080 by 1920 makes RecyclerView bind its rows;
        // before layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Row 0 is the push filter switch: clicking it turns off the push filter and leaves the
        // multi-reach filter on.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(DebugFilterHolder.isPushFilterDisabled())
        assertFalse(DebugFilterHolder.isMultiReachFilterDisabled())
    }

    @Test
    fun theTitleBarButtonSwitchesBetweenBottomAndTop() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertEquals("Debug", activity.findViewById<TextView>(R.id.title_bar_title)!!.text.toString())
        val right = activity.findViewById<TextView>(R.id.right_text)!!
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals("Bottom", right.text.toString())

        // Each click flips the label, so two clicks bring it back to Bottom.
        right.performClick()
        assertEquals("Top", right.text.toString())
        right.performClick()
        assertEquals("Bottom", right.text.toString())
    }

    @Test
    fun withoutPlayServicesTheSignInRowSaysSo() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Row 2 is the sign-in row; the test environment has no Play Services, so its title is the
        // unavailable text.
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(activity.getString(R.string.debug_google_sign_in_unavailable),
                row.findViewById<TextView>(R.id.debug_item_title)!!.text.toString())
    }
}
