/*
 * Checks that FeedResources picks the bottom tab's view layout and height from the venusTabEnabled
 * switch. The switch sits on the CategoryConfig instance of the test application, which this test
 * changes and tearDown sets back.
 */
package com.ss.android.application.article.feed.holder.layout

import com.ss.android.application.article.category.CategoryConfig
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedResourcesTest {

    @After
    fun tearDown() {
        // The instance is shared, so the switch goes back to true after each test. The first
        // assertions take true as the starting value.
        CategoryConfig.getInstance(RuntimeEnvironment.getApplication()).venusTabEnabled = true
    }

    @Test
    fun bottomTabViewAndHeightFollowTheVenusSwitch() {
        // With the switch on, the venus view and the taller height with text are expected. Off
        // gives the old view and the plain height.
        assertEquals(R.layout.bottom_tab_custom_view_venus, FeedResources.getBottomTabCustomViewLayout())
        assertEquals(R.dimen.bottom_tab_height_with_text, FeedResources.getBottomTabHeight())

        CategoryConfig.getInstance(RuntimeEnvironment.getApplication()).venusTabEnabled = false
        assertEquals(R.layout.bottom_tab_custom_view_old, FeedResources.getBottomTabCustomViewLayout())
        assertEquals(R.dimen.bottom_tab_height, FeedResources.getBottomTabHeight())
    }
}
