package com.ss.android.application.article.feed;

/**
 * The bottom tab a feed page is under: its title and id, as the tab has them now.
 */
public interface FeedTabInfo {
    String getTabTitle();

    int getTabId();
}
