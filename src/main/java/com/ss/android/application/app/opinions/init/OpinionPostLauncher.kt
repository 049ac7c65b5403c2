/*
 * Implements OpinionNavigator.Navigation for posting. openEditor and createEditor hand a repost
 * bean to OpinionUgcUtil; on a null bean, openEditor does nothing and createEditor returns null.
 * reportEvent starts OpinionPostActivity with entry, tracking and repost extras.
 */
package com.ss.android.application.app.opinions.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionRepostCallback
import com.ss.android.application.article.opinion.ugc.UgcPostResult
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * 发帖 启动管理器
 */
class OpinionPostLauncher internal constructor() : OpinionNavigator.Navigation {

    override fun openEditor(opinionRepostBean: OpinionRepostBean?, activity: Activity, callback: OpinionRepostCallback) {
        OpinionUgcUtil.doRepost(opinionRepostBean ?: return, activity, callback)
    }

    override fun createEditor(opinionRepostBean: OpinionRepostBean?): UgcPostResult? = opinionRepostBean?.let { OpinionUgcUtil.repost(it) }

    /**
     * 打开发帖页面
     */
    override fun reportEvent(enterFrom: String?, eventParamHelper: EventParamHelper,
                             context: Context, repostData: String?, postExtra: String?,
                             position: Int?) {
        val intent = Intent(context, OpinionPostActivity::class.java)
        // Outside an Activity, the new-task flag is needed to start the post screen.
        if (!(context is Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The cursor position and enterFrom are put even when null, so those extras exist with
        // null values.
        intent.putExtra("post_cursor_position", position)
        intent.putExtra("enter_from", enterFrom)
        if (eventParamHelper != null) {
            // Tracking params are copied into a new helper tagged with OpinionPostActivity's class
            // name, then flattened into extras.
            intent.putExtras(EventParamHelper(eventParamHelper, OpinionPostActivity::class.java.name).toBundle(null))
        }
        if (repostData != null) {
            intent.putExtra("bundle_opinion_repost_data", repostData)
        }
        // The repost data and post extra are only added when present, so the post screen sees them
        // as absent rather than null.
        if (postExtra != null) {
            intent.putExtra("bundle_opinion_post_extra", postExtra)
        }
        context.startActivity(intent)
    }
}
