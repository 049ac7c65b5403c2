/*
 * Fills a share event map from an EventParamHelper for 21 fixed keys, passing putParam a default
 * for each; the literal's type decides whether that default is a String, Int or Long.
 */
package com.ss.android.application.article.share.refactor.event

import com.ss.android.buzz.event.putParam
import com.ss.android.framework.statistic.params.EventParamHelper

object ShareEventDefaults {

    /**
     * Writes into the caller's map in place and returns nothing, so call it before the map is
     * sent.
     */
    fun addDefaultParams(eventParamHelper: EventParamHelper, eventMap: MutableMap<String, Any>) {
        eventParamHelper.putParam(eventMap, "impr_id", defaultValue = "BLAME_ALEX")
        // Id keys take Long defaults through the L suffix; removing the suffix would pass an Int
        // instead.
        eventParamHelper.putParam(eventMap, "group_id", defaultValue = -1024L)
        eventParamHelper.putParam(eventMap, "item_id", defaultValue = -1024L)
        eventParamHelper.putParam(eventMap, "media_id", defaultValue = -1024L)
        eventParamHelper.putParam(eventMap, "topic_id", defaultValue = 0)
        eventParamHelper.putParam(eventMap, "enter_from", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "category_name", defaultValue = "BLAME_ALEX")
        // This key has a space and capitals, unlike the others; anything reading it must use this
        // exact spelling.
        eventParamHelper.putParam(eventMap, "View Tab", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "is_followed", defaultValue = 0)
        eventParamHelper.putParam(eventMap, "is_fullscreen", defaultValue = 0)
        eventParamHelper.putParam(eventMap, "article_class", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "share_type", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "in_animation_state", defaultValue = 0)
        eventParamHelper.putParam(eventMap, "with_link", defaultValue = 0)
        eventParamHelper.putParam(eventMap, "detail_type", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "viewer_from", defaultValue = "BLAME_ALEX")
        // The count keys pic_cnt and repost_level use a negative Int default, distinct from the
        // Long id default.
        eventParamHelper.putParam(eventMap, "pic_cnt", defaultValue = -2048)
        eventParamHelper.putParam(eventMap, "root_gid", defaultValue = -1024L)
        eventParamHelper.putParam(eventMap, "root_article_class", defaultValue = "BLAME_ALEX")
        eventParamHelper.putParam(eventMap, "repost_level", defaultValue = -2048)
        eventParamHelper.putParam(eventMap, "poi_id", defaultValue = "BLAME_ALEX")
    }
}
