/*
 * Tests the feed's item actions, each against a BackendServer started and stopped around every
 * test. Each action starts on the app side (ShareContent, DislikeManager, BatchActionHelper,
 * SharePanelManager or SubscribeManager). Local state and callbacks are checked at once, and the
 * server's record after waitFor. waitFor idles the main looper while requests run on a worker
 * thread. The api.host system property is saved before the backend starts and restored after.
 * Listeners on EventBus and SubscribeManager are removed in finally blocks so a failed assertion
 * does not leave them attached.
 */
package com.ss.android.application.article.feedactions

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.ShareContent
import com.ss.android.application.article.dislike.DislikeManager
import com.ss.android.application.article.dislike.action.BlockItem
import com.ss.android.application.article.dislike.action.DislikeActionHelper
import com.ss.android.application.article.dislike.action.DislikeCallback
import com.ss.android.application.article.sharepanel.SharePanel
import com.ss.android.application.article.sharepanel.SharePanelManager
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.application.subscribe.SubscribeContract
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.ReportItem
import com.ss.android.uilib.base.page.AbsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The feed's actions on an item: like and bury, dislike, block, the share panel, follow. */
@RunWith(RobolectricTestRunner::class)
class FeedActionsTest {
    /**
     * Null when api.host was unset, in which case stopBackend clears the property instead of
     * setting it.
     */
    private var previousHost: String? = null
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        // Article 301 exists on the server. The tests treat ids it lacks, such as 999, as items it
        // refuses.
        backend.addArticle(BackendServer.FeedArticle(301, "news", "Storm expected on Friday", "Daily Wire", 1_700_000_100L))
    }

    @After
    fun stopBackend() {
        backend.stop()
        previousHost?.let { System.setProperty("api.host", it) } ?: System.clearProperty("api.host")
    }

    /** Runs the main looper until [done] holds; requests run on a worker thread. */
    private fun waitFor(done: () -> Boolean) {
        // A 10-second limit; after that the assertion fails with "timed out" instead of looping.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Idling delivers the main-thread callbacks that workers post. The 10 ms sleep gives
            // the worker time to finish between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * A new helper for each call, built on the AppData singleton.
     */
    private fun batch() = BatchActionHelper(RuntimeEnvironment.getApplication(), AppData.getInstance())

    /**
     * Group id and item id are the same number here, so server lookups by either match.
     */
    private fun article(groupId: Long) = Article(groupId, groupId, 0).apply {
        mTitle = "Storm expected on Friday"
        mSource = "Daily Wire"
    }

    @Test
    fun aLikeIsCountedByTheServerAndALikedItemCannotBeBuried() {
        val article = article(301)
        val likeButton = TextView(RuntimeEnvironment.getApplication())
        val digg = ShareContent(RuntimeEnvironment.getApplication())
        digg.setBatchHelper(batch())
        digg.setArticle(article)
        // Only the like button is bound. The null slots leave the other views out.
        digg.bindViews(likeButton, null, null, null, null)

        // The like takes effect locally at once: the flag, a count of 1, and the selected button.
        // The server count follows later.
        assertTrue(digg.digg(true, false))
        assertTrue(article.mUserDigg)
        assertEquals(1, article.mDiggCount)
        assertTrue(likeButton.isSelected)
        waitFor { backend.getItemActions(301).diggCount == 1 }
        assertTrue(backend.getItemActions(301).userDigg)

        // With a like standing, bury returns false.
        assertFalse("a liked item is not buried", digg.bury(true))
        // The second flag marks a double tap. It does not undo a standing like, and digg returns
        // false.
        assertFalse("a double tap does not take a like back", digg.digg(true, true))
        assertTrue(article.mUserDigg)
    }

    @Test
    fun aLikeTheServerRefusesGoesBack() {
        // 999 is not on the server, so the request fails and the like is expected to be rolled
        // back.
        val article = article(999)
        val digg = ShareContent(RuntimeEnvironment.getApplication())
        digg.setBatchHelper(batch())
        digg.setArticle(article)

        assertTrue(digg.digg(true, false))
        assertTrue(article.mUserDigg)
        // The rollback arrives on the main thread, so it is awaited rather than asserted at once.
        waitFor { !article.mUserDigg }
        assertEquals(0, article.mDiggCount)
    }

    @Test
    fun theDislikeDialogHandsOverTheTickedReasonsAndTheReportReachesTheServerOnce() {
        val activity = Robolectric.buildActivity(AbsActivity::class.java).setup().get()
        // mUserSubscription = 1 marks the source as followed, which is what brings the unfollow
        // reason into the dialog.
        val cell = CellRef(0, "news", 0L, article(301).apply { mUserSubscription = 1 })
        var reasons: List<ReportItem>? = null
        DislikeManager.getInstance().show(activity, cell, object : DislikeCallback {
            override fun onDislike(list: List<ReportItem>) {
                reasons = list
            }

            override fun onShield(item: ReportItem) {}

            override fun onBlock(item: ReportItem) {}
        }, null, null, null)
        val dialog = ShadowDialog.getLatestDialog()
        // The manager keeps the dialog it shows as the latest dialog.
        assertTrue(DislikeManager.getInstance().dialog === dialog)
        dialog.findViewById<CheckBox>(R.id.dislike_reason_seen)!!.isChecked = true
        assertTrue(dialog.findViewById<View>(R.id.dislike_reason_unfollow) != null)
        dialog.findViewById<View>(R.id.dislike_confirm)!!.performClick()
        assertFalse(dialog.isShowing)
        // Only the ticked reason is passed on, by its key "seen".
        assertEquals(listOf("seen"), reasons!!.map { (it as DislikeManager.Reason).key })

        val helper = DislikeActionHelper(activity, batch())
        helper.report(cell.article, reasons)
        // A second report for the same article, with another reason.
        helper.report(cell.article, listOf(DislikeManager.Reason("low_quality")))
        waitFor { backend.getDislikeReasons(301) != null }
        // The sleep and idle give a second request time to arrive. A count of 1 then means the
        // second report was not sent, rather than still in flight.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("seen", backend.getDislikeReasons(301))
        assertEquals(1, backend.requests.count { it == "POST /api/v1/item/dislike/" })
    }

    /**
     * An EventBus subscriber that records every BlockUserResultEvent in arrival order.
     */
    class BlockEvents {
        val events = mutableListOf<BlockUserResultEvent>()

        @Subscribe
        fun onEvent(event: BlockUserResultEvent) {
            events.add(event)
        }
    }

    @Test
    fun aBlockedSourceIsBlockedOnTheServerAndTheListsHearIt() {
        val listener = BlockEvents()
        EventBus.getDefault().register(listener)
        try {
            batch().addBlockItem(BlockItem(77L, "Daily Wire"))
            waitFor { listener.events.isNotEmpty() }
            assertTrue(backend.isBlocked(77L))
            // The event is compared whole, with two true flags and the blocked id 77.
            assertEquals(BlockUserResultEvent(true, true, 77L), listener.events[0])

            // Id 0 is not positive, so the server refuses it and a second event reports failure.
            batch().addBlockItem(BlockItem(0L, "nobody"))
            waitFor { listener.events.size == 2 }
            assertFalse("the server refuses an id that is not positive", listener.events[1].success)
        } finally {
            // Unregistered in finally so the default bus does not keep this listener after a
            // failed assertion.
            EventBus.getDefault().unregister(listener)
        }
    }

    @Test
    fun theSharePanelShowsTheRowsSetForItAndShieldsAndReports() {
        val activity = Robolectric.buildActivity(AbsActivity::class.java).setup().get()
        val article = article(301)
        // -1 means no shield yet; the click must replace it with the article's group id.
        var shielded = -1L
        val listener = object : SharePanel.ResultListener {
            override fun onResult(requestCode: Int, data: android.content.Intent?) {}

            override fun onShield(data: android.content.Intent?) {
                shielded = data!!.getLongExtra("group_id", -1L)
            }
        }
        val panel = SharePanelManager.getInstance()
        panel.setShowShield(true)
        panel.setShowReport(true)
        // The rows follow the flags set before this show; the dislike row was not switched on.
        panel.show(activity, 5, article, "{}", listener, null, null)
        var dialog = ShadowDialog.getLatestDialog()
        assertNull("the dislike row was not asked for", dialog.findViewById<View>(R.id.share_panel_dislike))
        dialog.findViewById<View>(R.id.share_panel_shield)!!.performClick()
        assertEquals(301L, shielded)

        panel.show(activity, 5, article, "{}", listener, null, null)
        dialog = ShadowDialog.getLatestDialog()
        // Only setShowShield and setShowReport were set before the first show, and the report row
        // is gone on the second. So the flags apply to one show and must be set again.
        assertNull("the rows are set anew for each show", dialog.findViewById<View>(R.id.share_panel_report))
        panel.setShowReport(true)
        panel.show(activity, 5, article, "{}", listener, null, null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_panel_report)!!.performClick()
        // The report reaching the server is the only check; the wait fails after 10 seconds
        // otherwise.
        waitFor { backend.reportedGroupIds.contains(301L) }
    }

    @Test
    fun aFollowReachesTheServerAndThePrivateAccountGetsARequest() {
        val manager = SubscribeManager.getInstance()
        // Every change the manager announces, as id and new status, in order.
        val heard = mutableListOf<Pair<Long, Boolean>>()
        val listener = object : SubscribeEvents.SubscribeListener {
            override fun onSubscriptionChanged(id: Long, subscriptionStatus: Boolean) {
                heard.add(id to subscriptionStatus)
            }
        }
        manager.addListener(listener)
        try {
            val results = mutableListOf<String>()
            val callback = object : SubscribeContract.Callback {
                override fun onResult(success: Boolean, id: Long, fromDb: Boolean) {
                    results.add("$success $id")
                }

                override fun onPrivateAccount() {
                    results.add("private")
                }
            }
            val source = SpipeItem("Daily Wire", 0).apply { setMediaId(4001L) }
            // The result for a real source arrives on the main thread, so each step waits for one
            // more entry in results.
            manager.subscribe(true, source, callback)
            waitFor { results.size == 1 }
            assertEquals("true 4001", results[0])
            assertTrue(backend.isFollowing(4001L))
            assertTrue(manager.isSubscribed(4001L))
            // One change, to following, was announced for 4001.
            assertEquals(listOf(4001L to true), heard)

            manager.subscribe(false, source, callback)
            waitFor { results.size == 2 }
            assertFalse(backend.isFollowing(4001L))
            assertFalse(manager.isSubscribed(4001L))

            // 4002 is private, so a follow becomes a request instead of a follow.
            backend.setPrivateAccount(4002L)
            manager.subscribe(true, SpipeItem("Kim", 0).apply { setMediaId(4002L) }, callback)
            waitFor { results.size == 3 }
            // onPrivateAccount is called instead of onResult, so the third entry is "private".
            assertEquals("private", results[2])
            assertTrue(backend.isFollowRequested(4002L))
            assertFalse(manager.isSubscribed(4002L))

            // A null source is answered at once with false and id 0, so no wait is needed before
            // results[3].
            manager.subscribe(true, null, callback)
            assertEquals("false 0", results[3])
        } finally {
            // Removed in finally so the singleton manager does not keep this listener for later
            // tests.
            manager.removeListener(listener)
        }
    }
}
