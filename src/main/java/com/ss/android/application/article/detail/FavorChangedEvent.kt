package com.ss.android.application.article.detail

/** Posted on the EventBus when a detail page saves an item or takes it out of the saved ones. */
class FavorChangedEvent(val itemId: Long, val favored: Boolean)
