package com.ss.android.uilib.recyclerview;

/**
 * A list row that holds resources (a player, a running animation) to free when its list goes.
 */
public interface RecyclableViewHolder {
    void release();
}
