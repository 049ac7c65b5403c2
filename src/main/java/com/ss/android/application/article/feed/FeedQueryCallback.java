package com.ss.android.application.article.feed;

/**
 * Told on the main thread when a list query (ArticleQueryThread) is done: success, and the
 * query with its results.
 */
public interface FeedQueryCallback {
    void onFeedLoaded(boolean success, FeedItem item);
}
