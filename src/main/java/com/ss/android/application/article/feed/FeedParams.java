package com.ss.android.application.article.feed;

import com.ss.android.application.article.article.CellRef;

import java.util.List;

/**
 * A list of feed cells with the position of the current one.
 */
public class FeedParams {
    public List<CellRef> cells;
    public int position;
    /** The repin (like/read) time of the item the detail page ended on. */
    public long repinTime;
}
