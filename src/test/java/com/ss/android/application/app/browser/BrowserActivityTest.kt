/*
 * Tests the browser screen end to end against the local backend from BackendRule. One path opens a
 * web article from a category feed into BrowserActivity, then checks the URL loaded and the title
 * shown. The other sends a link without a scheme, which the router takes over, closing the browser
 * before any web view exists. Both depend on the browser router's two interceptors, which start-up
 * registers in the background, so they wait for them first.
 */
package com.ss.android.application.app.browser

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import com.ss.android.buzz.arouter.BuzzRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    @get:Rule
    val rule = BackendRule()

    @Before
    fun interceptorsRegistered() {
        // The start registers the browser router's interceptors in the background.
        waitUntil("the browser's interceptors") { BuzzRouter.BrowserRouter.router.getInterceptors().size == 2 }
    }

    @Test
    fun aWebArticleOfTheFeedOpensItsPageInTheBrowser() {
        // Gives the backend web-article entries for the "web" category feed to show.
        rule.backend.addWebArticleSamples()
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
                .putExtra("category", "web").putExtra("title", "Web")
        val feed = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // The feed loads asynchronously; a title view inside the list means at least one cell is
        // bound.
        rule.waitFor { feed.findViewById<RecyclerView>(R.id.article_list)?.findViewById<TextView>(R.id.title) != null }
        // The tap goes to the cell, as a finger's would.
        var cell: android.view.View = feed.findViewById<RecyclerView>(R.id.article_list)!!.findViewById<TextView>(R.id.title)
        // Walks up the parent chain to the first clickable view, which holds the cell's click
        // listener.
        while (!cell.isClickable) cell = cell.parent as android.view.View
        cell.performClick()

        // The click should have started BrowserActivity; that intent is then built into a real
        // activity.
        val started = shadowOf(feed).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, started).setup().get()
        // Robolectric's WebView shadow records the last URL loaded, which must be the article's
        // page on this backend.
        assertEquals(rule.backend.baseUrl + "web/article/1401",
                shadowOf(browser.findViewById<WebView>(R.id.browser_web_view)!!).lastLoadedUrl)
        assertEquals("City Times", browser.findViewById<TextView>(R.id.title_bar_title)!!.text.toString())

        // Back with no page history closes the browser.
        browser.onBackPressed()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun aLinkWithoutSchemeIsTakenByTheRouterAndTheBrowserCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
                .setData(Uri.parse("feedback/faq"))
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()

        // The browser finishes during setup, before its layout is inflated, so no web view can be
        // found.
        assertTrue(browser.isFinishing)
        assertNull(browser.findViewById<WebView>(R.id.browser_web_view))
    }
}
