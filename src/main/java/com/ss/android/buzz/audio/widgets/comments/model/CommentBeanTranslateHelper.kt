/*
 * Builds a Comment from bare ids through one shared lazily created instance: translate passes
 * commentId and userId to the constructor and then sets the group and item ids, each defaulting to
 * 0.
 */
package com.ss.android.buzz.audio.widgets.comments.model

import com.ss.android.application.article.comment.Comment

class CommentBeanTranslateHelper private constructor() {
  fun translate(groupId: Long = 0, itemId: Long = 0, commentId: Long = 0, userId: Long = 0): Comment {
    val comment = Comment(
        commentId,
        userId = userId
    )
    comment.setGroupInfo(groupId, itemId)
    return comment
  }

  companion object {
    val instance: CommentBeanTranslateHelper by lazy { InstanceHolder.instance }
  }

  private object InstanceHolder {
    val instance = CommentBeanTranslateHelper()
  }
}
