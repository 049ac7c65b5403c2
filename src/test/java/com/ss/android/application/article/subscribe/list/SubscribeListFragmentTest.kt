/*
 * Drives SubscribeListFragment inside a bare AppCompatActivity against BackendServer: a user's
 * subscriptions are listed with buttons that unfollow and follow on the server, a user with none
 * sees the empty view, a signed-out tap opens sign-in without sending a request, and scrolling to
 * the end loads the next page. signIn must run before showList, since it rewrites the saved
 * account and drops the cached SpipeData instance.
 */
package com.ss.android.application.article.subscribe.list

import com.ss.android.application.article.video.waitUntil
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscribeListFragmentTest {
    private lateinit var backend: BackendServer
    private var previousHost: String? = null

    @Before
    fun setUp() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addSubscribeSamples()
    }

    private fun signIn(signedIn: Boolean) {
        // commit() writes synchronously, so the values are in place before the page is built; user
        // 7 is the signed-in reader, not one of the users whose lists are shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
            .clear().putBoolean("is_login", signedIn).putLong("user_id", 7).commit()
        // Resuming a page refreshes the account from the backend, which knows the session.
        if (signedIn) backend.keepSession(7, "Reader")
        // Clears the static sInstance by reflection so a SpipeData cached by an earlier test is
        // not reused.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        backend.stop()
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun showList(userId: Long): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SubscribeListFragment().apply { arguments = Bundle().apply { putLong("user_id", userId) } }
        // commitNow adds the fragment at once, so its RecyclerView can be looked up right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity.findViewById(R.id.recycler_view)
    }

    /**
     * First attached row whose title matches; first() throws if no laid-out child has that title.
     */
    private fun row(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title_txt).text.toString() == title }

    @Test
    fun theUsersSubscriptionsShowAndTheirButtonsFollowAndUnfollow() {
        signIn(true)
        val list = showList(42)
        // Waits for the laid-out children as well as the adapter count, since row() searches only
        // attached child views.
        waitUntil("the rows") { list.adapter?.itemCount == 3 && list.childCount == 3 }
        assertEquals("Tech Notes", list.getChildAt(0).findViewById<TextView>(R.id.title_txt).text.toString())
        val button = row(list, "City Sports Desk").findViewById<TextView>(R.id.follow_btn)
        assertEquals("Following", button.text.toString())

        button.performClick()
        // The unfollow is expected on the follow path; the text turning to Follow shows which way
        // it went.
        waitUntil("the unfollow") { backend.getRequests().contains("POST /api/v1/user/follow/") && button.text.toString() == "Follow" }
        assertTrue(button.isEnabled)

        // The row is looked up again before the second tap, while the wait below still reads the
        // earlier button, so the row is expected to keep the same view.
        row(list, "City Sports Desk").findViewById<TextView>(R.id.follow_btn).performClick()
        waitUntil("the follow") { backend.isFollowing(7001) && button.text.toString() == "Following" }
        // Newest rt_follow event, reported by the second tap's follow with the source id as
        // to_user_id.
        val followEvent = EventReporter.recentEvents().last { it.first == "rt_follow" }.second
        assertEquals("success", followEvent.getString("follow_result"))
        assertEquals(7001L, followEvent.getLong("to_user_id"))
    }

    @Test
    fun aUserWithoutSubscriptionsShowsTheEmptyView() {
        signIn(true)
        val list = showList(5)
        // Looked up from the root view, since the empty view is not inside the RecyclerView.
        val empty = list.rootView.findViewById<View>(R.id.subscribe_empty_view)
        waitUntil("the empty page") { empty.visibility == View.VISIBLE }
        assertEquals(0, list.adapter?.itemCount)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun aSignedOutUnfollowAsksForSignInForAnUnfollow() {
        signIn(false)
        val list = showList(42)
        waitUntil("the rows") { list.childCount == 3 }
        row(list, "Morning Brief").findViewById<TextView>(R.id.follow_btn).performClick()
        // Runs the click's posted work so the sign-in start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val signIn = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("unfollow", signIn.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))
        assertTrue(!backend.getRequests().contains("POST /api/v1/user/follow/"))
    }

    @Test
    fun theNextPageLoadsFromTheCursorWhenTheListIsScrolledToItsEnd() {
        signIn(true)
        for (i in 1..25) {
            // Ids 8001 to 8025, each 1000 ms later than the one before, so Account 25 is the
            // newest.
            backend.addSubscription(9, 8000L + i, "Account $i", "", 1_700_000_000_000L + i * 1000L)
        }
        val list = showList(9)
        waitUntil("the first page") { list.adapter?.itemCount == 20 }

        // Scrolling to item 19, the last of the first 20, is what asks for the next page.
        list.scrollToPosition(19)
        waitUntil("the second page") { list.adapter?.itemCount == 25 }
        val adapter = list.adapter as SubscribeAdapter
        // Order follows the times above, newest first, across both pages.
        assertEquals("Account 25", adapter.getItem(0)!!.name)
        assertEquals("Account 1", adapter.getItem(24)!!.name)
    }
}
