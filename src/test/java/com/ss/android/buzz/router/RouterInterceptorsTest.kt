/*
 * Runs two router interceptors against a router whose primary scheme is snssdk1342, with sslocal
 * and snssdk also accepted. SchemeRewriteInterceptor changes the route's URL in place and returns
 * false in every case here, so routing goes on. DeepLinkInterceptor returns true for a web URL and
 * starts an ACTION_VIEW activity for it, while it returns false for an app-scheme URL and starts
 * nothing.
 */
package com.ss.android.buzz.router

import android.content.Intent
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterInterceptorsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun schemes() {
        // The rewrite depends on the schemes set on Router, so they are set again before each
        // test.
        Router.setScheme("snssdk1342").addOtherSchemes(arrayOf("sslocal", "snssdk"))
    }

    @Test
    fun otherAcceptedSchemesAreRewrittenToThePrimaryOneAndOthersAreLeft() {
        val interceptor = SchemeRewriteInterceptor()
        // Only the other accepted schemes are swapped, and host, path and query stay the same; the
        // primary scheme and the https URL come out unchanged.
        for ((url, expected) in listOf(
            "snssdk://detail?id=7" to "snssdk1342://detail?id=7",
            "sslocal://debug" to "snssdk1342://debug",
            "snssdk1342://debug" to "snssdk1342://debug",
            "https://example.org/a" to "https://example.org/a"
        )) {
            val route = RouteIntent(url)
            assertFalse(interceptor.intercept(app, route))
            assertEquals(expected, route.url)
        }
    }

    @Test
    fun aWebLinkIsHandedToTheSystemAndAppLinksGoOn() {
        val interceptor = DeepLinkInterceptor()
        assertFalse(interceptor.intercept(app, RouteIntent("snssdk1342://debug")))
        assertNull(shadowOf(app).nextStartedActivity)

        assertTrue(interceptor.intercept(app, RouteIntent("https://example.org/page")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/page", started.dataString)
    }
}
