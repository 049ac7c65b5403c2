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

import com.ss.android.framework.impression.ImpressionHelper2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the holders of feed cells. A card made with the list's context inflates its layout
 * (getLayoutId) into its row and finds its views in it (bindViews) before its first cell, once the
 * card (a subclass) is made. The list tells it when it shows, hides and is recycled (onShow, onHide,
 * onRelease).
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
        inflated = true;
    }

    private boolean viewsBound;
    /** Whether the card inflated its own layout (made with the list's context). */
    private boolean inflated;

    /** The list binds a cell: the card's views are found first, once; payloads, when given, update part of it. */
    public final void bindCell(CellRef cellRef, int position, AtomicBoolean flingFlag, List<Object> payloads) {
        if (!viewsBound && inflated) {
            viewsBound = true;
            bindViews(topView, mEventParamHelper);
        }
        if (payloads != null && !payloads.isEmpty()) {
            bindData(cellRef, position, flingFlag, payloads);
        } else {
            bindData(cellRef, position, flingFlag);
        }
    }

    /** Updates part of the card from the payloads of a partial rebind; by default it binds the cell again. */
    public void bindData(CellRef cellRef, int position, AtomicBoolean flingFlag, List<Object> payloads) {
        bindData(cellRef, position, flingFlag);
    }

    /** The card's row came into view. */
    public void onShow() {
    }

    /** The card's row left the view. */
    public void onHide() {
    }

    /** The list let go of the card's row. */
    public void onRelease() {
    }

    /** What counts the card's impressions, or null. */
    public ImpressionHelper2 getImpressionItem() {
        return null;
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
        onRelease();
    }
}
