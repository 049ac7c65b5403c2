/*
 * End-to-end tests for the hashtag page against BackendRule's server, seeded with football samples
 * plus opinion post 205. One test opens the page from the post's hashtag and follows it. Another
 * checks that a signed-out follow goes to sign-in first. A third checks that an unknown forum is
 * shown as deleted. Every opened activity's controller is collected so close() can pause, stop and
 * destroy them all. close() also signs out, so a session does not carry into the next test. signIn
 * rewrites the login preferences and clears SpipeData's cached instance.
 */
package com.ss.android.application.app.opinions.hashtag

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.article.feed.FeedListAdapter
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HashtagDetailActivityTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of each activity opened through open(), so close() can end them all.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun samples() {
        server.backend.addFootballSamples()
        server.backend.addArticle(BackendServer.FeedArticle(205, "opinion", "My commute in one photo", "user5", 1_700_000_500))
    }

    @After
    fun close() {
        // Follows the lifecycle order from a resumed activity: pause, then stop, then destroy.
        controllers.forEach { it.pause().stop().destroy() }
        signIn(false)
    }

    private fun signIn(signedIn: Boolean) {
        // clear() runs first, so the signed-out case leaves no login keys behind.
        val prefs = app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
        if (signedIn) {
            prefs.putBoolean("is_login", true).putLong("user_id", 42).putString("user_name", "Sam Reader")
            server.backend.keepSession(42, "Sam Reader")
        }
        prefs.commit()
        // Drops the cached SpipeData instance, so the next access reads the preferences just
        // written.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }.get()

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun thePostsHashtagOpensByItsRouteAndIsFollowed() {
        // Links post 205 to forum 6201, whose page the assertions below expect to be named
        // "citylife".
        server.backend.setPostForum(205, 6201)
        signIn(true)
        val detail = open(OpinionDetailActivity::class.java,
            Intent(app, OpinionDetailActivity::class.java).putExtra("group_id", 205L).putExtra("item_id", 205L))
        // The title is tapped only after the view model's cell holds hashtag info.
        waitUntil("the post's hashtag") {
            ViewModelProviders.of(detail)[OpinionDetailViewModel::class.java].cellRefData?.value?.article?.hashtagInfo != null
        }

        detail.findViewById<View>(R.id.opinion_title_name)!!.performClick()
        // The route is captured as an intent rather than launched, then reopened through open() so
        // its controller is tracked.
        val route = shadowOf(app).nextStartedActivity
        assertEquals(HashtagDetailActivity::class.java.name, route.component!!.className)
        val page = open(HashtagDetailActivity::class.java, route)

        waitUntil("the hashtag") { text(page, R.id.hashtag_head_name) == "citylife" }
        // The follower count goes from 75 to 76 after following, and the server's count must
        // agree.
        assertEquals("75 followers", text(page, R.id.hashtag_head_followers))
        assertEquals(listOf("Hot", "New"), listOf(text(page, R.id.sliding_tab_0), text(page, R.id.sliding_tab_1)))
        val posts = page.findViewById<RecyclerView>(R.id.feed_list)!!
        // The feed list must fill with exactly two posts for this hashtag.
        waitUntil("the posts") { (posts.adapter as FeedListAdapter).dataList.size == 2 }

        page.findViewById<View>(R.id.hashtag_head_follow)!!.performClick()
        waitUntil("the follow") { text(page, R.id.hashtag_head_follow) == "Following" }
        assertEquals("76 followers", text(page, R.id.hashtag_head_followers))
        // Exactly one forum, 6201, is followed on the server.
        assertEquals(setOf(6201L), server.backend.followedForumIds)
        assertEquals(76, server.backend.getFollowers(6201))
    }

    @Test
    fun signedOutTheFollowSignsInFirst() {
        signIn(false)
        val page = open(HashtagDetailActivity::class.java, Intent(app, HashtagDetailActivity::class.java)
            .putExtra("forum_id", "6101").putExtra("forum_type", "4"))
        waitUntil("the league") { text(page, R.id.hashtag_head_name) == "Premier Cup" }
        assertEquals("Standings", text(page, R.id.sliding_tab_2))

        page.findViewById<View>(R.id.hashtag_head_follow)!!.performClick()
        assertEquals(MileVikSignInActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Signed out, no forum follow request may reach the server.
        assertFalse(server.backend.requests.contains("POST /api/v1/forum/follow/"))
    }

    @Test
    fun anUnknownHashtagIsShownAsDeleted() {
        // Forum 9999 is not among the server's samples, so the page shows its deleted placeholder.
        val page = open(HashtagDetailActivity::class.java, Intent(app, HashtagDetailActivity::class.java)
            .putExtra("forum_id", "9999"))
        waitUntil("the answer") { page.findViewById<View>(R.id.placeholder_message)!!.visibility == View.VISIBLE }
        assertEquals("This hashtag has been deleted.", text(page, R.id.placeholder_message))
    }
}
