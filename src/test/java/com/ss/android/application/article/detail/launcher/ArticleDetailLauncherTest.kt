/*
 * Tests ArticleDetailLauncher's choice of page and the extras it writes, without starting real
 * pages. setUp points DetailActivityClasses and OpinionNavigator at empty Activity subclasses, so
 * each test only inspects the Intent that Robolectric's shadow recorded. launch(...) is called
 * with the application context and checked for the new-task flag and its extras.
 * launchFromActivity is driven through launchFromList, using cells made by cell(). The tests cover
 * page selection by list style and detail type, the category extras and the article cache key,
 * container cells with a child index, and the inner opinion setting.
 */
package com.ss.android.application.article.detail.launcher

import android.app.Activity
import android.content.Intent
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.service.DetailActivityClasses
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleDetailLauncherTest {
    /**
     * Empty activities, used only so that each target page has its own class name in the intent's
     * component.
     */
    class DetailPage : Activity()
    class VideoDetailPage : Activity()
    class EventsDetailPage : Activity()
    class OpinionPage : Activity()
    class OpinionCommentPage : Activity()

    /**
     * Parameters put on this helper are expected to reach the started intent as extras, as the
     * enter_from assertion in the first test checks.
     */
    private val helper = EventParamHelper("feed").put("enter_from", "click_category")

    @Before
    fun setUp() {
        DetailActivityClasses.sNewDetailActivityClass = DetailPage::class.java
        DetailActivityClasses.sNewVideoDetailActivityClass = VideoDetailPage::class.java
        DetailActivityClasses.sEventsDetailActivityClass = EventsDetailPage::class.java
        OpinionNavigator.registerOpinionActivity(OpinionPage::class.java)
        OpinionNavigator.registerCommentActivity(OpinionCommentPage::class.java)
    }

    /**
     * The item id is always the group id plus 1, so the two can be told apart in the intent; for
     * example, cell(8) has group id 8 and item id 9.
     */
    private fun cell(groupId: Long, listStyle: Int = 0, detailType: Int = 0): CellRef = CellRef().apply {
        category = "news"
        categoryParameter = "p1"
        article = Article().apply {
            mGroupId = groupId
            mItemId = groupId + 1
            mListStyle = listStyle
            mDetailType = detailType
        }
    }

    private fun launchFromList(cellRef: CellRef, listType: Int = 1, isComment: Boolean = false): Intent? {
        // A fresh activity for every call, so the shadow's next started activity can only come
        // from this launch; 7 is passed as the request code.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleDetailLauncher.launchFromActivity(activity, 7, cellRef, listType, helper, isComment)
        // Returns null when the launcher starts nothing, which the container test relies on.
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    @Test
    fun launchByIdsOpensTheDetailPageInANewTask() {
        val app = RuntimeEnvironment.getApplication()
        // The assertions below tie the positional arguments to extras: 12 is the group id, 34 the
        // item id, 99 impr_id and "extra" log_extra.
        ArticleDetailLauncher.launch(app, 12, 34, 1, 99, 0, true, "extra", helper)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DetailPage::class.java.name, intent.component!!.className)
        // The launch uses the application context rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(12L, intent.getLongExtra("group_id", 0))
        assertEquals(34L, intent.getLongExtra("item_id", 0))
        assertEquals(99L, intent.getLongExtra("impr_id", 0))
        assertEquals("comment", intent.getStringExtra("section"))
        assertEquals("extra", intent.getStringExtra("log_extra"))
        assertTrue(intent.getBooleanExtra("view_single_id", false))
        // The default here is true, so the assertion only passes if the launcher wrote the extra
        // as false.
        assertFalse(intent.getBooleanExtra("video_continue_play", true))
        // The caller's statistics parameters travel with the page.
        assertEquals("click_category", intent.getStringExtra("enter_from"))
    }

    @Test
    fun theArticleStyleAndDetailTypeChooseThePage() {
        // Each cell has a different group id. The expected page comes from detail type 5 for
        // video, style 74 for events, style 40 for the browser and style 47 for an opinion; any
        // other cell goes to the detail page.
        assertEquals(DetailPage::class.java.name, launchFromList(cell(1))!!.component!!.className)
        assertEquals(VideoDetailPage::class.java.name, launchFromList(cell(2, detailType = 5))!!.component!!.className)
        assertEquals(EventsDetailPage::class.java.name, launchFromList(cell(3, listStyle = 74))!!.component!!.className)
        assertEquals(BrowserActivity::class.java.name, launchFromList(cell(4, listStyle = 40))!!.component!!.className)
        // Without the inner opinion setting an opinion opens in the opinion page.
        assertEquals(OpinionPage::class.java.name, launchFromList(cell(5, listStyle = 47))!!.component!!.className)
    }

    @Test
    fun listCellsCarryTheirCategoryAndAreCachedForTheDetailPage() {
        val ref = cell(8)
        val intent = launchFromList(ref, listType = 1)!!

        assertEquals("news", intent.getStringExtra("category"))
        assertEquals("p1", intent.getStringExtra("category_parameter"))
        // The default is true, so this passes only if the extra is present and false for a launch
        // from a list.
        assertFalse(intent.getBooleanExtra("view_single_id", true))
        val key = intent.getStringExtra("article_list_data_key")!!
        // assertSame checks identity: the cache holds this very CellRef as the only cell of list
        // type 1 under the key the intent carries.
        assertSame(ref, AppData.getArticleCache().getList(1, key).cells.single())
    }

    @Test
    fun aContainerCellOpensTheArticleInFrontAndNothingWhenTheIndexIsOff() {
        // A container with two children whose childIndex 1 selects the second child, so the
        // launched group id is 30.
        val container = CellRef().apply {
            cellType = 11
            childCells = listOf(cell(20), cell(30))
            childIndex = 1
        }
        assertEquals(30L, launchFromList(container)!!.getLongExtra("group_id", 0))

        // Index 2 is past the two children, and the launcher then starts no activity, so
        // launchFromList returns null.
        container.childIndex = 2
        assertNull(launchFromList(container))
    }

    @Test
    fun withTheInnerOpinionSettingAListOpinionOpensItsCommentsInCategory534() {
        // Settings parsed from JSON with inner_opinion_setting enabled, and handed to
        // OpinionSettingsHolder before the launch.
        val settings = GsonProvider.getDefaultGson().fromJson(
            "{\"opinion_settings\":{\"inner_opinion_setting\":{\"enable\":true}}}", AppSettings::class.java)
        OpinionSettingsHolder.importFromAppConfig(settings)

        val intent = launchFromList(cell(40, listStyle = 47), listType = 1)!!
        assertEquals(OpinionCommentPage::class.java.name, intent.component!!.className)
        assertEquals("534", intent.getStringExtra("category"))
        assertEquals("news", intent.getStringExtra("source_category"))
        // category_parameter is read as a long here and carries the opinion's group id, 40.
        assertEquals(40L, intent.getLongExtra("category_parameter", 0))

        // Opened for its comment section, the same opinion goes to the opinion page.
        assertEquals(OpinionPage::class.java.name,
            launchFromList(cell(41, listStyle = 47), isComment = true)!!.component!!.className)
    }
}
