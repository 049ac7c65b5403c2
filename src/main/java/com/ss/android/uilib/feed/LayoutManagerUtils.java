/*
 * Reads the first and last visible adapter positions from any layout manager. Linear ones answer
 * directly, GridLayoutManager included as a subclass. Staggered grids give one position per span,
 * which is reduced to one number.
 */
package com.ss.android.uilib.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The visible rows of a list, whatever its layout manager; -1 when it cannot tell.
 */
public class LayoutManagerUtils {
    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own position, or -1 when it shows nothing. The smallest
            // non-negative one wins, so spans [5, -1, 3] give 3.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int first = -1;
            for (int position : positions) {
                if (position >= 0 && (first < 0 || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        // Any other layout manager, or null, fails both instanceof checks.
        return -1;
    }

    public static int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // The largest span position is the last one: [-1, 7, 4] gives 7, and all-empty spans
            // leave -1.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
