/*
 * Tests AbemaSchemeHandler on link URIs. resolveIntent builds an intent whose "bundle_abema"
 * bundle holds the decoded url, the page type and numeric ids; it returns null when the link has
 * no page_type. openUri starts a browser activity only for the video and profile page types. For
 * the profile type it also reports an enter-profile click. Other page types and a media_id that is
 * not a number start nothing. Robolectric's shadow application records each started activity, and
 * the tests read them back from it.
 */
package com.ss.android.article.pagenewark.business

import android.app.Application
import android.net.Uri
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbemaSchemeHandlerTest {
    private lateinit var app: Application
    private val handler = AbemaSchemeHandler()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    @Test
    fun resolveIntentCarriesThePageOnlyWithAPageType() {
        val intent = handler.resolveIntent(app,
            Uri.parse("snssdk://abema?url=http%3A%2F%2Fa%2Fv&page_type=abema_video&group_id=5"))!!
        val bundle = intent.getBundleExtra("bundle_abema")!!
        assertEquals("http://a/v", bundle.getString("bundle_abema_url"))
        assertEquals("abema_video", bundle.getString("bundle_abema_page_type"))
        assertEquals(5L, bundle.getLong("group_id"))
        // The link has no media_id, so user_id reads as 0, the bundle's default for a missing
        // long.
        assertEquals(0L, bundle.getLong("user_id"))

        // A url alone is not enough; without page_type no intent is built.
        assertNull(handler.resolveIntent(app, Uri.parse("snssdk://abema?url=x")))
    }

    @Test
    fun videoLinkOpensTheVideoPageFromTheHomeList() {
        handler.openUri(app, EventParamHelper("t"),
            Uri.parse("snssdk://abema?url=http%3A%2F%2Fa%2Fv&page_type=abema_video&media_id=7&group_id=8"))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AbemaBrowserActivity::class.java.name, intent.component!!.className)
        // For the video page, enter_from is "click_home_page_list", media_id 7 becomes user_id and
        // group_id 8 is carried over.
        assertEquals("click_home_page_list", intent.getStringExtra("enter_from"))
        val bundle = intent.getBundleExtra("bundle_abema")!!
        assertEquals(8L, bundle.getLong("group_id"))
        assertEquals(7L, bundle.getLong("user_id"))
    }

    @Test
    fun profileLinkOpensTheProfileAndReportsTheClick() {
        handler.openUri(app, EventParamHelper("t"),
            Uri.parse("snssdk://abema?url=u&page_type=abema_profile&media_id=7&click_by=avatar"))

        val bundle = shadowOf(app).nextStartedActivity.getBundleExtra("bundle_abema")!!
        assertEquals("abema_profile", bundle.getString("bundle_abema_page_type"))
        val (name, params) = EventReporter.recentEvents().last()
        assertEquals("enter_profile_click", name)
        // In the click event, media_id 7 becomes to_user_id and click_by is passed through; owner
        // is "other" and search_id is an empty string, because the link has no search id.
        assertEquals(7L, params.getLong("to_user_id"))
        assertEquals("avatar", params.getString("click_by"))
        assertEquals("other", params.getString("owner"))
        assertEquals("", params.getString("search_id"))
    }

    @Test
    fun otherPageTypesOpenNothing() {
        handler.openUri(app, EventParamHelper("t"), Uri.parse("snssdk://abema?url=u&page_type=news&media_id=7"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aMediaIdThatIsNotANumberOpensNothing() {
        // The page type is valid, but media_id "x" does not parse as a number, so nothing opens.
        handler.openUri(app, EventParamHelper("t"), Uri.parse("snssdk://abema?url=u&page_type=abema_video&media_id=x&group_id=1"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
