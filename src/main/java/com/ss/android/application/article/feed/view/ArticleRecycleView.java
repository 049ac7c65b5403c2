package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of a feed. With custom scroll on, a fling travels half as far, so that lists of large
 * cells move one cell or so at a time.
 */
public class ArticleRecycleView extends RecyclerView {
    private boolean customScrollEnabled;

    public ArticleRecycleView(Context context) {
        this(context, null);
    }

    public ArticleRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomScrollEnabled(boolean enabled) {
        this.customScrollEnabled = enabled;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (customScrollEnabled) {
            return super.fling(velocityX / 2, velocityY / 2);
        }
        return super.fling(velocityX, velocityY);
    }
}
