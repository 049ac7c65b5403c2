package com.ss.android.application.article.feed;

/**
 * Holds the views of one article cell of the feed.
 */
public class ArticleFeedHolder {
}
