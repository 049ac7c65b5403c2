package com.ss.android.application.article.detail.newdetail.topic

/**
 * Taps on the topic page's title bar: back (true when handled), a link, the more button.
 */
interface TopicTitleBarCallback {
    fun onBackClick(): Boolean

    fun onLinkClick(url: String)

    fun onMoreClick()
}
