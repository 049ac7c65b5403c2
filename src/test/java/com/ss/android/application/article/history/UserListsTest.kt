/*
 * Robolectric tests that drive the history and likes lists through ArticleQueryThread against the
 * backend held by BackendRule. Three articles are seeded before each case, and each case records
 * reads or likes on the backend. The query helper then starts a query thread and blocks until its
 * main-thread handler has an answer. Batch actions go through BatchActionHelper and run
 * asynchronously, so each case polls the backend until the change lands before it queries again.
 * Clearing the history is posted straight through RetrofitClient.
 */
package com.ss.android.application.article.history

import android.os.Handler
import android.os.Looper
import app.backend.BackendServer
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppConstants
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.video.BackendRule
import com.ss.android.framework.retrofit.RetrofitClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The reading history (type 8) and likes (type 9) lists as their pages query them: through
 * ArticleQueryThread with the lists' own FeedItem, and changed by the batch actions and the
 * history's clearing.
 */
@RunWith(RobolectricTestRunner::class)
class UserListsTest {
    @get:Rule
    val rule = BackendRule()
    /**
     * A getter rather than a stored value, so every use reads the rule's current backend.
     */
    private val backend get() = rule.backend

    @Before
    fun addArticles() {
        // The publish times rise by 100 seconds per article, so 103 is the newest.
        backend.addArticle(BackendServer.FeedArticle(101, "news", "Budget vote", "Wire", 1_700_000_100))
        backend.addArticle(BackendServer.FeedArticle(102, "news", "Storm on Friday", "Wire", 1_700_000_200))
        backend.addArticle(BackendServer.FeedArticle(103, "news", "Cup final", "Wire", 1_700_000_300))
    }

    /** One page of list type, as the list asks for it; the answer comes back on the main thread. */
    private fun query(type: Int, maxBehotTime: Long = 0L, count: Int = 8): Pair<Boolean, FeedItem> {
        // Stays null until the handler runs; waitFor below polls it.
        var answer: Pair<Boolean, FeedItem>? = null
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: android.os.Message) {
                // Only message code 10 counts as success; the cast throws if the message carries
                // anything but a FeedItem.
                answer = Pair(msg.what == 10, msg.obj as FeedItem)
            }
        }
        // The 7 comes back as the answer's requestId, which the history test checks; maxBehotTime
        // and count pick the page.
        val item = FeedItem(type, 7, false, 0L, maxBehotTime, count, true, false, 0L)
        ArticleQueryThread(RuntimeEnvironment.getApplication(), handler, item).start()
        rule.waitFor { answer != null }
        // The !! cannot fail here, because waitFor only returns once the handler has set answer.
        return answer!!
    }

    private fun ids(item: FeedItem) = item.cells.map { it.article.mGroupId }

    @Test
    fun historyListsTheReadArticlesLastReadFirstAndPagesByTheOldestTime() {
        backend.recordRead(102)
        backend.recordRead(101)
        backend.recordRead(103)
        // Reading 102 again moves it to the front instead of listing it twice, so the history is
        // 102, 103, 101.
        backend.recordRead(102)

        // With count 2 the first page holds 102 and 103, and hasMore is true because 101 is left.
        val (ok, first) = query(8, count = 2)
        assertTrue(ok)
        assertEquals(7, first.requestId)
        assertEquals(listOf(102L, 103L), ids(first))
        assertTrue(first.hasMore)

        // Passing the first page's lastBehotTime as maxBehotTime continues after 103, so only 101
        // remains and hasMore turns false.
        val (_, next) = query(8, maxBehotTime = first.lastBehotTime, count = 2)
        assertEquals(listOf(101L), ids(next))
        assertFalse(next.hasMore)
    }

    @Test
    fun aLikeShowsInTheLikesListAndTheUnlikeBatchTakesItOut() {
        val helper = BatchActionHelper(RuntimeEnvironment.getApplication(), AppData.getInstance())
        // The digg goes out asynchronously, so the test waits for the server before it adds the
        // second like.
        helper.doAction(BatchActionHelper.ACTION_DIGG, com.ss.android.application.article.article.Article(102, 102, 0))
        rule.waitFor { backend.isDigged(102) }
        // 101 is liked after 102, and the list puts it first as the more recent like.
        backend.like(101)

        val (_, liked) = query(9)
        assertEquals(listOf(101L, 102L), ids(liked))

        // Unliking the articles the page itself returned covers both rows in one batch.
        helper.performAction(BatchActionHelper.ACTION_UNDIGG, liked.cells.map { it.article })
        rule.waitFor { !backend.isDigged(101) && !backend.isDigged(102) }
        assertEquals(emptyList<Long>(), ids(query(9).second))
    }

    @Test
    fun theDeleteBatchTakesItemsOutOfTheHistoryAndClearAllEmptiesIt() {
        backend.recordRead(101)
        backend.recordRead(102)
        backend.recordRead(103)
        val helper = BatchActionHelper(RuntimeEnvironment.getApplication(), AppData.getInstance())
        helper.performAction(BatchActionHelper.ACTION_DELETE_READ,
                listOf(com.ss.android.application.article.article.Article(102, 102, 0)))
        // Deleting 102 leaves the other reads in last-read-first order.
        rule.waitFor { backend.readHistory == listOf(103L, 101L) }

        // Only the "read" history is cleared; anything else is refused.
        val refused = runCatching { RetrofitClient.getInstance().post(AppConstants.HISTORY_API_URL, "{\"type\":\"search\"}") }
        // A clear request whose type is not "read" makes the post throw.
        assertTrue(refused.isFailure)
        val answer = RetrofitClient.getInstance().post(AppConstants.HISTORY_API_URL, "{\"type\":\"read\",\"clear_all\":1}")
        assertEquals("success", org.json.JSONObject(answer).getString("message"))
        // An empty query after clear_all shows the server dropped every read.
        assertEquals(emptyList<Long>(), ids(query(8).second))
    }
}
