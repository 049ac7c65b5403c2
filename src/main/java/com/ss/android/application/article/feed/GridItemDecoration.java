package com.ss.android.application.article.feed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the cells of a feed shown as a grid: span pixels on every side.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int span;

    public GridItemDecoration(int span) {
        this.span = span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(span, span, span, span);
    }
}
