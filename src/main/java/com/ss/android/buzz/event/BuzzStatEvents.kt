package com.ss.android.buzz.event

/**
 * Posted when an item's counts changed on one page (a like, a favour, a comment, a share), so that
 * the other pages showing the item update it; needRefreshView tells whether they redraw its row.
 */
abstract class BuzzStatEvents(val groupId: Long, val itemId: Long, private val refreshView: Boolean) {
    fun needRefreshView(): Boolean = refreshView

    class DiggEvent(groupId: Long, itemId: Long, val userDigg: Boolean, val diggCount: Int, refreshView: Boolean) :
        BuzzStatEvents(groupId, itemId, refreshView) {
        fun isDigg(): Boolean = userDigg
    }

    class RepinEvent(groupId: Long, itemId: Long, val userRepin: Boolean, refreshView: Boolean) :
        BuzzStatEvents(groupId, itemId, refreshView)

    class CommentCountEvent(groupId: Long, itemId: Long, val commentCount: Int, refreshView: Boolean) :
        BuzzStatEvents(groupId, itemId, refreshView)

    class ShareSuccessEvent(groupId: Long, itemId: Long, val shareCount: Int, refreshView: Boolean) :
        BuzzStatEvents(groupId, itemId, refreshView)
}
