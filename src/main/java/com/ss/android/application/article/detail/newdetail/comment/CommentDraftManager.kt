package com.ss.android.application.article.detail.newdetail.comment

import android.content.Context
import com.ss.android.application.app.core.BaseApplication

/**
 * The unsent texts of comments and reposts, kept per kind ("comment", "repost"...), group and item
 * in the "comment_draft" preferences: the plain text, and the rich one (with mentions/hashtags).
 */
class CommentDraftManager private constructor() {

    private val prefs by lazy {
        BaseApplication.getAppContext().getSharedPreferences("comment_draft", Context.MODE_PRIVATE)
    }

    fun clearDraft(type: String, groupId: Long, itemId: Long) {
        prefs.edit().remove(key(type, groupId, itemId)).apply()
    }

    fun clearRichDraft(type: String, groupId: Long, itemId: Long) {
        prefs.edit().remove(key(type, groupId, itemId) + "_rich").apply()
    }

    private fun key(type: String, groupId: Long, itemId: Long) = "${type}_${groupId}_$itemId"

    companion object {
        private val INSTANCE = CommentDraftManager()

        @JvmStatic
        fun getInstance(): CommentDraftManager = INSTANCE
    }
}
