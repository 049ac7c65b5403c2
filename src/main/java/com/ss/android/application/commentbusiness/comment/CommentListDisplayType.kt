/*
 * Four constants selecting a comment list's display style, including BAN_COMMENT.
 */
package com.ss.android.application.commentbusiness.comment

enum class CommentListDisplayType {
  NORMAL, BUBBLE, NORMAL_DARK, BAN_COMMENT
}
