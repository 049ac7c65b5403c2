package com.ss.android.application.article.breakingnews

import com.ss.android.application.article.feed.BaseFeedFragment

/**
 * Loads a feed page's list on a channel of its own (107: breaking news): the page's first page
 * (refresh) or its next page goes out on that channel, whose feed flag the app keeps apart, and
 * the result comes back to the page as its own loads do.
 */
object FeedLoader {
    @JvmStatic
    fun load(channel: Int, refresh: Boolean, page: BaseFeedFragment) {
        page.loadFeed(channel, refresh)
    }
}
