/*
 * Tests start FollowListActivity for a notification message id with type 110 and then poll with
 * waitUntil. Paging is driven by scrolling to the last position, where binding the footer loads
 * the older page. The backend's request log counts the detail fetches. Follow state is checked
 * both on the server and in the row's button text. The offline cases clear the active network on
 * the ConnectivityManager shadow before starting the activity or loading more.
 */
package com.ss.android.application.article.notification.epoxy.detail

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.nativeprofile.NativeProfileActivity
import com.ss.android.application.article.notification.epoxy.list.NotificationListFooter
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FollowListActivityTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the follower list by class, as nothing else starts it, for notification msgId. */
    private fun start(msgId: Long): FollowListActivity {
        // An explicit component plus the two extras are all the activity needs to load its list.
        val intent = Intent().setComponent(ComponentName(app, FollowListActivity::class.java))
            .putExtra("notification_detail_msg_id", msgId)
            .putExtra("notification_detail_msg_type", 110)
        return Robolectric.buildActivity(FollowListActivity::class.java, intent).setup().get()
    }

    /**
     * Only attached children are searched, so a row scrolled out of view gives null.
     */
    private fun RecyclerView.row(name: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.user_name)?.text?.toString() == name }

    private fun RecyclerView.footer() =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<NotificationListFooter>().firstOrNull()

    private fun noNetwork() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From here on the connectivity manager reports no active network for the rest of the
        // test.
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    @Test
    fun followersShowAFollowIsKeptAndRedrawsAndARowOpensTheProfile() {
        server.backend.addNotificationSamples()
        val list = start(5001).findViewById<RecyclerView>(R.id.recycler_view)
        // At least six items make up the first page.
        waitUntil("page 1") { (list.adapter?.itemCount ?: 0) >= 6 }
        // Scrolling to the last item binds the footer, which asks for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // The footer's binding loads the older page: all eight followers, no footer.
        waitUntil("page 2") { list.adapter?.itemCount == 8 }
        // Exactly two detail fetches, one for each page.
        assertEquals(2, server.backend.getRequests().count { it == "GET /api/v1/notification/detail/" })
        // Rows off screen are not children, so the list scrolls back before looking up a row.
        list.scrollToPosition(0)
        waitUntil("the first rows") { list.row("Omar Ali") != null }

        val omar = server.backend.userId("Omar Ali")
        val button = list.row("Omar Ali")!!.findViewById<TextView>(R.id.follow_btn)
        assertEquals("Follow", button.text.toString())
        button.performClick()
        // The button text changes only after the server has the follow.
        waitUntil("the follow") { server.backend.isFollowing(omar) && list.row("Omar Ali")!!.findViewById<TextView>(R.id.follow_btn).text.toString() == "Following" }

        // A follow made elsewhere redraws the row too.
        SubscribeManager.getInstance().setSubscribed(server.backend.userId("Lena Park"), true)
        waitUntil("the redrawn row") { list.row("Lena Park")!!.findViewById<TextView>(R.id.follow_btn).text.toString() == "Following" }

        list.row("Mia Chen")!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NativeProfileActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        // The profile is opened through a deep link carrying the user's id, which resolves to
        // NativeProfileActivity.
        assertEquals("snssdk1342://milevik/profile?user_id=" + server.backend.userId("Mia Chen"), opened.dataString)
    }

    @Test
    fun withoutNetworkOrFollowersTheListSaysSo() {
        server.backend.addNotificationSamples()
        // The list for message 5002 has no followers, so it shows the empty text.
        val empty = start(5002)
        val emptyText = empty.findViewById<TextView>(R.id.notification_status_text)
        waitUntil("the empty state") { emptyText.text.toString() == "No notifications yet" }

        noNetwork()
        val offline = start(5001)
        val text = offline.findViewById<TextView>(R.id.notification_status_text)
        waitUntil("the no-network state") { text.text.toString() == "No network connection" }
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.notification_status_layout).visibility)
    }

    @Test
    fun loadingMoreWithoutNetworkShowsTheNoNetworkFooter() {
        val now = System.currentTimeMillis() / 1000
        val follow = server.backend.addNotification(7001, 110, "<b>F0</b> and 14 others followed you", now, "F0", 0)
        // Fifteen followers, F0 to F14, each one minute older than the one before.
        for (i in 0 until 15) follow.followers[server.backend.userId("F$i")] = now - i * 60L
        val list = start(7001).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("page 1") { (list.adapter?.itemCount ?: 0) >= 6 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil("page 2") { list.adapter?.itemCount == 11 }
        noNetwork()
        // Position 10 is the end of the list, where the footer is bound.
        list.scrollToPosition(10)
        waitUntil("the footer") { list.footer() != null }
        list.footer()!!.performClick()
        waitUntil("the no-network footer") { list.footer()?.text?.toString() == "No network connection. Tap to retry" }
        // The retry without network sends no detail request, so the count stays at the two pages.
        assertTrue(server.backend.getRequests().count { it == "GET /api/v1/notification/detail/" } == 2)
    }
}
