package com.ss.android.application.article.feed.holder.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the holders of feed cells.
 */
public abstract class BaseFeedHolder extends RecyclerView.ViewHolder {
    public BaseFeedHolder(View itemView) {
        super(itemView);
    }

    /** Binds the cell at position; flingFlag is set while the list flings. */
    public void bindData(CellRef cellRef, int position, AtomicBoolean flingFlag) {
    }
}
