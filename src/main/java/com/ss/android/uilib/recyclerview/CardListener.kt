package com.ss.android.uilib.recyclerview

/**
 * Told when a card of a list comes into view and when it leaves it.
 */
interface CardListener {
    fun onCardShow() {}

    fun onCardHide() {}
}
