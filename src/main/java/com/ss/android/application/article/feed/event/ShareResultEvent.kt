package com.ss.android.application.article.feed.event

/**
 * Posted on the EventBus when an item was shared, for the lists that show it: [type] 3 is a share
 * that went out; [itemKey] is the item's key (Article.getItemKey()).
 */
class ShareResultEvent(val type: Int, val itemKey: String?)
