/*
 * Holds activity classes and a Navigation implementation that are registered at runtime; through
 * Navigation, callers create or open the repost editor and report events. Each register call
 * overwrites the previous class, and every field starts null, so registration has to happen before
 * the fields are read. The nested classes are plain mutable holders of timestamps and the group
 * and item ids of a sent post.
 */
package com.ss.android.application.article.opinion

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.opinion.ugc.UgcPostResult
import com.ss.android.application.article.opinion.ugc.draft.UgcPost
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean
import com.ss.android.framework.statistic.params.EventParamHelper

object OpinionNavigator {

  var opinionActivityClass: Class<out Activity>? = null
    private set

  var commentActivityClass: Class<out Activity>? = null
    private set

  private var draftActivityClass: Class<out Activity>? = null

  /**
   * Null until assigned; createEditor, openEditor and reportEvent can be reached only through it.
   */
  var listener: Navigation? = null

  fun registerOpinionActivity(clazz: Class<out Activity>) {
    opinionActivityClass = clazz
  }

  fun registerCommentActivity(clazz: Class<out Activity>) {
    commentActivityClass = clazz
  }

  fun registerDraftActivity(clazz: Class<out Activity>) {
    draftActivityClass = clazz
  }

  interface Navigation {
    fun createEditor(bean: OpinionRepostBean?): UgcPostResult?
    fun openEditor(bean: OpinionRepostBean?, activity: Activity, callback: OpinionRepostCallback)
    /**
     * previousPosition has no default, so a caller that relies on the defaults for groupId and
     * itemId must pass it by name.
     */
    fun reportEvent(eventName: String?, eventParamHelper: EventParamHelper, context: Context,
                               groupId: String? = null, itemId: String? = null, previousPosition: Int?)
  }

  class TimeWindow {
    var start = 0L
      private set
    var end = 0L
      private set
    /** The post sent. */
    var groupId = 0L
    var itemId = 0L
  }

  class TimeRecord {
    var lastShownTime = 0L
    var lastSentTime = 0L
    /** The post sent. */
    var groupId = 0L
    var itemId = 0L
  }

  class DraftState {
    var draft: OpinionRepostBean? = null
    var draftStartTime = 0L
    var draftEndTime = 0L
    /** The repost sent. */
    var groupId = 0L
    var itemId = 0L

    /** The item reposted. */
    fun getPost(): UgcPost? = draft
  }

  class InnerSetting(val limit: Int) {
    companion object
  }
}
