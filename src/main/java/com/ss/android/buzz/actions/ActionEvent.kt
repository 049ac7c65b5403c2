package com.ss.android.buzz.actions

/**
 * An action the user took on an item (like, favor, comment, share), posted so that every list
 * showing the item updates it; needRefresh tells whether its row must be drawn again.
 */
abstract class ActionEvent(private val itemId: Long, private val refresh: Boolean = true) {
    fun getItemId(): Long = itemId

    fun needRefresh(): Boolean = refresh

    class DiggAction(itemId: Long, private val digg: Boolean, private val diggCount: Int, private val bury: Boolean,
                     private val buryCount: Int) : ActionEvent(itemId) {
        fun isDigg(): Boolean = digg
        fun getDiggCount(): Int = diggCount
        fun isBury(): Boolean = bury
        fun getBuryCount(): Int = buryCount
    }

    class FavorAction(itemId: Long, private val favored: Boolean) : ActionEvent(itemId) {
        fun isFavored(): Boolean = favored
    }

    class CommentAction(itemId: Long, private val count: Int) : ActionEvent(itemId) {
        fun getCount(): Int = count
    }

    class ShareCountAction(itemId: Long, private val count: Int) : ActionEvent(itemId) {
        fun getCount(): Int = count
    }
}
