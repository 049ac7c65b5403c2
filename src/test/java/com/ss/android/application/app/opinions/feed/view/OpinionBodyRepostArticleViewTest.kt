/*
 * Checks that the repost-article opinion body shows the reposter's text above a card for the
 * reposted article. It also checks that tapping that card starts the detail page for a result and
 * reports a go_detail event. setUp must run before each test. It initialises the app and makes the
 * detail page class a local empty activity, so the started intent can be matched by class name. It
 * then builds a real activity whose shadow records what was started.
 */
package com.ss.android.application.app.opinions.feed.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.service.DetailActivityClasses
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpinionBodyRepostArticleViewTest {
    /**
     * An empty activity that serves only as the detail page target, giving the started intent a
     * class name known in advance.
     */
    class DetailPage : Activity()

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
        // The started component is compared against this class, so the assignment has to happen
        // before any bind or click.
        DetailActivityClasses.sNewDetailActivityClass = DetailPage::class.java
        // A started activity is needed rather than the application context, because
        // startActivityForResult is read back through shadowOf(activity).
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * The reposted article. Its group id 30 must reach the detail intent, while the outer
     * opinion's ids go into the event.
     */
    private val article = Article().apply {
        mGroupId = 30
        mItemId = 31
        mTitle = "City opens new park"
        mSource = "City Daily"
    }

    /**
     * A non-null lookup, so a missing id fails at once with a NullPointerException instead of a
     * later, vaguer assertion.
     */
    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    @Test
    fun showsTheOpinionAboveTheArticleCard() {
        val body = OpinionBodyRepostArticleView(activity)
        body.bind(CellRef(0, "opinion", 0L, Article().apply { mTitle = "Finally!"; mRepostArticle = article }), null, 1, 0)

        assertEquals("Finally!", body.view<TextView>(R.id.opinion_repost_kol_title).text.toString())
        val card = body.view<View>(R.id.opinion_body_article_view)
        assertEquals("City opens new park", card.view<TextView>(R.id.opinion_body_article_title).text.toString())
        assertEquals("City Daily", card.view<TextView>(R.id.opinion_body_article_source).text.toString())
    }

    @Test
    fun tappingTheCardOpensTheArticleDetailAndReportsIt() {
        val body = OpinionBodyRepostArticleView(activity)
        body.mRequestCode = 9
        body.setEventParamHelper(EventParamHelper("feed").put("category_name", "opinion"))
        // The outer opinion uses group id 1 and item id 2, distinct from the inner 30 and 31, so
        // the assertions can tell which article each side of the tap used.
        body.bind(CellRef(0, "opinion", 0L, Article().apply { mGroupId = 1; mItemId = 2; mRepostArticle = article }), null, 1, 0)

        body.view<View>(R.id.opinion_body_article_view_group).performClick()

        // The captured entry holds both the intent and the request code; the 9 set on mRequestCode
        // must come back unchanged.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DetailPage::class.java.name, started.intent.component!!.className)
        assertEquals(9, started.requestCode)
        // The intent carries the reposted article's group id 30, not the outer opinion's 1.
        assertEquals(30L, started.intent.getLongExtra("group_id", 0))
        assertTrue(started.intent.getBooleanExtra("BUNDLE_KEY_JUMP_TO_GROUP_DETAIL_BY_OPINION", false))
        // last() takes the newest reported event, so go_detail must be the final event produced by
        // the click, and it carries the outer group id 1.
        val (name, params) = EventReporter.recentEvents().last()
        assertEquals("go_detail", name)
        assertEquals(1L, params.getLong("group_id"))
    }
}
