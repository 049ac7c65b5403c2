/*
 * Gson-mapped editor limits; each field keeps its default when the JSON omits its key.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class EditorSetting {
  @SerializedName("video_max_duration")
  var videoMaxDuration: Int = 300000
    private set

  @SerializedName("video_min_duration")
  var videoMinDuration: Int = 3000
    private set

  @SerializedName("editor_max_input_length")
  var inputMaxLength: Int = 280
    private set

  @SerializedName("image_max_select_count")
  var imageMaxSelectCount = 4
    private set

  /**
   * With the defaults, the reminder starts at 230 characters, which is 50 short of the 280 limit.
   */
  @SerializedName("editor_input_remind_length")
  var inputRemindCount = 50 //距离最大输入长度多少字时提示
    private set

  companion object
}
