/*
 * Opens a user's profile through NativeProfileNavigator against a local BackendServer and checks
 * what the page loads and what its follow, following and avatar controls do. Before each test a
 * backend starts with one opinion by user1, the spipe_setting preferences are cleared and the
 * SpipeData singleton is reset, so login state from an earlier test does not carry over.
 * openProfile takes the intent the navigator starts, builds NativeProfileActivity from it and
 * records the controller so that the activity can be torn down after the test. Loading happens
 * asynchronously, so the tests poll with waitUntil until the expected text appears. They also
 * check the backend's request log to confirm which calls the page made.
 */
package com.ss.android.application.app.nativeprofile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.article.subscribe.list.FollowListActivity
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NativeProfileActivityTest {
    /**
     * The Robolectric application; the navigator is started from it, so the started intent is read
     * from its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    /**
     * The api.host system property as it was before the test, so the teardown can restore it.
     */
    private var previousHost: String? = null
    /**
     * Every activity the test builds, so the teardown can destroy each one before the backend
     * stops.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        // Started anew for each test, so users, articles and the request log begin empty apart
        // from what the setup adds.
        backend = BackendServer.startForApp()
        backend.addArticle(BackendServer.FeedArticle(201, "opinion", "First post", "user1", 1_700_000_100))
        // commit() writes synchronously, so the cleared settings are in place before any activity
        // reads them.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        // Sets the private static sInstance field to null by reflection, so no SpipeData instance
        // from an earlier test is reused.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopBackend() {
        // Runs the remaining lifecycle steps in order for each built activity, before the backend
        // goes away beneath them.
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        // Restores the saved host, or removes the property if there was none before.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    /** Opens user userId's profile as the opinion page's avatar does, through the route. */
    private fun openProfile(userId: Long): NativeProfileActivity {
        NativeProfileNavigator.getInstance().openProfile(app, userId, "user1", null, "detail_page_top_bar", "detail", null)
        // The navigator starts the activity from the application context, so the intent is taken
        // from the application's shadow and must target NativeProfileActivity.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(NativeProfileActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(NativeProfileActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    private fun text(activity: NativeProfileActivity, id: Int) =
        activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun theProfileRouteShowsTheUserAndAFollowCountsOne() {
        // Asks the backend for the id it assigned to user1, so the route opens a profile the
        // server knows.
        val userId = backend.userId("user1")
        val activity = openProfile(userId)

        // The profile arrives asynchronously; the counts checked next come from the single opinion
        // the setup added for user1.
        waitUntil("the profile") { text(activity, R.id.profile_name) == "user1" }
        assertEquals("1", text(activity, R.id.label_text_post_count))
        assertEquals("0", text(activity, R.id.label_text_followers_count))
        assertEquals("Follow", text(activity, R.id.profile_follow_btn))

        // The follow goes to the server; the follower count changes from 0 to 1 only once that
        // request has been answered.
        activity.findViewById<View>(R.id.profile_follow_btn)!!.performClick()
        waitUntil("the follow") { text(activity, R.id.label_text_followers_count) == "1" }
        assertEquals("Following", text(activity, R.id.profile_follow_btn))
        assertTrue(backend.requests.contains("POST /api/v1/user/follow/"))
    }

    @Test
    fun anUnknownUserShowsNoProfile() {
        // No user the backend knows has this id.
        val activity = openProfile(987654)

        // Waits for the profile request to reach the server, then drains the main looper so that
        // any handling of the reply posted there has run before the header is checked.
        waitUntil("the request") { backend.requests.contains("GET /api/v1/user/profile/") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The server has no such user: the header stays empty and the follow button unset.
        assertEquals("", text(activity, R.id.profile_name))
        assertEquals("", text(activity, R.id.profile_follow_btn))
    }

    @Test
    fun theFollowingCountOpensTheFollowList() {
        val userId = backend.userId("user1")
        // Gives user1 one subscription, so the following count on the header reads 1.
        backend.addSubscription(userId, 7001, "City Sports Desk", "Scores", 1_700_000_000_000L)
        val activity = openProfile(userId)
        waitUntil("the profile") { text(activity, R.id.label_text_following_count) == "1" }

        activity.findViewById<View>(R.id.view_group_following)!!.performClick()
        // Taken from the activity's shadow, because this time the profile activity starts the
        // follow list itself.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FollowListActivity::class.java.name, intent.component!!.className)
        assertEquals(userId, intent.getLongExtra("user_id", 0))

        val list = Robolectric.buildActivity(FollowListActivity::class.java, intent).setup()
        controllers.add(list)
        // The follow list passes only if it requests the user's subscriptions, whatever the query
        // string holds.
        waitUntil("the list") { backend.requests.any { it.startsWith("GET /api/v1/user/subscriptions/") } }
    }

    @Test
    fun theFollowingTabListsTheAccountsTheUserFollows() {
        val userId = backend.userId("user1")
        backend.addSubscription(userId, 7001, "City Sports Desk", "Scores", 1_700_000_000_000L)
        val activity = openProfile(userId)
        waitUntil("the profile") { text(activity, R.id.label_text_following_count) == "1" }

        // Switches the profile to its following tab, whose row must show the followed account with
        // a Following button.
        activity.findViewById<View>(R.id.profile_tab_following)!!.performClick()
        waitUntil("the following row") {
            activity.findViewById<TextView>(R.id.title_txt)?.text?.toString() == "City Sports Desk"
        }
        assertEquals("Following", text(activity, R.id.follow_btn))
    }

    @Test
    fun theAvatarViewersCloseButtonClosesItWithoutSharing() {
        val activity = openProfile(backend.userId("user1"))
        val avatar = activity.findViewById<View>(R.id.profile_avatar)!!
        // The avatar only becomes clickable once the page has loaded, so the click would otherwise
        // do nothing.
        waitUntil("the avatar") { avatar.hasOnClickListeners() }
        avatar.performClick()
        // The viewer is ready once a view with the id share_pic is in the activity's hierarchy.
        waitUntil("the viewer") { activity.findViewById<View>(R.id.share_pic) != null }

        activity.findViewById<View>(R.id.share_pic)!!.performClick()
        // Applies the fragment removal the click queued, so the lookup below sees the result.
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.large_image_container))
        // A click on share_pic must close the viewer and open no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
