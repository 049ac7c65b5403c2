package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.FeedHost;

/**
 * An item of a feed list: the views of one cell that the list plays videos in and opens comments
 * from. The list's rows are FeedItemHolders, each holding its item.
 */
public class FeedItem2 {
    /** The views of an item that the list itself works with. */
    public static class Views {
        /** Where the cell's video plays, or null for a cell without one. */
        public ViewGroup videoContainer;
        /** The comment button, where a comment page opens from. */
        public View commentView;
        /** The gap under the video that a tip over the video hides. */
        public View gapView;
    }

    public final Views views = new Views();
    protected FeedHost mHost;
    private RecyclerView.ViewHolder mViewHolder;

    /** The list row that holds the item, once made. */
    public RecyclerView.ViewHolder getViewHolder() {
        return mViewHolder;
    }

    /** The item's row in the list, or -1 (RecyclerView.NO_POSITION) when it has none. */
    public int getAdapterPosition() {
        return mViewHolder != null ? mViewHolder.getAdapterPosition() : RecyclerView.NO_POSITION;
    }

    /** The page the item shows in, for what the item shows on the page's behalf (guides). */
    public void setHost(FeedHost host) {
        this.mHost = host;
    }

    /** A row of a feed list, holding its item. */
    public static class FeedItemHolder extends RecyclerView.ViewHolder {
        private final FeedItem2 item;

        public FeedItemHolder(View itemView, FeedItem2 item) {
            super(itemView);
            this.item = item;
            item.mViewHolder = this;
        }

        public FeedItem2 getItem() {
            return item;
        }

        public FeedItem2 getFeedItem() {
            return item;
        }
    }
}
