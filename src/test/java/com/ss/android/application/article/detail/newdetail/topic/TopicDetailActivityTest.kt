/*
 * Tests TopicDetailActivity against the server BackendRule provides. topic() seeds forum 77 with a
 * tweet, a vote, two articles in category "353" and one comment on the topic's group id. openTopic
 * builds the page as visible and registers it for teardown. Assertions read the page through
 * texts(), which collects every TextView under topic_scroll_layout, and through articleLists(),
 * which finds the ArticleListAdapters inside the module list. The tests cover a feed topic card, a
 * toolbar comment, an unknown forum and a digg event posted on EventBus.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostDialog
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import com.ss.android.buzz.event.BuzzStatEvents
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TopicDetailActivityTest {
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun closeActivities() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * Inside apply, addTweet, addVote and groupId belong to the returned Topic, while
     * backend.addArticle and backend.addComment go to the server itself.
     */
    private fun topic(): BackendServer.Topic = backend.addTopic(77, "#CupFinal", "The final, live", "353").apply {
        addTweet("901", "Goal Line", "goalline", "Kick-off!", "Tue Nov 14 22:13:20 +0000 2023")
        // Votes of 3 and 1 give the first option 3 of 4, which is 75%.
        addVote(770, "Who wins?", "Tell us why", arrayOf("Home", "Away"), intArrayOf(3, 1))
        backend.addArticle(BackendServer.FeedArticle(501, "353", "Final preview", "Wire", 1_700_000_100))
        backend.addArticle(BackendServer.FeedArticle(502, "353", "Final report", "Wire", 1_700_000_200))
        backend.addComment(groupId, "Sam", "Great topic")
    }

    private fun openTopic(intent: Intent): TopicDetailActivity {
        // Unlike a plain setup(), the extra visible() matches the main activity's setup in the
        // feed test.
        val controller = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().visible()
        controllers.add(controller)
        return controller.get()
    }

    private fun openTopic(forumId: Long) = openTopic(
        Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java).putExtra("forum_id", forumId))

    private fun fragment(activity: TopicDetailActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.topic_detail_container) as TopicDetailFragment

    /**
     * Depth-first over the view tree: text views give their text, groups give their children's
     * texts in child order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pageTexts(activity: TopicDetailActivity) = texts(activity.findViewById(R.id.topic_scroll_layout))

    /** The feed's article lists of the page's TopicRecentView modules ("Top story", then "Latest"). */
    private fun articleLists(activity: TopicDetailActivity): List<ArticleListAdapter> {
        // Only adapters of views that are currently laid out inside the module list can be found,
        // so callers wait until the expected count appears.
        val modules = activity.findViewById<RecyclerView>(R.id.topic_detail_module_list)
        val lists = ArrayList<ArticleListAdapter>()
        fun collect(view: View) {
            if (view is RecyclerView && view.adapter is ArticleListAdapter) lists.add(view.adapter as ArticleListAdapter)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(modules)
        return lists
    }

    @Test
    fun aTopicCardTappedInTheFeedOpensTheTopicPageWithItsModulesAndComments() {
        backend.addCardSamples()
        backend.addTopicSamples()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().visible()
        controllers.add(main)
        val feed = { (main.get().getCurrentTabFragment() as MainPageBase).currentFragment as FeedContentFragment }
        // cellType 90 is the topic card the samples add; the wait ends once the feed holds one.
        rule.waitFor { feed().getItems().any { it.cellType == 90 } }
        val list = feed().view!!.findViewById<RecyclerView>(R.id.article_list)
        val position = (list.adapter as ArticleListAdapter).getAdapterPosition(feed().getItems().first { it.cellType == 90 })
        // The card may be below the visible rows, so the list scrolls to it and the main looper
        // idles before its view holder is looked up.
        list.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, started.component!!.className)
        // 3005 is the forum id of the topic card in addTopicSamples.
        assertEquals(3005L, started.getLongExtra("forum_id", 0))
        val page = openTopic(started)
        rule.waitFor { pageTexts(page).contains("Great topic") }
        val shown = pageTexts(page)
        assertEquals("#ForYouTalk", page.findViewById<TextView>(R.id.topic_title_bar_title).text.toString())
        for (part in listOf("Top story", "Timeline", "From Twitter", "Vote", "Latest", "Who wins?", "Home 75%")) {
            assertTrue("$part in $shown", shown.contains(part))
        }
        // The server records requests as method and path, so an exact match checks that the topic
        // detail was fetched.
        assertTrue(backend.requests.contains("GET /api/v1/topic/detail/"))
    }

    @Test
    fun aCommentWrittenFromTheToolbarGoesToTheTopicAndCountsInTheToolbar() {
        val topic = topic()
        val page = openTopic(77)
        rule.waitFor { pageTexts(page).contains("Great topic") }
        page.findViewById<View>(R.id.detail_toolbar_write_comment).performClick()
        // The looper is idled so the dialog fragment's transaction commits before it is looked up
        // under the tag "topic_detail".
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = fragment(page).childFragmentManager.findFragmentByTag("topic_detail") as CommentRepostDialog
        dialog.requireView().findViewById<TextView>(R.id.comment_repost_input).text = "Count me in"
        dialog.requireView().findViewById<View>(R.id.comment_repost_send).performClick()

        rule.waitFor { pageTexts(page).contains("Count me in") }
        // "2" is the seeded "Great topic" comment plus the one just sent.
        assertEquals("2", page.findViewById<TextView>(R.id.detail_toolbar_comment).text.toString())
        assertTrue(backend.requests.any { it.startsWith("POST /api/v1/comment/post/") })
        // The comment target's group id must be the topic's, the same id topic() seeded its
        // comment on.
        assertEquals(topic.groupId, fragment(page).getCommentTarget().getGroupId())
    }

    @Test
    fun anUnknownTopicShowsTheErrorWithRetry() {
        val page = openTopic(999)
        rule.waitFor { page.findViewById<View>(R.id.retry).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.placeholder_message).visibility)
        // No module text such as "Timeline" is shown when the topic fails to load.
        assertTrue(pageTexts(page).none { it == "Timeline" })
    }

    @Test
    fun aLikeElsewhereUpdatesAnArticleThatOnlyALaterListShows() {
        topic()
        val page = openTopic(77)
        // Two lists are expected; destructuring takes them in the order articleLists found them.
        rule.waitFor { articleLists(page).size == 2 }
        val (top, latest) = articleLists(page)
        // The first list holds only 502, so article 501 appears in the later list alone.
        assertEquals(listOf(502L), top.cellRefs.map { it.article.mGroupId })

        // The event is for article 501; the assertions expect its digg count 42 and user-digg true
        // to be applied to the article held by the later list.
        EventBus.getDefault().post(BuzzStatEvents.DiggEvent(501, 501, true, 42, false))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val preview = latest.cellRefs.first { it.article.mGroupId == 501L }.article
        assertEquals(42, preview.mDiggCount)
        assertTrue(preview.mUserDigg)
    }
}
