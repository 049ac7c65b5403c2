package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the holders of feed cells. A card made with the list's context inflates its layout
 * (getLayoutId) into its row and finds its views in it (bindViews).
 */
public abstract class BaseFeedHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected ArticleListAdapter mAdapter;
    protected ArticleFeedCallback mListContext;
    protected EventParamHelper mEventParamHelper;
    /** The row: taps on it open the card's item. */
    protected View mRootView;
    /** The card's layout, inside the row. */
    protected View topView;

    public BaseFeedHolder(View itemView) {
        super(itemView);
        this.mRootView = itemView;
        this.topView = itemView;
        this.mContext = itemView.getContext();
    }

    public BaseFeedHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, ArticleFeedCallback listContext,
                          EventParamHelper helper) {
        super(new FrameLayout(context));
        this.mContext = context;
        this.mAdapter = adapter;
        this.mListContext = listContext;
        this.mEventParamHelper = helper;
        this.mRootView = itemView;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        topView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ((FrameLayout) itemView).addView(topView);
        bindViews(topView, helper);
    }

    /** The card's layout; cards made from a view need none. */
    protected int getLayoutId() {
        return 0;
    }

    /** Finds the card's views in its layout. */
    protected void bindViews(View topView, EventParamHelper eventParamHelper) {
    }

    /** Binds the cell at position; flingFlag is set while the list flings. */
    public void bindData(CellRef cellRef, int position, AtomicBoolean flingFlag) {
    }

    /** The list recycled the card's row: it forgets what it showed. */
    protected void resetState() {
    }

    public void onViewRecycled() {
        resetState();
    }
}
