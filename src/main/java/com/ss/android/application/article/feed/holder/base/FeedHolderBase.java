package com.ss.android.application.article.feed.holder.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.holder.callback.FeedCallback;

/**
 * Base of the holders a feed page puts at the head of its list (cards, headers): a row of its own
 * view type, made from a view, that its page binds.
 */
public abstract class FeedHolderBase extends RecyclerView.ViewHolder {
    protected final int viewType;
    /** The page that shows the row, when it takes callbacks; else null. */
    protected final FeedCallback callback;

    public FeedHolderBase(int viewType, View view, FeedCallback callback) {
        super(view);
        this.viewType = viewType;
        this.callback = callback;
    }
}
