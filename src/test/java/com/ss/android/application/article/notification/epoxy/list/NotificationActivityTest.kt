/*
 * Tests start NotificationActivity by explicit component, as a push does, and find rows by the
 * start of their text. The first case pages through the samples and checks row types, time and
 * follow text. It then taps an unread row, which redraws in the read colour, and pauses so the
 * read report reaches the backend. Other cases cover the empty and offline states and the
 * load-more footer without network. The last case covers a push whose link opens after a delay and
 * whose back press at the task root starts the home activity.
 */
package com.ss.android.application.article.notification.epoxy.list

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.nativeprofile.NativeProfileActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the list by class, as a push does, with the given extras. */
    private fun start(extras: Intent.() -> Unit = {}): ActivityController<NotificationActivity> {
        val intent = Intent().setComponent(ComponentName(app, NotificationActivity::class.java)).apply(extras)
        // Returns the controller rather than the activity so a test can pause it later.
        return Robolectric.buildActivity(NotificationActivity::class.java, intent).setup()
    }

    private fun NotificationActivity.list(): RecyclerView = findViewById(R.id.notification_list)

    /**
     * Matches by text prefix among attached children only; null when no row matches.
     */
    private fun RecyclerView.rowWith(text: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.notification_text)?.text?.toString()?.startsWith(text) == true }

    private fun noNetwork() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /**
     * Throws if the row's background is not a plain colour.
     */
    private fun View.backgroundColor() = (background as ColorDrawable).color

    @Test
    fun rowsShowAndATapOpensTheLinkRedrawsTheRowReadAndLeavingReportsIt() {
        server.backend.addNotificationSamples()
        val page = start()
        val list = page.get().list()
        // Page 1: 5 rows and the footer; scrolling to the footer loads the older page.
        waitUntil("page 1") { list.adapter?.itemCount == 6 }
        list.scrollToPosition(5)
        // The second page brings the list to nine items.
        waitUntil("page 2") { list.adapter?.itemCount == 9 }
        // Exactly two list POSTs, one for each page.
        assertTrue(server.backend.getRequests().count { it == "POST /api/v1/notification/list/" } == 2)
        list.scrollToPosition(0)
        waitUntil("the top rows") { list.rowWith("Omar Ali liked") != null }
        val follow = list.rowWith("Mia Chen and 7 others")!!
        assertTrue(follow is NotificationFollowView)
        assertEquals("1 minute ago", follow.findViewById<TextView>(R.id.notification_time).text.toString())
        assertEquals("Follow", follow.findViewById<TextView>(R.id.notification_follow_btn).text.toString())
        val liked = list.rowWith("Omar Ali liked")!!
        assertTrue(liked is NotificationMediaContentView)
        // An unread row has the C5_test background.
        assertEquals(ContextCompat.getColor(app, R.color.C5_test), liked.backgroundColor())

        liked.performClick()
        // After the tap the same row redraws with the C0_test background.
        waitUntil("the read row") { list.rowWith("Omar Ali liked")!!.backgroundColor() == ContextCompat.getColor(app, R.color.C0_test) }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("snssdk1342://milevik/inner_opinion?category=opinion", opened.dataString)

        page.pause()
        // Pausing sends the read report: 5002 is marked 2, while the untapped 5001 stays 0.
        waitUntil("the read report") { server.backend.getNotificationStatus(5002) == 2L }
        assertEquals(0L, server.backend.getNotificationStatus(5001))
    }

    @Test
    fun withoutNetworkOrNotificationsTheListSaysSo() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network is kept so it can be restored after the offline check.
        val network = cm.activeNetworkInfo
        noNetwork()
        val offline = start().get()
        val text = offline.findViewById<TextView>(R.id.notification_status_text)
        waitUntil("the no-network state") { text.text.toString() == "No network connection" }
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.notification_status_layout).visibility)

        shadowOf(cm).setActiveNetworkInfo(network)
        // The network is back but no notifications were added, so the list is empty.
        val empty = start().get()
        val emptyText = empty.findViewById<TextView>(R.id.notification_status_text)
        waitUntil("the empty state") { emptyText.text.toString() == "No notifications yet" }
    }

    @Test
    fun loadingMoreWithoutNetworkShowsTheNoNetworkFooter() {
        server.backend.addNotificationSamples()
        val now = System.currentTimeMillis() / 1000
        for (i in 0 until 6) {
            // Six extra type-41 likes, each a day old plus one more minute apiece, with status 2.
            server.backend.addNotification(6001L + i, 41, "<b>Old</b> like $i", now - 86_400 - i * 60L, "Old Friend", 2)
        }
        val list = start().get().list()
        waitUntil("page 1") { list.adapter?.itemCount == 6 }
        list.scrollToPosition(5)
        // With the six extra likes, the second page brings the list to eleven items.
        waitUntil("page 2") { list.adapter?.itemCount == 11 }
        noNetwork()
        list.scrollToPosition(10)
        waitUntil("the footer") { list.footer() != null }
        list.footer()!!.performClick()
        waitUntil("the no-network footer") { list.footer()?.text?.toString() == "No network connection. Tap to retry" }
    }

    private fun RecyclerView.footer() =
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<NotificationListFooter>().firstOrNull()

    @Test
    fun aPushOpensItsLinkAfterASecondAndBackAtTheTaskRootOpensTheMainScreen() {
        // Makes BottomTabMainActivity the screen a back press from the task root opens.
        AppConfig.homeActivity = BottomTabMainActivity::class.java
        val page = start {
            putExtra("from_notification", true)
            putExtra("message_open_url", "snssdk1342://milevik/profile?user_id=7")
        }
        // After 500 ms nothing has been started yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // After 1100 ms in all, the push's link has opened.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NativeProfileActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        assertEquals("snssdk1342://milevik/profile?user_id=7", opened.dataString)

        // The back press starts the main screen with quick_launch set.
        page.get().onBackPressed()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(BottomTabMainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("quick_launch", false))
    }
}
