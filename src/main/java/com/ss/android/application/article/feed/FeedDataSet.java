package com.ss.android.application.article.feed;

import com.ss.android.application.article.article.CellRef;

import java.util.List;

/**
 * A list's cells and the index of the one in front, as a feed list hands them to the page it opens.
 */
public class FeedDataSet {
    public List<CellRef> cells;
    public int index;
    /** Paging state of lists that page by time: more pages on the server, more to load, the oldest time loaded. */
    public boolean hasMore;
    public boolean canLoadMore;
    public long behotTime;

    public void clear() {
        cells = null;
        index = 0;
        hasMore = false;
        canLoadMore = false;
        behotTime = 0;
    }
}
