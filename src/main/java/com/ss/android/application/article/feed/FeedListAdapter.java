package com.ss.android.application.article.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.master.R;

import java.util.ArrayList;

/**
 * The list of a BaseFeedFragment: its cells in order (each article cell as its title and source, a
 * loading cell as a progress row), then the load-more row when a layout for it was given.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told when the load-more row's view has been made, so its owner can wire it. */
    public interface LoadMoreViewListener {
        void onLoadMoreViewCreated(View view);
    }

    /** The cell type of a row that stands for content still loading. */
    public static final int CELL_TYPE_LOADING = 9527;

    static final int VIEW_TYPE_CELL = 0;
    static final int VIEW_TYPE_LOADING = 1;
    static final int VIEW_TYPE_LOAD_MORE = 2;

    private ArrayList<CellRef> dataList = new ArrayList<>();
    private int loadMoreLayout;
    private LoadMoreViewListener loadMoreListener;
    private View loadMoreView;
    private boolean loadMoreShown = true;

    /** The rows before the cells: none, this list has no header. */
    public int getHeaderCount() {
        return 0;
    }

    /** The cells shown, the list itself: changes show after notifyDataSetChanged. */
    public ArrayList<CellRef> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<CellRef> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        notifyDataSetChanged();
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
        return dataList.size() + (loadMoreLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= dataList.size()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return dataList.get(position).cellType == CELL_TYPE_LOADING ? VIEW_TYPE_LOADING : VIEW_TYPE_CELL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = inflater.inflate(loadMoreLayout, parent, false);
            loadMoreView = view;
            view.setVisibility(loadMoreShown ? View.VISIBLE : View.GONE);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMoreViewCreated(view);
            }
            return new RecyclerView.ViewHolder(view) { };
        }
        int layout = viewType == VIEW_TYPE_LOADING ? R.layout.feed_list_loading_item : R.layout.feed_list_text_item;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_CELL) {
            return;
        }
        Article article = dataList.get(position).article;
        TextView title = holder.itemView.findViewById(R.id.feed_item_title);
        TextView source = holder.itemView.findViewById(R.id.feed_item_source);
        title.setText(article != null ? article.mTitle : null);
        source.setText(article != null ? article.mSource : null);
    }
}
