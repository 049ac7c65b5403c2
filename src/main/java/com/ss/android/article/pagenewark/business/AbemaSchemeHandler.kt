/*
 * Routes Abema deep links into AbemaBrowserActivity. openUri reads url, page_type and media_id
 * from the link and starts the activity for the two known page types. openUriWithId opens the
 * profile page directly from an id. resolveIntent builds the same launch as an Intent carrying a
 * "bundle_abema" Bundle instead of starting it. A profile opened through openUri also reports a
 * profile click event built from the link's query.
 */
package com.ss.android.article.pagenewark.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.article.pagenewark.bootstrap.DeepLinkNavigator
import com.ss.android.framework.hybird.JSBridge
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.Events
import com.ss.android.framework.statistic.params.EventParamHelper

class AbemaSchemeHandler : DeepLinkNavigator {

    override fun openUri(context: Context, eventParamHelper: EventParamHelper, uri: Uri) {
        val url = JSBridge.getParameterString(uri, "url")
        val pageType = JSBridge.getParameterString(uri, "page_type")
        val mediaId = JSBridge.getParameterString(uri, "media_id")
        // Any other page_type, including null, matches no branch, so the link does nothing.
        when (pageType) {
            "abema_video" -> {
                val groupId = JSBridge.getParameterString(uri, "group_id")
                // enter_from is set on the caller's helper before the media_id check, so it stays
                // set even when the link is then ignored.
                eventParamHelper.putParam("enter_from", "click_home_page_list")
                // A missing or non-numeric media_id ignores the link. group_id must parse as Long;
                // toLong throws NumberFormatException otherwise.
                val uid = mediaId?.toLongOrNull() ?: return
                AbemaBrowserActivity.start(context, eventParamHelper, url, groupId.toLong(), uid, "abema_video")
            }
            "abema_profile" -> {
                val uid = mediaId?.toLongOrNull() ?: return
                AbemaBrowserActivity.start(context, eventParamHelper, url, userId = uid, pageType = "abema_profile")
                // Only the profile branch reports, and only after the activity has been started.
                reportClickEvent(uri)
            }
        }
    }

    override fun openUriWithId(
        context: Context,
        eventParamHelper: EventParamHelper,
        url: String,
        id: Long,
    ) {
        AbemaBrowserActivity.start(context, eventParamHelper, url, userId = id, pageType = "abema_profile")
    }

    override fun resolveIntent(context: Context, uri: Uri): Intent? {
        val intent = Intent(context, AbemaBrowserActivity::class.java)
        val url = uri.getQueryParameter("url")
        val pageType = uri.getQueryParameter("page_type")
        val mediaId = uri.getQueryParameter("media_id")
        val groupId = uri.getQueryParameter("group_id")

        // With no page_type, no intent is returned. A missing group_id or a missing or non-numeric
        // media_id becomes 0 in the bundle, but a non-numeric group_id throws.
        if (pageType != null) {
            val bundle = Bundle().apply {
                putString("bundle_abema_url", url)
                putString("bundle_abema_page_type", pageType)
                putLong("group_id", groupId?.toLong() ?: 0L)
                putLong("user_id", mediaId?.toLongOrNull() ?: 0L)
            }
            intent.putExtra("bundle_abema", bundle)
            return intent
        }
        return null
    }

    /**
     * Builds a ProfileClickEvent from the link's query and reports it. click_by and position
     * become empty strings when absent, and the owner is always "other".
     */
    private fun reportClickEvent(uri: Uri) {
        val sb = Events.ProfileClickEvent().apply {
            mClickBy = JSBridge.getParameterString(uri, "click_by").orEmpty()
            mPosition = JSBridge.getParameterString(uri, "position").orEmpty()
            mOwner = "other"
            // openUri calls this only after the same media_id lookup has parsed as a Long.
            mToUserID = JSBridge.getParameterString(uri, "media_id").toLong()
        }
        // search_id and search_subtab_name are merged into the event's map, with empty strings
        // standing in for missing values.
        sb.combineMapV3(
            linkedMapOf<String, Any>(
                "search_id" to JSBridge.getParameterString(uri, "search_id").orEmpty(),
                "search_subtab_name" to JSBridge.getParameterString(uri, "search_subtab_name").orEmpty(),
            ),
        )
        EventReporter.report(sb)
    }
}
