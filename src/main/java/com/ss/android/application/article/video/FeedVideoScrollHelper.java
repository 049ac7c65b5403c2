package com.ss.android.application.article.video;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.scroll.ScrollPlayListener;

/**
 * Turns a feed list's scroll calls into the autoplay callbacks: the first call after the list
 * shows its rows, whether it moved to later or earlier rows, and when it came to rest.
 */
public class FeedVideoScrollHelper {
    private final ScrollPlayListener listener;
    private int lastFirstVisible = -1;

    public FeedVideoScrollHelper(ScrollPlayListener listener) {
        this.listener = listener;
    }

    /** Called on each scroll of list (a list that was laid out anew counts as scrolled too). */
    public void onScroll(RecyclerView list) {
        int childCount = list.getChildCount();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (childCount == 0 || adapter == null) {
            return;
        }
        int first = list.getChildAdapterPosition(list.getChildAt(0));
        int last = list.getChildAdapterPosition(list.getChildAt(childCount - 1));
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }
        int visibleCount = last - first + 1;
        int total = adapter.getItemCount();
        int previous = lastFirstVisible;
        lastFirstVisible = first;
        if (previous < 0) {
            listener.onFirstVisible(first, visibleCount, total);
        } else if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            listener.onScrollStopped(first, visibleCount, total);
        } else if (first > previous) {
            listener.onScrollUp(first, visibleCount, total);
        } else if (first < previous) {
            listener.onScrollDown(first, visibleCount, total);
        }
    }
}
