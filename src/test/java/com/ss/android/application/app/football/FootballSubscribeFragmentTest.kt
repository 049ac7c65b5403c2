package com.ss.android.application.app.football

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.CategoryTabManager
import com.ss.android.application.app.mainpage.StoriesCategoryPage
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.article.master.R
import com.ss.android.application.app.opinions.entrance.OpinionEntryHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FootballSubscribeFragmentTest {
    /**
     * Tab 7's categories before the test replaces them; After puts this list back.
     */
    private val storiesCategories = CategoryTabManager.getCategories(7).values.toList()
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend

    @Before
    fun startBackend() {
        // Follows that other tests left in the process-wide manager.
        SubscribeManager.getInstance().subscribeList.filterIsInstance<SubscribeHashtagItem>()
            .forEach { SubscribeManager.getInstance().setSubscribed(it, false) }
        // The write button is made once per process and page: a page of another test may hold it.
        OpinionEntryHelper.removeEntry("channel_football", "180")
        backend.addArticle(BackendServer.FeedArticle(701, "180", "Cup final tonight", "Sports desk", 1_700_000_300L))
        backend.addArticle(BackendServer.FeedArticle(702, "351", "Storm expected on Friday", "Daily Wire", 1_700_000_200L))
    }

    @After
    fun stopBackend() {
        CategoryTabManager.setCategories(7, storiesCategories)
    }

    private fun waitFor(done: () -> Boolean) = rule.waitFor(done)

    @Test
    fun theFootballPageShowsItsFeedUnderTheRowOfFollowedTeams() {
        // Tab 7 now lists only Football, so the stories page's current fragment is the football
        // one.
        CategoryTabManager.setCategories(7, listOf(CategoryItem("180", "Football").apply { default_add = true }))
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        // Both casts fail unless the activity opens on the stories tab with
        // FootballSubscribeFragment as its current page.
        val page = (activity.getCurrentTabFragment() as StoriesCategoryPage).getCurrentFragment() as FootballSubscribeFragment
        val feed = page.requireView().findViewById<RecyclerView>(R.id.article_list)!!.adapter as ArticleListAdapter
        waitFor { feed.dataList.isNotEmpty() }
        assertEquals(listOf("Cup final tonight"), feed.dataList.map { it.article?.mTitle })

        // Nothing followed: the row holds only the guide. Following a team puts it in the row, before
        // the "+"; a tap on it opens the team's hashtag page; unfollowing takes it out.
        val row = page.requireView().findViewById<RecyclerView>(R.id.subscribed_source_list)!!
        assertEquals(1, row.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById<View>(R.id.football_feed_subscribe_horizontal_item_guide)!!.visibility)
        // The team's id 41 comes back below as the forum_id extra of the page it opens.
        val rovers = SubscribeHashtagItem(41L, "Rovers", null, false, true, 1)
        SubscribeManager.getInstance().setSubscribed(rovers, true)
        // Drains the main looper so the row takes up the subscription change before its children
        // are counted.
        shadowOf(Looper.getMainLooper()).idle()
        // One team followed by the trailing "+" item, whose guide is hidden once a team is
        // present.
        assertEquals(2, row.childCount)
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById<ImageView>(R.id.football_feed_subscribe_horizontal_item_icon)!!.visibility)
        assertEquals(View.GONE, row.getChildAt(1).findViewById<View>(R.id.football_feed_subscribe_horizontal_item_guide)!!.visibility)
        row.getChildAt(0).performClick()
        val team = shadowOf(activity).nextStartedActivity
        assertEquals(HashtagDetailActivity::class.java.name, team.component!!.className)
        assertEquals("41", team.getStringExtra("forum_id"))
        assertEquals("5", team.getStringExtra("forum_type"))
        SubscribeManager.getInstance().setSubscribed(rovers, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, row.adapter!!.itemCount)

        // The page's write button opens the post editor for a football post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val root = page.requireView() as ViewGroup
        root.getChildAt(root.childCount - 1).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(OpinionPostActivity::class.java.name, editor.component!!.className)
        assertEquals("channel_football", editor.getStringExtra("enter_from"))
        assertEquals("football", editor.getStringExtra("bundle_opinion_post_extra"))
    }
}
