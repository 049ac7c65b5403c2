/*
 * Exercises BlockUserPresenter with a recording BlockService. A signed-in user sees a confirmation
 * dialog; confirming it calls the service, posts a BlockUserResultEvent to the default event bus,
 * shows a toast and reports events. The test object subscribes to the bus in setUp and
 * unsubscribes in tearDown, collecting events in results. setUp also clears the SpipeData
 * singleton, and each test that needs a login stores one first. A signed-out user is sent to the
 * sign-in activity and never sees a dialog.
 */
package com.ss.android.application.community.blockuser

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.buzz.block.BlockResult
import com.ss.android.buzz.block.BlockService
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.base.page.AbsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BlockUserPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = ArrayList<BlockUserResultEvent>()

    @Subscribe
    fun onResult(event: BlockUserResultEvent) {
        results.add(event)
    }

    /**
     * A null success makes blockUser return no result; otherwise the result carries the given
     * flag. Every call is recorded as a (userId, isBlock) pair for the assertions.
     */
    private class Server(private val success: Boolean?) : BlockService {
        val calls = ArrayList<Pair<Long, Boolean>>()
        override suspend fun blockUser(context: Context, userId: Long, isBlock: Boolean): BlockResult? {
            calls.add(userId to isBlock)
            return success?.let { BlockResult(it) }
        }
    }

    @Before
    fun setUp() {
        // Points the app's API at the local test server before the account is loaded.
        AccountApiServer.reset()
        EventBus.getDefault().register(this)
        // Clears the cached account singleton by reflection, so each test's stored login, or its
        // absence, is what the presenter sees.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Writes the login to the preferences file the account reads. commit, unlike apply, writes
     * synchronously, so the login is stored before the activity is built.
     */
    private fun signIn() {
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit()
            .putBoolean("is_login", true).putLong("user_id", 7).commit()
    }

    /**
     * Takes the most recent dialog Robolectric recorded, presses its positive button and drains
     * the main looper, so the service call and the events that follow it have run before
     * assertions.
     */
    private fun confirmLatestDialog(): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun confirmingTheDialogBlocksTheUserAndTellsEveryone() {
        signIn()
        val activity = Robolectric.buildActivity(AbsActivity::class.java).create().get()
        val server = Server(true)

        BlockUserPresenter(activity, server).blockUser("Bo", 42)
        confirmLatestDialog()

        assertEquals(listOf(42L to true), server.calls)
        // A successful block gives the event (true, true, 42); the failed unblock below gives
        // (true, false, 42) and a missing service (false, false, 42).
        assertEquals(listOf(BlockUserResultEvent(true, true, 42)), results)
        assertEquals("You blocked Bo", ShadowToast.getTextOfLatestToast())
        // takeLast(3) assumes these three are the newest reports, so any event reported after the
        // result would shift the indices used below.
        val events = EventReporter.recentEvents().takeLast(3)
        assertEquals(listOf("block_dialog_show", "block_confirm", "block_result"), events.map { it.first })
        assertEquals(42L, events[1].second.getLong("to_user_id"))
        assertEquals("success", events[2].second.getString("result"))
    }

    @Test
    fun aFailedUnblockLeavesTheUserBlocked() {
        signIn()
        val activity = Robolectric.buildActivity(AbsActivity::class.java).create().get()

        // false asks for an unblock; the service answers false, so the event's second flag is
        // false and the toast is the unblock failure text.
        BlockUserPresenter(activity, Server(false)).showBlockDialog(false, "Bo", 42)
        confirmLatestDialog()

        assertEquals(listOf(BlockUserResultEvent(true, false, 42)), results)
        assertEquals("Couldn't unblock Bo. Try again.", ShadowToast.getTextOfLatestToast())
        assertEquals("fail", EventReporter.recentEvents().last().second.getString("result"))
    }

    @Test
    fun withoutAServiceTheRequestFails() {
        signIn()
        val activity = Robolectric.buildActivity(AbsActivity::class.java).create().get()

        // With no service, the dialog is still shown and confirming it still posts an event, now
        // with both flags false.
        BlockUserPresenter(activity, null).blockUser("Bo", 42)
        confirmLatestDialog()

        assertEquals(listOf(BlockUserResultEvent(false, false, 42)), results)
    }

    @Test
    fun signedOutUsersAreSentToSignInFirst() {
        // No login is stored here, so the presenter starts the sign-in activity with source
        // "block" instead of asking for confirmation.
        val activity = Robolectric.buildActivity(AbsActivity::class.java).create().get()

        BlockUserPresenter(activity, Server(true)).blockUser("Bo", 42)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MileVikSignInActivity::class.java.name, started.component!!.className)
        assertEquals("block", started.getStringExtra(MileVikSignInActivity.EXTRA_SOURCE))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
