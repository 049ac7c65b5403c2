package com.ss.android.application.article.feed;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;

/**
 * Holds the views of one article cell of the feed.
 */
public class ArticleFeedHolder {
    /** The kind of list the cell is in (20: the immersive list). */
    public int listType;

    protected ArticleFeedCallback mListCtx;
    /** The cell bound last. */
    public CellRef mCellRef;

    public CellRef getCellRef() {
        return mCellRef;
    }

    public ArticleFeedCallback getListCtx() {
        return mListCtx;
    }
}
