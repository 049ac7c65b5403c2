package com.ss.android.application.commentbusiness

import com.ss.android.application.commentbusiness.comment.CommentItem

/** Posted when a comment on an item changed (such as its text); lists show it as the item's top comment. */
class CommentUpdatedEvent(val comment: CommentItem)
