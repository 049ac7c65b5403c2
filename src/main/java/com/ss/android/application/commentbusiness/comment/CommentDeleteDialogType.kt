/*
 * Three constants distinguish no dialog, deleting own, and another user's comment.
 */
package com.ss.android.application.commentbusiness.comment

enum class CommentDeleteDialogType {
    NO, DELETE_SELF, DELETE_OTHER_USER
}
