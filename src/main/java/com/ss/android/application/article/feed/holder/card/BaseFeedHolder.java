package com.ss.android.application.article.feed.holder.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the holders of feed cells.
 */
public abstract class BaseFeedHolder extends RecyclerView.ViewHolder {
    public BaseFeedHolder(View itemView) {
        super(itemView);
    }
}
