/*
 * Checks that the update-profile link becomes a profile route for the signed-in user. Before the
 * test, a login with id, name and avatar is stored and the SpipeData singleton cleared. A
 * recording interceptor added to the router keeps every route it sees and returns false. The test
 * expects it to see exactly one route, carrying the user's id, name and avatar and the two entry
 * extras.
 */
package com.ss.android.application.social

import android.content.Context
import com.bytedance.router.IInterceptor
import com.bytedance.router.RouteIntent
import com.bytedance.router.Router
import com.ss.android.application.app.core.SpipeData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdateProfileRouteTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Sees the routes that get past the app's interceptors, on their way to a page. */
    class RecordingInterceptor : IInterceptor {
        val routes = mutableListOf<RouteIntent>()
        override fun intercept(context: Context, routeIntent: RouteIntent): Boolean {
            routes.add(routeIntent)
            // It only records and returns false, as an interceptor that does not take the route.
            return false
        }
    }

    @Before
    fun signIn() {
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("is_login", true).putLong("user_id", 42).putString("user_name", "Sam Reader")
            .putString("avatar_url", "http://img.example/sam.png").commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theUpdateProfileLinkOpensTheOwnProfile() {
        val recorder = RecordingInterceptor()
        // Added to the router for the rest of the run; nothing here removes it.
        Router.addInterceptor(recorder)

        Router.buildRoute(app, "sslocal://milevik/update_profile").open()

        // The link itself reaches no page: the phone module's interceptor takes it and opens the
        // signed-in user's profile route in its place.
        val route = recorder.routes.single()
        assertEquals("milevik", android.net.Uri.parse(route.url).host)
        assertEquals("/profile", android.net.Uri.parse(route.url).path)
        // These extras come from the stored login: id 42 and the stored name and avatar.
        assertEquals(42L, route.extras.getLong("user_id"))
        assertEquals("Sam Reader", route.extras.getString("user_name"))
        assertEquals("http://img.example/sam.png", route.extras.getString("avatar_url"))
        assertEquals("update_profile", route.extras.getString("enter_profile_click_by"))
        assertEquals("notification_page", route.extras.getString("enter_profile_position"))
    }
}
