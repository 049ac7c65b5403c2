package com.ss.android.application.app.tracking.events

/** The user took an item out of the saved ones. */
class UnfavorEvent : FavorEvent() {
    override fun getTagName(): String = "rt_unfavorite"
}
