package com.ss.android.application.commentbusiness

import com.ss.android.application.commentbusiness.comment.CommentItem

/** Posted when a comment on an item was deleted; lists count one comment less for the item. */
class CommentRemovedEvent @JvmOverloads constructor(val comment: CommentItem, val sender: Any? = null)
