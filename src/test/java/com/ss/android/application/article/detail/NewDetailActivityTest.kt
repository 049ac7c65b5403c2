/*
 * Tests the article detail page end to end under Robolectric, against the server that BackendRule
 * provides. Each test seeds articles, comments or like counts on that server, then opens
 * NewDetailActivity either directly by group id or through a tap in the main activity's feed.
 * Because loading is asynchronous, tests poll with rule.waitFor until the views fill. The like and
 * comment tests act on toolbar views and check both the server's recorded item actions and what
 * the page shows. Every controller built goes into controllers so that close() can tear it down
 * after each test.
 */
package com.ss.android.application.article.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment
import com.ss.android.application.article.liked.LikedState
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SimpleDetailActionItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class NewDetailActivityTest {
    @get:Rule
    val rule = BackendRule()
    /**
     * This is a getter rather than a stored value, so every use reads the server through the rule
     * instead of keeping one captured when the test instance was built.
     */
    private val backend get() = rule.backend
    /**
     * Every activity a test builds is added here, including the main activity and the video page,
     * so none of them outlives its test.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun close() {
        // setup() leaves each activity resumed, so the lifecycle is walked back in order: pause,
        // then stop, then destroy.
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * The !! makes a missing view fail the test at once instead of reading as empty text, which
     * matters inside waitFor lambdas that poll this.
     */
    private fun text(activity: NewDetailActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun open(intent: Intent): NewDetailActivity {
        // setup() runs create, start, postCreate and resume and makes the activity visible, so the
        // page starts its loads before this returns.
        val controller = Robolectric.buildActivity(NewDetailActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /**
     * Both articles go into category "350" with the same source, "Wire", and each gets its own
     * body text and one comment naming its id. That lets the feed test tell from the page alone
     * which article was opened.
     */
    private fun addNews() {
        backend.addArticle(BackendServer.FeedArticle(101, "350", "Council votes", "Wire", 1_700_000_300))
        backend.addArticle(BackendServer.FeedArticle(102, "350", "Storm on Friday", "Wire", 1_700_000_200))
        backend.setArticleContent(101, "<p>The budget passed.</p>")
        backend.setArticleContent(102, "<p>The storm passed.</p>")
        backend.addComment(101, "Lee", "Thanks 101")
        backend.addComment(102, "Kim", "Thanks 102")
    }

    /** The feed's tap opens the page (through ArticleDetailLauncher): title, text, comments, and the info as ArticleInfoHolder shows it (related, keywords, like count). */
    @Test
    fun aFeedTapOpensTheArticleWithItsTextRelatedAndComments() {
        addNews()
        // Both counts are set to 3 because the feed row at position 1 may hold either article; the
        // like-count assertion must hold for both.
        backend.getItemActions(101).diggCount = 3
        backend.getItemActions(102).diggCount = 3
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().visible()
        controllers.add(main)
        // A lambda, so each poll and each later use looks up the current tab's fragment afresh
        // instead of holding one resolved before the feed loaded.
        val feed = { (main.get().getCurrentTabFragment() as MainPageBase).currentFragment as FeedContentFragment }
        // Without this wait the list has no row at position 1, and
        // findViewHolderForAdapterPosition would return null.
        rule.waitFor { feed().getItems().isNotEmpty() }
        feed().view!!.findViewById<RecyclerView>(R.id.article_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The shadow records the intent instead of launching it; the test then opens it itself
        // with open().
        val intent = shadowOf(main.get()).nextStartedActivity

        // the cell's article, found by the list key the launcher cached it under
        assertTrue(intent.getStringExtra("article_list_data_key") != null)
        val opened = intent.getLongExtra("group_id", 0)
        // Whichever article was not opened is expected as the single related-news entry.
        val other = if (opened == 101L) "Storm on Friday" else "Council votes"
        val page = open(intent)
        // Text, related news and comments arrive separately, so each is awaited before any
        // assertion reads it.
        rule.waitFor { text(page, R.id.article_detail_content).contains("passed") }
        rule.waitFor { page.findViewById<ViewGroup>(R.id.related_news)!!.childCount > 0 }
        rule.waitFor { page.findViewById<View>(R.id.comment_item_text) != null }
        assertEquals(if (opened == 101L) "The budget passed." else "The storm passed.", text(page, R.id.article_detail_content).trim())
        assertEquals(other, text(page, R.id.related_news_title))
        // The keyword chip shows "Wire", the source given to both articles in addNews.
        assertEquals("Wire", (page.findViewById<ViewGroup>(R.id.relevant_keywords)!!.getChildAt(0) as TextView).text)
        assertEquals("3", page.findViewById<SimpleDetailActionItemView>(R.id.detail_dig_view)!!.textView.text)
        assertEquals("Thanks $opened", text(page, R.id.comment_item_text))
        // "1" is the one comment addNews seeds for each article.
        assertEquals("1", text(page, R.id.detail_toolbar_comment))
    }

    /**
     * Opens the page directly, without the feed or the launcher's cached list; the item id is set
     * equal to the group id.
     */
    private fun byGroupId(groupId: Long) = Intent(RuntimeEnvironment.getApplication(), NewDetailActivity::class.java)
        .putExtra("group_id", groupId).putExtra("item_id", groupId)

    /** A like is counted by the server; the unlike undoes it and tells the liked list (LikedState). */
    @Test
    fun likeThenUnlikeReachesTheServerAndTheLikedList() {
        addNews()
        val page = open(byGroupId(101))
        rule.waitFor { text(page, R.id.article_detail_content).isNotEmpty() }
        // LikedState is set as if article 101 were already in the liked list. After the like it
        // must still be true, and after the unlike it must turn false.
        LikedState.groupId = 101
        LikedState.liked = true
        page.findViewById<View>(R.id.detail_toolbar_digg)!!.performClick()
        // The like request is asynchronous, so the server flag is awaited. The count then goes
        // from the default 0 to 1, since this test never sets diggCount.
        rule.waitFor { backend.getItemActions(101).userDigg }
        assertEquals(1, backend.getItemActions(101).diggCount)
        assertTrue(LikedState.liked)
        page.findViewById<View>(R.id.detail_toolbar_digg)!!.performClick()
        rule.waitFor { !backend.getItemActions(101).userDigg }
        assertEquals(0, backend.getItemActions(101).diggCount)
        assertFalse(LikedState.liked)
        // LikedState is static, so its group id is reset here; otherwise later tests would see
        // this test's state.
        LikedState.groupId = 0
    }

    /** The toolbar's write-a-comment sends the comment; the page's comments and count show it. */
    @Test
    fun aWrittenCommentReachesTheServerAndShowsOnThePage() {
        addNews()
        val page = open(byGroupId(101))
        rule.waitFor { page.findViewById<View>(R.id.comment_item_text) != null }
        // the page's own count (text and info, shown together) is in before the comment changes it
        rule.waitFor { text(page, R.id.article_detail_content).isNotEmpty() }
        page.findViewById<View>(R.id.detail_toolbar_write_comment)!!.performClick()
        // The write-comment dialog is a child fragment of ArticleDetailFragment tagged "comment".
        // Its view only exists after the click's transaction runs, hence the wait that follows.
        val fragment = page.supportFragmentManager.fragments.first { it is ArticleDetailFragment }
        rule.waitFor { fragment.childFragmentManager.findFragmentByTag("comment")?.view != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("comment")!!.view!!
        dialog.findViewById<EditText>(R.id.comment_repost_input)!!.setText("Hello there")
        dialog.findViewById<View>(R.id.comment_repost_send)!!.performClick()
        // "2" is the seeded comment plus the one just sent.
        rule.waitFor { text(page, R.id.detail_toolbar_comment) == "2" }
        rule.waitFor {
            val list = page.findViewById<LinearLayout>(R.id.comment_list)!!
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.comment_item_text).text == "Hello there" }
        }
    }

    /** The video page (detail type 5) plays the article's video at its top. */
    @Test
    fun theVideoPagePlaysTheArticlesVideo() {
        backend.addCardSamples()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewVideoDetailActivity::class.java)
            .putExtra("group_id", 3003L).putExtra("item_id", 3003L)
        val controller = Robolectric.buildActivity(NewVideoDetailActivity::class.java, intent).setup()
        controllers.add(controller)
        // VideoCenter is a singleton, so the test waits for it to report playback and then reads
        // which article it plays.
        rule.waitFor { VideoCenter.getInstance().isActive }
        assertEquals(3003L, VideoCenter.getInstance().playingArticle.mGroupId)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.article_detail_video_layout)!!.visibility)
    }

    /** An article the server does not hold says it could not be loaded. */
    @Test
    fun anUnknownArticleSaysItCouldNotBeLoaded() {
        val page = open(byGroupId(999))
        rule.waitFor { text(page, R.id.article_detail_content).isNotEmpty() }
        // The expected text comes from the string resource, so the assertion follows whatever text
        // the app defines for a failed load.
        assertEquals(page.getString(R.string.article_detail_load_failed), text(page, R.id.article_detail_content))
    }
}
