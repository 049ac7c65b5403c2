/*
 * Starts BottomTabMainActivity from the package's launcher intent and checks the stories tab and
 * its category strip, built from the categories stored under key 7 in CategoryTabManager. Each
 * test replaces that list first, and @After puts back the list read when the test instance was
 * created.
 */
package com.ss.android.application.app.mainpage

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomTabMainActivityTest {
    private val storiesCategories = CategoryTabManager.getCategories(7).values.toList()

    @After
    fun restoreCategories() {
        CategoryTabManager.setCategories(7, storiesCategories)
    }

    private fun launch(): BottomTabMainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the package manager, so the manifest's launcher entry
        // must resolve to BottomTabMainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(BottomTabMainActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
    }

    @Test
    fun launcherOpensTheStoriesTabWithItsCategoryStrip() {
        // Three categories, of which Music alone is not default_add.
        CategoryTabManager.setCategories(7, listOf(
            CategoryItem("350", "For You").apply { default_add = true },
            CategoryItem("360", "Music").apply { default_add = false },
            CategoryItem("361", "Travel").apply { default_add = true }
        ))
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_tab_bar)!!.visibility)
        assertEquals("Stories", activity.findViewById<TextView>(R.id.bottom_tab_stories)!!.text.toString())
        val page = activity.getCurrentTabFragment() as StoriesCategoryPage
        assertEquals("Stories", (page.titleView as TextView).text.toString())
        // Only the categories marked default_add are on the strip, in order.
        assertEquals(2, page.tabStrip.tabCount)
        // Music is skipped, so the second tab is Travel.
        assertEquals("Travel", (page.tabStrip.getTabAt(1) as TextView).text.toString())
        // The first tab's category is current on launch.
        assertEquals("350", page.currentCategory)

        // A tap on the second tab moves both the current category and the strip's selection.
        page.tabStrip.getTabAt(1).performClick()
        assertEquals("361", page.currentCategory)
        assertEquals(1, page.tabStrip.selectedPosition)
    }

    @Test
    fun storiesTabWithoutDefaultCategoriesShowsItsDefaultCategory() {
        // A single category without default_add set; it still gets the only tab and is current.
        CategoryTabManager.setCategories(7, listOf(CategoryItem("360", "Music")))
        val page = launch().getCurrentTabFragment() as StoriesCategoryPage
        assertEquals(1, page.tabStrip.tabCount)
        assertEquals("Music", (page.tabStrip.getTabAt(0) as TextView).text.toString())
        assertEquals("360", page.currentCategory)
    }
}
