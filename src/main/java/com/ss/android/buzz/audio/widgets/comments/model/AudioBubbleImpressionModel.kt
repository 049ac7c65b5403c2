/*
 * Reports impressions for an audio comment bubble. The key is the model's generated id, the extras
 * come from the attached bubble bean, and duration, interval and visible percentage thresholds are
 * all zero.
 */
package com.ss.android.buzz.audio.widgets.comments.model

import com.bytedance.article.common.impression.ImpressionItem
import org.json.JSONObject

class AudioBubbleImpressionModel : IdentifiedModel(), ImpressionItem {
  var isPlayedState = false// 播放状态

  var isFocusState = false// 气泡是否是聚焦状态
    private set

  var bubbleBean: AudioBubbleBean? = null
    private set


  override fun getImpressionKey(): String {
    return id.toString()
  }

  override fun getImpressionExtras(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("group_id", bubbleBean?.groupId ?: 0L)
    jsonObject.put("item_id", bubbleBean?.itemId ?: 0L)
    jsonObject.put("comment_category", "voice")
    // A bean with isComment true gives comment_reply; a bean with isComment false, or no bean at
    // all, gives comment.
    jsonObject.put("comment_type", if (bubbleBean?.isComment?.not() ?: true) "comment" else "comment_reply")
    jsonObject.put("comment_id", id.toString())
    return jsonObject
  }

  override fun getMinViewabilityDuration(): Long = 0

  override fun getImpressionInterval(): Long = 0

  override fun getMinViewablePercentage(): Float = 0f

  override fun getImpressionType(): Int = 20
}
