/*
 * Holds one audio comment with its group and item ids, which Gson fills from group_id and item_id,
 * plus flags for focus, playback, own voice and reply status. Only isFocus and isHasPlayed can be
 * changed from outside. Equality and hashing both cover all seven properties.
 */
package com.ss.android.buzz.audio.widgets.comments.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzItem

/**
 * 音频评论的数据类
 */
class AudioBubbleBean {
  var audioComment: BuzzItem? = null// 音频评论对象
    private set
  @SerializedName("group_id")
  var groupId: Long = 0L
    private set

  @SerializedName("item_id")
  var itemId: Long = 0L
    private set
  var isFocus: Boolean = false// 是否需要聚焦
  var isHasPlayed: Boolean = false// 是否播放过
  var isMyVoice: Boolean = false// 是否是我的声音
    private set
  var isComment: Boolean = false // 是否是评论
    private set
  /**
   * Beans are equal only when every property matches, including the mutable flags, so changing
   * isFocus or isHasPlayed also changes equality and the hash; a bean should not be mutated while
   * it is a key in a hash-based collection.
   */
  @Suppress("EqualsOrHashCode")
  override fun equals(other: Any?): Boolean {
    return if (this === other) {
      true
    } else if (other is AudioBubbleBean) {
      audioComment == other.audioComment
          && groupId == other.groupId && itemId == other.itemId
          && isFocus == other.isFocus
          && isHasPlayed == other.isHasPlayed
          && isMyVoice == other.isMyVoice
          && isComment == other.isComment
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    var result = audioComment?.hashCode() ?: 0
    result = 31 * result + groupId.hashCode()
    result = 31 * result + itemId.hashCode()
    result = 31 * result + (if (isFocus) 1 else 0)
    result = 31 * result + (if (isHasPlayed) 1 else 0)
    result = 31 * result + (if (isMyVoice) 1 else 0)
    result = 31 * result + (if (isComment) 1 else 0)

    return result
  }

  override fun toString(): String {
    return "AudioBubbleBean(audioComment=$audioComment, groupId=$groupId, itemId=$itemId, isFocus=$isFocus, isHasPlayed=$isHasPlayed, isMyVoice=$isMyVoice, isComment=$isComment)"
  }

}
