/*
 * Drives the main page of BottomTabMainActivity under Robolectric and checks what a tap on the
 * search bar and on the category expand button produce. Each test builds the activity, takes its
 * current tab fragment as a MainPageBase, and records the last entry of EventReporter's log before
 * acting. After the tap it runs the main looper, then checks started intents, view state and only
 * the events logged after that recorded entry. The event log and CategoryConfig are process-wide,
 * so the order is fixed: capture the marker first, act, idle, then assert.
 */
package com.ss.android.application.app.mainpage.actions

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.app.search.SearchActivity
import com.ss.android.application.article.category.CategoryConfig
import com.ss.android.application.article.category.CategoryDragController
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainPageActionsTest {

    /**
     * Casts without a check, so a test fails with a ClassCastException if the current tab fragment
     * is not a MainPageBase.
     */
    private fun mainPage(activity: BottomTabMainActivity) = activity.getCurrentTabFragment() as MainPageBase

    // The events after the given one; the log keeps only the most recent, so its size stops growing.
    private fun eventsSince(last: Pair<String, JSONObject>?) =
        EventReporter.recentEvents().let { it.drop(it.lastIndexOf(last) + 1) }

    @Test
    fun searchOpensTheSearchPageWithThePageSourceAndCategory() {
        // setup() runs the activity through create, start and resume, so the tab fragment and its
        // views exist before the test reads them.
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        val page = mainPage(activity)
        // Switches to the second tab; the category, view_tab and bundle_tab_id asserted below are
        // the values the search bar is expected to carry for that tab.
        page.tabStrip.getTabAt(1).performClick()
        // Null when the log is empty; lastIndexOf(null) is then -1 and eventsSince keeps every
        // event.
        val before = EventReporter.recentEvents().lastOrNull()

        page.searchBar.performClick()
        // The search launch may be posted to the main looper, so the queue is drained before the
        // started activity is read.
        ShadowLooper.idleMainLooper()

        // nextStartedActivity removes the intent from the shadow's queue, so a second read would
        // return a different intent or null.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        assertEquals("351", intent.getStringExtra("category"))
        val source = JSONObject(intent.getStringExtra("search_source")!!)
        assertEquals("stories", source.getString("view_tab"))
        assertEquals(7, intent.getIntExtra("bundle_tab_id", 0))
        // eventsSince drops everything up to and including the marker: for a log [a, b, c] and
        // marker b, lastIndexOf gives 1 and drop(2) leaves [c]. single fails on zero or on two
        // click_search events.
        val event = eventsSince(before).single { it.first == "click_search" }
        assertEquals("351", event.second.getString("category_name"))
        assertEquals("stories", event.second.getString("source"))
    }

    @Test
    fun expandButtonOpensAndClosesTheCategoryPanel() {
        // Set before the activity is built, so the page starts with the new-category tip showing,
        // as the next assertion expects.
        CategoryConfig.getInstance(null).setHasNewCategory(true)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        val page = mainPage(activity)
        assertEquals(View.VISIBLE, page.categoryTipView.visibility)
        val before = EventReporter.recentEvents().lastOrNull()

        page.categoryExpandButton.performClick()
        // Advances the looper clock by one second so that work posted with a delay runs before the
        // panel state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The panel is looked up by its tag in the page's child fragment manager; the cast fails
        // if another fragment type holds that tag.
        val panel = page.childFragmentManager.findFragmentByTag("category_expand_container_fragment") as CategoryDragController
        assertTrue(panel.isVisible)
        assertTrue(page.categoryExpandButton.isSelected)
        assertEquals(View.INVISIBLE, page.viewPager.visibility)
        assertEquals(View.VISIBLE, page.categoryPanelMask.visibility)
        assertEquals(View.GONE, page.categoryTipView.visibility)
        assertFalse(CategoryConfig.getInstance(null).hasNewCategory())
        // While the panel is open, the search tip holder is expected to shrink to a height of one
        // pixel.
        assertEquals(1, activity.findViewById<View>(R.id.search_tip_holder)!!.layoutParams.height)
        // The panel lists the tab's categories, the current one selected.
        val items = panel.requireView().findViewById<android.view.ViewGroup>(R.id.category_panel_items)!!
        assertEquals("For You", (items.getChildAt(0) as TextView).text.toString())
        assertTrue(items.getChildAt(0).isSelected)

        // A tap on the mask closes it again, without an expand event.
        page.categoryPanelMask.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(panel.isHidden)
        assertFalse(page.categoryExpandButton.isSelected)
        assertEquals(View.VISIBLE, page.viewPager.visibility)
        assertEquals(View.GONE, page.categoryPanelMask.visibility)
        // Exactly one category_expand event is allowed: the open logs it, and the close through
        // the mask must not log a second one.
        assertEquals(1, eventsSince(before).count { it.first == "category_expand" })
        assertTrue(eventsSince(before).any { it.first == "category_panel_stay" })
    }
}
