package com.ss.android.application.article.model;

/**
 * One item of a feed as older pages take it: its group, item and aggregation type.
 */
public class FeedItem {
    public long groupId;
    public long itemId;
    public int aggrType;
}
