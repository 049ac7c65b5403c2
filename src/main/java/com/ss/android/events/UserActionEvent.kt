package com.ss.android.events

/**
 * An action the user took on an item in one page (a like, a favor), posted so that other pages'
 * lists update the item; the page that posted it is its source.
 */
abstract class UserActionEvent(private val itemId: Long, private val source: Any?) {
    fun getItemId(): Long = itemId

    fun getSource(): Any? = source

    class DiggAction(itemId: Long, source: Any?, private val digg: Boolean, private val diggCount: Int,
                     private val bury: Boolean, private val buryCount: Int) : UserActionEvent(itemId, source) {
        fun isDigg(): Boolean = digg
        fun getDiggCount(): Int = diggCount
        fun isBury(): Boolean = bury
        fun getBuryCount(): Int = buryCount
    }

    class RepinAction(itemId: Long, source: Any?, private val repin: Boolean) : UserActionEvent(itemId, source) {
        fun isRepin(): Boolean = repin
    }
}
