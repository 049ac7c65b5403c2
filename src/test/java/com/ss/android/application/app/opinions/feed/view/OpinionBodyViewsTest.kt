/*
 * Tests the no-image opinion body and the deleted-repost body. Each test builds an Article, wraps
 * it in a CellRef and calls bind, then reads texts, visibility and drawables from the inflated
 * views. A plain opinion shows its own text and its link preview and hides the source line. A
 * repost shows the original's text, source name and link instead of the reposter's text. The
 * deleted-repost body keeps the reposter's text and names the original author, hiding that line
 * when there is no original.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.UrlPreviewModel
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpinionBodyViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppInit.init(context, 1)
    }

    /**
     * Null defaults leave the previews and the reposted original unset, which is the no-link,
     * no-repost case.
     */
    private fun article(title: String?, previews: List<UrlPreviewModel>? = null, repost: Article? = null) = Article().apply {
        mTitle = title
        mUrlPreviewModelList = previews
        mRepostArticle = repost
    }

    /**
     * Only the article is set; every other CellRef field keeps its default.
     */
    private fun cell(article: Article) = CellRef().apply { this.article = article }

    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    @Test
    fun opinionWithLinkShowsTextAndThePreview() {
        val body = OpinionBodyNoImageView(context)
        // The three preview values land as the link title, the shown URL and the URL opened on
        // tap, as the assertions below check.
        body.bind(cell(article("Look at this", listOf(UrlPreviewModel("A page", "example.com/a", "https://example.com/a")))), null, 0, 1)

        val title = body.view<OpinionAutoCollapseTextView>(R.id.opinion_content_body_layout_no_image_kol_title)
        assertEquals("Look at this", title.text.toString())
        // The source line belongs to reposts only, so a plain opinion leaves it gone.
        assertEquals(View.GONE, body.view<View>(R.id.opinion_no_image_repost_root_source_name).visibility)
        val link = body.view<OpinionBodyLinkView>(R.id.opinion_link_view)
        assertEquals(View.VISIBLE, link.visibility)
        assertEquals("A page", link.view<TextView>(R.id.opinion_article_title_link).text.toString())
        assertEquals("example.com/a", link.view<TextView>(R.id.opinion_article_link_url).text.toString())

        link.performClick()
        // The link click starts an ACTION_VIEW intent from the application context, and the
        // application shadow captures it.
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/a", opened.dataString)
    }

    @Test
    fun repostShowsTheOriginalTextSourceAndLink() {
        // This preview has a null title. The assertion below expects the shown URL "example.com/b"
        // in the title view instead.
        val original = article("Original words", listOf(UrlPreviewModel(null, "example.com/b"))).apply {
            mSubscribeItem = SpipeItem("Daily News", 0)
        }
        val body = OpinionBodyNoImageView(context)
        // The outer text "My comment" is bound but not shown in the title; the original's text
        // takes its place.
        body.bind(cell(article("My comment", repost = original)), null, 0, 1)

        assertEquals("Original words",
            body.view<TextView>(R.id.opinion_content_body_layout_no_image_kol_title).text.toString())
        val source = body.view<TextView>(R.id.opinion_no_image_repost_root_source_name)
        assertEquals(View.VISIBLE, source.visibility)
        assertEquals("Daily News", source.text.toString())
        val link = body.view<OpinionBodyLinkView>(R.id.opinion_link_view)
        assertEquals("example.com/b", link.view<TextView>(R.id.opinion_article_title_link).text.toString())
    }

    @Test
    fun opinionWithoutLinksHidesTheLinkView() {
        val body = OpinionBodyNoImageView(context)
        body.bind(cell(article("Just text")), null, 0, 1)

        assertEquals(View.GONE, body.view<View>(R.id.opinion_link_view).visibility)
    }

    @Test
    fun deletedRepostNamesTheOriginalAuthorWithBadgeWhenVerified() {
        // With a second SpipeItem value of 2, the author line gets a drawable at index 2 of
        // compoundDrawables, which is the end slot in left, top, right, bottom order.
        val original = article(null).apply { mSubscribeItem = SpipeItem("Verified Writer", 2) }
        val body = OpinionBodyRepostDeletedView(context)
        body.bind(cell(article("Still my comment", repost = original)), null, 0, 1)

        assertEquals("Still my comment", body.view<TextView>(R.id.opinion_repost_deleted_kol_title).text.toString())
        val author = body.view<TextView>(R.id.opinion_repost_deleted_root_source_name)
        assertEquals("Verified Writer", author.text.toString())
        assertNotNull(author.compoundDrawables[2])
    }

    @Test
    fun deletedRepostWithoutOriginalHidesTheAuthor() {
        val body = OpinionBodyRepostDeletedView(context)
        // With no reposted article, the author line is hidden and no end drawable is left on it.
        body.bind(cell(article("Comment")), null, 0, 1)

        val author = body.view<TextView>(R.id.opinion_repost_deleted_root_source_name)
        assertEquals(View.GONE, author.visibility)
        assertNull(author.compoundDrawables[2])
    }
}
