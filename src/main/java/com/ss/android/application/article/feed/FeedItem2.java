package com.ss.android.application.article.feed;

/**
 * An item of a feed cell's menu.
 */
public class FeedItem2 {
}
