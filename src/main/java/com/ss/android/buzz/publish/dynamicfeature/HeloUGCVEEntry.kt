package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * {
 * "show_new_entry": 0,   <= 数字 "是否展示新入口按钮"
 * "day_for_next_remind": 1,  <= 数字  两次弹窗最小时间间隔（天） 整型
 * "hour_for_next_remind": 1,  <= 数字  两次弹窗最小时间间隔（小时）整型
 * "update_type": "df",       <= 字符串 更新方式
 * "guide_title": "Update View Editor",     <= 字符串"引导框标题"
 * "guide_content": "To use this feature the tool must be loaded first"  <= 字符串 "引导框内容"
 *
 * "defer_install_when_start": 1,      <= 数字类型
 *
 * }
 */
data class HeloUGCVEEntry(
  @SerializedName("show_new_entry")
  private val showNewEntry: Int = 1,
  @SerializedName("day_for_next_remind")
  private val dayForNextRemind: Int = 1,
  @SerializedName("hour_for_next_remind")
  private val hourForNextRemind: Int? = 0,
  @SerializedName("update_type")
  private val updateType: String = "df",
  @SerializedName("guide_title")
  private val titleText: String? = "",
  @SerializedName("guide_content")
  private val contentText: String? = "",
  /**
   * defer_install_when_start
   * 这个字段0为默认值
   */
  @SerializedName("defer_install_when_start")
  private val deferInstallWhenStart: Int? = 0,
  @SerializedName("module_donwload_interval")
  val moduleDownloadInterval: Long = TimeUnit.MINUTES.toMillis(15)
) {
  /**
   * moduleDownloadInterval defaults to 15 minutes, 900000 ms. Its JSON key is spelled
   * "module_donwload_interval", not like the property. The empty companion allows extensions on
   * HeloUGCVEEntry.Companion.
   */
  companion object
}
