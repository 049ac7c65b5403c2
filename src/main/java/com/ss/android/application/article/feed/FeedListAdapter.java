package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.coupon.card.CouponCardViewHolder;
import com.ss.android.application.app.events.feed.EventsListHolder;
import com.ss.android.application.app.weather.WeatherFeedViewHolder;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder;

import java.util.ArrayList;

/**
 * The list of a BaseFeedFragment: a card at its head when one was given, its cells drawn by the
 * feed's holders (a loading cell as a progress row; coupon, event and weather cells as their
 * cards, told when they show and hide), then the load-more row when a layout for it was given.
 */
public class FeedListAdapter extends ArticleListAdapter {
    /** Told when the load-more row's view has been made, so its owner can wire it. */
    public interface LoadMoreViewListener {
        void onLoadMoreViewCreated(View view);
    }

    /** The cell type of a row that stands for content still loading. */
    public static final int CELL_TYPE_LOADING = 9527;

    static final int VIEW_TYPE_LOAD_MORE = -101;

    private int loadMoreLayout;
    private LoadMoreViewListener loadMoreListener;
    private View loadMoreView;
    private boolean loadMoreShown = true;

    public FeedListAdapter(Context context, ArticleFeedCallback listCtx, int listType) {
        super(context, listCtx, null, null, listType, listCtx.getEventParamHelper(), null);
    }

    public void setDataList(ArrayList<CellRef> dataList) {
        updateData(dataList);
    }

    /** Adds a last row made from layoutRes; listener is told when its view is made. */
    public void setLoadMoreLayout(int layoutRes, LoadMoreViewListener listener) {
        this.loadMoreLayout = layoutRes;
        this.loadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** Shows or hides the load-more row, now or as soon as its view is made. */
    public void setLoadMoreShown(boolean shown) {
        loadMoreShown = shown;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (loadMoreLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return VIEW_TYPE_HEADER;
        }
        if (position >= getHeaderCount() + getDataCount()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getDataList().get(position - getHeaderCount()).cellType == CELL_TYPE_LOADING
                ? VIEW_TYPE_CELL_9527 : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_LOAD_MORE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayout, parent, false);
        loadMoreView = view;
        view.setVisibility(loadMoreShown ? View.VISIBLE : View.GONE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMoreViewCreated(view);
        }
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    protected BaseFeedHolder createCardHolder(int viewType, ViewGroup parent, Context context) {
        switch (viewType) {
            case VIEW_TYPE_CELL_410:
                return new CouponCardViewHolder(parent, context, this, mListCtx, mEventParamHelper);
            case VIEW_TYPE_CELL_411:
                return new EventsListHolder(parent, context, this, mListCtx, mEventParamHelper);
            case VIEW_TYPE_CELL_30:
                return new WeatherFeedViewHolder(parent, context, this, mListCtx, mEventParamHelper);
            default:
                return super.createCardHolder(viewType, parent, context);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BaseFeedHolder) {
            ((BaseFeedHolder) holder).onShow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BaseFeedHolder) {
            ((BaseFeedHolder) holder).onHide();
        }
    }
}
