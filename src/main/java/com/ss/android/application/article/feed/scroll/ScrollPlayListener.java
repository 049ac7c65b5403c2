package com.ss.android.application.article.feed.scroll;

/**
 * Told how a feed list scrolls, so that it can start and stop the video of the row in view.
 * Positions are adapter positions; visibleCount is the number of rows on screen.
 */
public interface ScrollPlayListener {
    /** The list showed its rows for the first time. */
    void onFirstVisible(int firstVisible, int visibleCount, int totalItemCount);

    /** The list moved toward later rows. */
    void onScrollUp(int firstVisible, int visibleCount, int totalItemCount);

    /** The list moved toward earlier rows. */
    void onScrollDown(int firstVisible, int visibleCount, int totalItemCount);

    /** The list came to rest. */
    void onScrollStopped(int firstVisible, int visibleCount, int totalItemCount);

    /** The pull-to-refresh header moved to offset of total pixels. */
    void onPullOffsetChanged(int offset, int total);

    /** The pull-to-refresh header changed to state at offset. */
    void onPullStateChanged(int state, int offset);
}
