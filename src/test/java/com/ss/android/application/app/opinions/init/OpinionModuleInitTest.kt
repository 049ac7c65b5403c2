/*
 * Checks, with Robolectric, the two opinion entry points wired at start: a tapped opinion cell and
 * a navigator report each start one screen. Each test reads that screen from the shadow
 * application's record of started activities and compares its class and extras. Neither test
 * installs the cell factory or the listener itself, and the listener is unwrapped with !!, so a
 * missing hook fails with a null-pointer error.
 */
package com.ss.android.application.app.opinions.init

import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The opinion module, run by the application's start, opens opinion cells and the post editor. */
@RunWith(RobolectricTestRunner::class)
class OpinionModuleInitTest {

    @Test
    fun anOpinionCellOpensTheOpinionDetail() {
        val app = RuntimeEnvironment.getApplication()
        // Group and item ids are both 201, so the list key expected below is "201_201", the two
        // joined by an underscore.
        val article = Article().apply { mGroupId = 201; mItemId = 201 }

        OpinionServiceHolder.getCellFactory().openArticle(app, CellRef(0, "opinion", 1L, article), EventParamHelper("feed"), true, 1, null, null)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(OpinionDetailActivity::class.java.name, started.component!!.className)
        assertEquals(201L, started.getLongExtra("group_id", 0))
        assertEquals("comment", started.getStringExtra("section"))
        assertEquals("201_201", started.getStringExtra("article_list_data_key"))
    }

    @Test
    fun theNavigatorOpensThePostEditor() {
        val app = RuntimeEnvironment.getApplication()

        OpinionNavigator.listener!!.reportEvent("feed", EventParamHelper("feed"), app, null, null, 3)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(OpinionPostActivity::class.java.name, started.component!!.className)
        assertEquals("feed", started.getStringExtra("enter_from"))
        // The cursor position 3, passed last to reportEvent, comes back as a serializable extra
        // holding a boxed Int.
        assertEquals(3, started.getSerializableExtra("post_cursor_position"))
        // Without repost data the editor opens as a plain post, so the repost extra must be
        // absent.
        assertEquals(false, started.hasExtra("bundle_opinion_repost_data"))
    }
}
