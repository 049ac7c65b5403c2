package com.ss.android.buzz.feed.data

/**
 * One item of a feed, as the browser gets it from a FeedDataParser.
 */
open class FeedItem
