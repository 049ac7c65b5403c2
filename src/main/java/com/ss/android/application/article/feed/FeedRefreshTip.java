package com.ss.android.application.article.feed;

/**
 * The tip a feed list shows over its top after a refresh (how many new items came).
 */
public class FeedRefreshTip {
}
