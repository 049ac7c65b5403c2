/*
 * Drives the browser screen under Robolectric against the backend that BackendRule provides. It
 * waits until the browser router holds both of its interceptors, then builds BuzzBrowserActivity
 * from an intent aimed at BrowserConfig.activityClass and pointed at the feedback FAQ page. It
 * checks the URL and headers the WebView last received, and checks that clicking the title bar's
 * done view finishes the activity.
 */
package com.ss.android.buzz.browser

import android.content.Intent
import android.webkit.WebView
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import com.ss.android.buzz.arouter.BuzzRouter
import com.ss.android.buzz.browser2.BrowserConfig
import com.ss.android.framework.config.ApiConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BuzzBrowserActivityTest {
    /**
     * The rule's backend supplies baseUrl, which is the prefix the loaded URL is compared against.
     */
    @get:Rule
    val rule = BackendRule()

    @Test
    fun theBrowserClassTheAppSetShowsTheHelpPageAndDoneClosesIt() {
        // The start registers the browser router's interceptors in the background.
        waitUntil("the browser's interceptors") { BuzzRouter.BrowserRouter.router.getInterceptors().size == 2 }
        // The page goes in the "url" extra as an absolute URL built from the FAQ path.
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserConfig.activityClass)
                .putExtra("url", ApiConstants.toAbsoluteUrl("/feedback/faq/"))
        // setup() takes the activity through create, start and resume, so the load has happened
        // before the checks below.
        val activity = Robolectric.buildActivity(BuzzBrowserActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<WebView>(R.id.browser_web_view)!!
        // The path's closing slash is dropped on the way (PathInterceptor); the referer goes along.
        assertEquals(rule.backend.baseUrl + "feedback/faq", shadowOf(webView).lastLoadedUrl)
        // The Referer is read from the extra headers of the last load, not from the URL.
        assertEquals("https://host.example", shadowOf(webView).lastAdditionalHttpHeaders["Referer"])
        assertFalse(activity.isFinishing)

        // isFinishing was false just before this, so the finish comes from the click.
        activity.findViewById<android.view.View>(R.id.titlebar_done)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
