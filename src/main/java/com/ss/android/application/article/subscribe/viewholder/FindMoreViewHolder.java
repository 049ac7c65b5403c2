/*
 * Holds one list row and keeps its find_more_sources child in findMoreView, looked up once at
 * construction so binding code can reach it without searching the layout.
 */
package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.master.R;

public class FindMoreViewHolder extends RecyclerView.ViewHolder {
    public View findMoreView;

    public FindMoreViewHolder(Context context, View itemView) {
        super(itemView);
        findMoreView = itemView.findViewById(R.id.find_more_sources);
    }
}
