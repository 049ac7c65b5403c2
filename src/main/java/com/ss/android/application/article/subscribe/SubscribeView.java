package com.ss.android.application.article.subscribe;

/** What SubscribePresenter shows its results on: a list of followed accounts and hashtags. */
public interface SubscribeView {
    void showLoading();

    void hideLoading();

    /** Account userId left the list (it was unfollowed, or its follow became a request). */
    void removeUser(long userId);

    /** Whether the list has entries. */
    void setHasItems(boolean hasItems);

    /** The follow relation with account userId changed (relation 1: followed). */
    void updateFollowerCount(long userId, int relation);

    /** The user whose subscriptions the list pages through. */
    long getUserId();

    /** A page came: the next page starts at cursor, if hasMore. */
    void setNextCursor(long cursor, boolean hasMore);
}
