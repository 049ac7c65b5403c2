package com.ss.android.application.article.feed;

/**
 * The gap between the cells of a feed shown as a staggered grid: span pixels on every side.
 */
public class StaggeredItemDecoration extends GridItemDecoration {
    public StaggeredItemDecoration(int span) {
        super(span);
    }
}
