/*
 * Tests that opening an article page and liking it with the animate flag puts a Lottie thumb over
 * the page's window only when the share strategy is 3. likeWithAnimation seeds one article on the
 * test backend and opens the page. It then reaches the fragment's private info holder by
 * reflection and waits for its detail info to load. Last, it marks the article liked and calls the
 * private updateDiggState with true. findThumb then searches the window's view tree for the thumb.
 */
package com.ss.android.application.app.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.backend.BackendServer
import com.airbnb.lottie.LottieAnimationView
import com.ss.android.application.article.detail.ArticleInfoHolder
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment
import com.ss.android.application.article.video.BackendRule
import com.ss.android.buzz.BuzzSpModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LottieThumbViewTest {
    @get:Rule
    val rule = BackendRule()

    @After
    fun tearDown() {
        // multiShareStrategy is a shared value that lives past a single test, so it is put back to
        // a default strategy here; otherwise strategy 3 from one test would carry into the next.
        BuzzSpModel.multiShareStrategy.value = BuzzSpModel.MultiShareStrategy()
    }

    /**
     * Depth-first search that returns the first LottieAnimationView in child order, or null when
     * the tree holds none.
     */
    private fun findThumb(view: View): LottieAnimationView? {
        if (view is LottieAnimationView) return view
        // Only a ViewGroup has children; the first non-null result from any child ends the search
        // at once.
        if (view is ViewGroup) for (i in 0 until view.childCount) findThumb(view.getChildAt(i))?.let { return it }
        return null
    }

    /** Opens the article page and plays the holder's like path with its animate flag set. */
    private fun likeWithAnimation(): NewDetailActivity {
        rule.backend.addArticle(BackendServer.FeedArticle(101, "350", "Council votes", "Wire", 1_700_000_300))
        rule.backend.setArticleContent(101, "<p>The budget passed.</p>")
        val intent = Intent(RuntimeEnvironment.getApplication(), NewDetailActivity::class.java)
            .putExtra("group_id", 101L).putExtra("item_id", 101L)
        val page = Robolectric.buildActivity(NewDetailActivity::class.java, intent).setup().visible().get()
        val fragment = page.supportFragmentManager.fragments.first { it is ArticleDetailFragment }
        val holder = ArticleDetailFragment::class.java.getDeclaredField("infoHolder")
            .apply { isAccessible = true }.get(fragment) as ArticleInfoHolder
        val detailInfo = ArticleInfoHolder::class.java.getDeclaredField("detailInfo").apply { isAccessible = true }
        // The holder's detailInfo is filled by the page's own load from the backend, so the like
        // is applied only once that field is non-null.
        rule.waitFor { detailInfo.get(holder) != null }
        // The liked flag is set before updateDiggState runs, so the holder treats the article as
        // liked.
        holder.article.mUserDigg = true
        // updateDiggState is private, so it is made accessible and invoked with true, the animate
        // flag.
        ArticleInfoHolder::class.java.getDeclaredMethod("updateDiggState", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(holder, true)
        return page
    }

    /** With apk sharing on, the thumb plays over the page's window and leaves it when it ends. */
    @Test
    fun theThumbPlaysOverThePageAndLeavesWhenDone() {
        BuzzSpModel.multiShareStrategy.value = BuzzSpModel.MultiShareStrategy().apply { shareStrategy = 3 }
        val page = likeWithAnimation()
        val decor = page.window.decorView
        val thumb = findThumb(decor)
        assertNotNull(thumb)
        // The thumb is 200 dp wide, converted to pixels: a density of 2.0 gives 400.
        val size = (200 * page.resources.displayMetrics.density).toInt()
        assertEquals(size, thumb!!.layoutParams.width)

        // Polls for up to 10 seconds of real time. Each pass moves the paused main looper 100 ms
        // ahead and sleeps 10 ms, so work on other threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (thumb.parent != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // A non-null composition shows the thumb loaded its animation before it left the view
        // tree.
        assertTrue(thumb.composition != null)
        assertNull(thumb.parent)
    }

    /** With apk sharing off (the default), the like shows no thumb. */
    @Test
    fun withoutApkSharingNoThumbShows() {
        val page = likeWithAnimation()
        // The default strategy set by a new MultiShareStrategy has apk sharing off, so no thumb is
        // found anywhere in the window.
        assertNull(findThumb(page.window.decorView))
    }
}
