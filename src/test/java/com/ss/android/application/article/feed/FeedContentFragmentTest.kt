/*
 * Launches the main bottom-tab activity against the backend that BackendRule provides, and checks
 * what the feed fragment of the current tab shows and does. Before each test the backend gets 25
 * stories ten seconds apart in category 350, one in 351 and one photo in 487; tests reach the
 * fragment through the current tab's page and wait on background loads with rule.waitFor. After
 * each test the activity is torn down and the photo tab's categories are put back, since one test
 * replaces them.
 */
package com.ss.android.application.article.feed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.video.BackendRule
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.CategoryTabManager
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.app.mainpage.PhotoCategoryPage
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.article.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FeedContentFragmentTest {
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend
    private var controller: ActivityController<BottomTabMainActivity>? = null
    /**
     * Captured when the test instance is made, before any test can replace the photo categories.
     */
    private val photoCategories = CategoryTabManager.getCategories(11).values.toList()

    @Before
    fun addArticles() {
        for (i in 1..25) {
            // Times run from 1_700_000_010 to 1_700_000_250, so Story 25 is newest and Story 1
            // oldest.
            backend.addArticle(BackendServer.FeedArticle(1000L + i, "350", "Story $i", "Wire", 1_700_000_000L + i * 10))
        }
        backend.addArticle(BackendServer.FeedArticle(2001, "351", "Trending now", "Wire", 1_700_000_500))
        backend.addArticle(BackendServer.FeedArticle(3001, "487", "A photo", "Lens", 1_700_000_500))
    }

    @After
    fun closeActivity() {
        // Pauses, stops and destroys in lifecycle order, if a test launched the activity.
        controller?.pause()?.stop()?.destroy()
        CategoryTabManager.setCategories(11, photoCategories)
    }

    private fun launch(): BottomTabMainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Starts the activity with the app's launcher intent, so it opens as it would from the
        // home screen.
        controller = Robolectric.buildActivity(BottomTabMainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().visible()
        return controller!!.get()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) = rule.waitFor(condition)

    private fun page(activity: BottomTabMainActivity) = activity.getCurrentTabFragment() as MainPageBase

    private fun feed(activity: BottomTabMainActivity) = page(activity).currentFragment as FeedContentFragment

    /**
     * Non-article cells map to null titles.
     */
    private fun titles(feed: FeedContentFragment) = feed.getItems().map { it.article?.mTitle }

    @Test
    fun launcherShowsTheFirstCategorysFeedNewestFirst() {
        val activity = launch()
        waitUntil("the For You feed") { titles(feed(activity)).isNotEmpty() }
        val feed = feed(activity)
        assertEquals("350", feed.category.category)
        assertEquals("Story 25", titles(feed)[0])
        // The first page holds 20 of the 25 stories.
        assertEquals(20, titles(feed).size)
        val list = feed.view!!.findViewById<RecyclerView>(R.id.article_list)
        val firstRow = list.findViewHolderForAdapterPosition(0) as FeedItem2.FeedItemHolder
        assertEquals("Story 25", (firstRow.item as ArticleFeedHolder).article.mTitle)
    }

    @Test
    fun stripTabShowsItsCategorysFeed() {
        val activity = launch()
        waitUntil("the For You feed") { titles(feed(activity)).isNotEmpty() }
        page(activity).tabStrip.getTabAt(1).performClick()
        waitUntil("the Trending feed") { feed(activity).category.category == "351" && titles(feed(activity)).isNotEmpty() }
        assertEquals(listOf("Trending now"), titles(feed(activity)))
    }

    @Test
    fun pullPutsNewerItemsOnTopAndTheFooterLoadsTheNextPage() {
        val activity = launch()
        waitUntil("the For You feed") { titles(feed(activity)).size == 20 }
        val feed = feed(activity)
        // Its time is newer than every seeded story, so a refresh should put it on top.
        backend.addArticle(BackendServer.FeedArticle(1100, "350", "Breaking", "Wire", 1_700_001_000))
        feed.onRefresh()
        // 21 items: the new one was added above the 20 already shown.
        waitUntil("the newer item") { titles(feed).size == 21 }
        assertEquals("Breaking", titles(feed)[0])
        assertEquals("Story 25", titles(feed)[1])

        val list = feed.view!!.findViewById<RecyclerView>(R.id.article_list)
        // Scrolling to the last row brings the footer on screen, which loads the next page: the 5
        // remaining stories make 26, ending with Story 1.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil("the next page") { titles(feed).size == 26 }
        assertEquals("Story 1", titles(feed).last())
    }

    /**
     * A cell_type 0 article with a video whose single mp4 URL is served by the backend.
     */
    private fun videoCell() = JsonObject().apply {
        addProperty("cell_type", 0)
        addProperty("group_id", 5001)
        addProperty("item_id", 5001)
        addProperty("title", "A clip")
        addProperty("article_type", 6)
        add("video", JsonObject().apply {
            addProperty("video_id", "v5001")
            addProperty("type", "mp4")
            add("url_list", JsonArray().apply { add(backend.videoUrl("clip")) })
        })
    }

    @Test
    fun theFirstVisibleVideoPlaysByItself() {
        // Its time is newer than every story, so the video cell comes first in the feed.
        backend.addCell("350", 1_700_009_000, videoCell())
        val activity = launch()
        waitUntil("the video to play") { feed(activity).mVideoController?.isPlaying == true }
        assertEquals(5001L, VideoCenter.getInstance().playingArticle.mGroupId)
    }

    @Test
    @Config(qualifiers = "w320dp-h2000dp")
    fun aVideoStartsWhileTheFooterShows() {
        backend.addCell("352", 1_700_009_000, videoCell())
        val activity = launch()
        // The third tab is the 352 feed, as the wait below checks.
        page(activity).tabStrip.getTabAt(2).performClick()
        waitUntil("the video to play") { feed(activity).category.category == "352" && feed(activity).mVideoController?.isPlaying == true }
        val feed = feed(activity)
        val list = feed.view!!.findViewById<RecyclerView>(R.id.article_list)
        // Every adapter row has a view, so the footer is showing while the video plays.
        assertEquals(list.adapter!!.itemCount, list.childCount)
    }

    @Test
    fun aFollowTapIsReportedAsAFollow() {
        val activity = launch()
        waitUntil("the For You feed") { titles(feed(activity)).isNotEmpty() }
        val article = feed(activity).getItems()[0].article!!
        // Gives the first article a subscribe item with no current subscription, so the click is a
        // follow rather than an unfollow.
        article.mSubscribeItem = SpipeItem("Wire", 0)
        article.mUserSubscription = 0
        feed(activity).onFollowClick(article, null)
        // Only the latest follow or unfollow event is checked.
        assertEquals("follow", EventReporter.recentEvents().last { it.first == "follow" || it.first == "unfollow" }.first)
    }

    @Test
    fun tapOnACellOpensItsPage() {
        backend.addArticle(BackendServer.FeedArticle(201, "350", "My post", "user1", 1_700_009_000))
        val activity = launch()
        waitUntil("the For You feed") { titles(feed(activity)).isNotEmpty() }
        val list = feed(activity).view!!.findViewById<RecyclerView>(R.id.article_list)
        // Taps the second row of the feed, which should start the article detail screen.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(NewDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun photoTabShowsItsFeedUnderTheSearchBar() {
        val activity = launch()
        activity.findViewById<View>(R.id.bottom_tab_photo)!!.performClick()
        val page = page(activity) as PhotoCategoryPage
        // The search bar is visible at once, before the photo feed has loaded.
        assertEquals(View.VISIBLE, page.searchBar.visibility)
        waitUntil("the photo feed") { (page.currentFragment as? FeedContentFragment)?.getItems()?.isNotEmpty() == true }
        assertEquals("A photo", (page.currentFragment as FeedContentFragment).getItems()[0].article!!.mTitle)
    }

    @Test
    fun photoTabWithoutDefaultCategoriesShowsItsOwnDefaultCategory() {
        // Replaces the photo tab's categories with two, of which the page shows only the one
        // titled "Photos".
        CategoryTabManager.setCategories(11, listOf(CategoryItem("487", "Photos"), CategoryItem("488", "Wallpapers")))
        val activity = launch()
        activity.findViewById<View>(R.id.bottom_tab_photo)!!.performClick()
        val page = page(activity) as PhotoCategoryPage
        assertEquals(1, page.tabStrip.tabCount)
        assertEquals("Photos", (page.tabStrip.getTabAt(0) as TextView).text.toString())
    }
}
