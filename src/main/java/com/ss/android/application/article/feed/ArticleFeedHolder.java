package com.ss.android.application.article.feed;

/**
 * Holds the views of one article cell of the feed.
 */
public class ArticleFeedHolder {
    /** The kind of list the cell is in (20: the immersive list). */
    public int listType;
}
