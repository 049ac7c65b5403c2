package com.ss.android.application.article.feed.scroll;

/**
 * Where a feed list stands while it scrolls: its first visible row, how many rows show, and
 * whether it has shown rows before, so that the direction of each move can be told.
 */
public class ScrollState {
    public int firstVisible = -1;
    public int visibleCount;
    public boolean started;
}
