/*
 * Gson-mapped opinion and repost settings. The feature flags and the editor entry config are on by
 * default only when StatisticConfig.isEnabled() is true at construction. JSON keys override any
 * default.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.StatisticConfig

class OpinionSettings {
  //feed展示几行
  @SerializedName("feed_max_lines")
  var feedMaxLines = 5
    private set

  //个人主页，feed的相关入口
  @SerializedName("editor_entries")
  var editorEntries: EditorEntryConfig? = if (StatisticConfig.isEnabled()) {
    EditorEntryConfig()
  } else {
    null
  }
    private set

  /**
   * Defaults to an EditorSetting instance, so an absent key still yields its limits.
   */
  @SerializedName("editor_setting")
  var editorSetting = EditorSetting()
    private set

  @SerializedName("inner_opinion_setting")
  var innerOpinionSetting = InnerOpinionSetting()
    private set

  //评论转发
  @SerializedName("enable_comment_repost")
  var enableCommentRepost = StatisticConfig.isEnabled()
    private set

  //分享转发
  @SerializedName("enable_share_repost")
  var enableShareRepost = StatisticConfig.isEnabled()
    private set

  //转发页面@用户功能
  @SerializedName("enable_at_user")
  var enableAtUser = StatisticConfig.isEnabled()
    private set

  //转发页面支持#话题功能
  @SerializedName("enable_post_hashtag")
  var enablePostHashtag = StatisticConfig.isEnabled()
    private set

  companion object
}
