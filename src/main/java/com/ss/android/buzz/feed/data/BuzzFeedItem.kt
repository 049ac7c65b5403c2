package com.ss.android.buzz.feed.data

/**
 * A buzz card's item in a feed: its statistics (favor, likes, buries, comments, shares).
 */
open class BuzzFeedItem : FeedItem() {
    @JvmField
    val stats = Stats()

    class Stats {
        var favored = 0
        var digg = 0
        var diggCount = 0
        var bury = 0
        var buryCount = 0
        var commentCount = 0
        var shareCount = 0
    }

    /** Tells that the statistics changed; the card reads them when it binds again. */
    fun notifyChanged() {
    }
}
