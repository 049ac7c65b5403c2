package com.ss.android.uilib.recyclerview

/**
 * A list row that is a card of its own kind (not a plain item); told when the list's view goes.
 */
interface ItemTypeListener {
    fun onViewDestroyed() {}
}
