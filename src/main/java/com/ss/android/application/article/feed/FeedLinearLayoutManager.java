package com.ss.android.application.article.feed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout of a feed list.
 */
public class FeedLinearLayoutManager extends LinearLayoutManager {
    public FeedLinearLayoutManager(Context context) {
        super(context);
    }
}
