/*
 * Footer row at the end of a comment list, whose state is one of the four constants below; groupId
 * and mediaId appear only in toString.
 */
package com.ss.android.buzz.audio.widgets.comments.model

class AudioCommentFooterModel(var state: Int, private val groupId: Long, private val mediaId: Long) : IdentifiedModel() {
  companion object {
    const val EXTENDABLE = 0
    const val NOT_EXTENDABLE = 1
    const val FAILED = 2
    const val LOADING = 3
  }


  /**
   * Equality uses only state and the generated id; each instance gets its own id, so separate
   * footers compare unequal and a removal by equals targets that exact instance.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is AudioCommentFooterModel) {
      return state == other.state && id == other.id
    }
    return false
  }

  override fun hashCode(): Int {
    var result = state.hashCode()
    result = 31 * result + id.hashCode()
    return result
  }

  override fun toString(): String {
    return "AudioCommentFooterModel(state=$state, groupId=$groupId, mediaId=$mediaId)"
  }
}
