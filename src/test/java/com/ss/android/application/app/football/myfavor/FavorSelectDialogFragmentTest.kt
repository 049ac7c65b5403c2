/*
 * Checks the football favourites sheet, FavorSelectDialogFragment, which opens from the first item
 * of the football channel's followed-source row on the main screen. Each test sets the stories
 * categories (key 7) to a single football category, signs a user in through the account
 * preferences, and builds BottomTabMainActivity. @After restores the categories captured when the
 * test instance was made, leaves EventBus and signs out. One test follows a team from the sheet
 * and checks that closing it posts a FootballTabEvent for the channel. The other checks that the
 * sheet comes back after an activity recreate.
 */
package com.ss.android.application.app.football.myfavor

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.event.FootballTabEvent
import com.ss.android.application.app.football.FootballSubscribeFragment
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.CategoryTabManager
import com.ss.android.application.app.mainpage.StoriesCategoryPage
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FavorSelectDialogFragmentTest {
    private val storiesCategories = CategoryTabManager.getCategories(7).values.toList()
    @get:Rule
    val rule = BackendRule()
    /**
     * Categories of the FootballTabEvents received while this test object is registered on
     * EventBus.
     */
    private val tabEvents = ArrayList<String>()

    /**
     * EventBus calls this for each posted FootballTabEvent, only between register and unregister.
     */
    @Subscribe
    fun onTab(event: FootballTabEvent) {
        tabEvents.add(event.category)
    }

    private fun signIn(signedIn: Boolean) {
        // The preferences are cleared first, so signing out means leaving the login keys out
        // rather than writing false.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
        if (signedIn) {
            prefs.putBoolean("is_login", true).putLong("user_id", 42).putString("user_name", "Sam Reader")
            // The backend is told to accept user 42 as signed in, matching the stored preferences.
            rule.backend.keepSession(42, "Sam Reader")
        }
        // commit() writes synchronously, so the values are stored before the cached instance is
        // dropped below.
        prefs.commit()
        // Resets the static SpipeData instance by reflection, so no instance built from the
        // earlier preferences stays in place.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun restore() {
        CategoryTabManager.setCategories(7, storiesCategories)
        // Only the first test registers, so unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        signIn(false)
    }

    @Test
    fun theGuideOpensTheSheetWhoseTeamTapFollowsAndWhoseDismissRefreshesTheChannel() {
        rule.backend.addFootballSamples()
        signIn(true)
        EventBus.getDefault().register(this)
        // With one category marked default_add, the stories page's current fragment is the
        // football page cast below.
        CategoryTabManager.setCategories(7, listOf(CategoryItem("180", "Football").apply { default_add = true }))
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        val page = (activity.getCurrentTabFragment() as StoriesCategoryPage).getCurrentFragment() as FootballSubscribeFragment
        val row = page.requireView().findViewById<RecyclerView>(R.id.subscribed_source_list)!!
        // Lets the row receive its items before its first child is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        row.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()!!
        val grid = dialog.findViewById<RecyclerView>(R.id.football_feed_dialog_subscribe_grid)!!
        // The sheet's team grid is filled from the backend, so the test waits for its four items.
        rule.waitFor { grid.childCount == 4 }
        val tags = dialog.findViewById<android.view.ViewGroup>(R.id.football_feed_dialog_tags_flow)!!
        assertEquals("Premier Cup", (tags.getChildAt(0) as TextView).text.toString())
        assertEquals("Red Lions", grid.getChildAt(0).findViewById<TextView>(R.id.football_feed_dialog_subscribe_item_text).text.toString())

        grid.getChildAt(0).performClick()
        // The follow is first awaited on the server side.
        rule.waitFor { rule.backend.followedForumIds.contains(6001L) }
        // The server has the follow before the app has its reply, so wait for the reply too.
        rule.waitFor { dialog.findViewById<TextView>(R.id.football_feed_dialog_done)!!.isEnabled }

        dialog.findViewById<TextView>(R.id.football_feed_dialog_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one tab event, for category 180, must follow the tap on the done button.
        assertEquals(listOf("180"), tabEvents)
    }

    @Test
    fun theSheetComesBackWhenTheScreenTurns() {
        rule.backend.addFootballSamples()
        signIn(true)
        CategoryTabManager.setCategories(7, listOf(CategoryItem("180", "Football").apply { default_add = true }))
        val controller = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup()
        val page = (controller.get().getCurrentTabFragment() as StoriesCategoryPage).getCurrentFragment() as FootballSubscribeFragment
        shadowOf(Looper.getMainLooper()).idle()
        page.requireView().findViewById<RecyclerView>(R.id.subscribed_source_list)!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Recreating rebuilds the activity as on a rotation; the sheet must be back under its
        // fragment tag and load its grid again.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("FavorSelectDialogFragment") is FavorSelectDialogFragment)
        val grid = ShadowDialog.getLatestDialog()!!.findViewById<RecyclerView>(R.id.football_feed_dialog_subscribe_grid)!!
        rule.waitFor { grid.childCount == 4 }
    }
}
