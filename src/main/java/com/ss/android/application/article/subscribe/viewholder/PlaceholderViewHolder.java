package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder for place holder item, which does nothing
 */

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The context argument is unused; the holder only wraps itemView.
     */
    public PlaceholderViewHolder(Context context, View itemView) {
        super(itemView);
    }
}
