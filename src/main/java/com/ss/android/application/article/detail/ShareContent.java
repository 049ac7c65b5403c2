package com.ss.android.application.article.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of an article page's related items from their layouts and hands each to a
 * listener (the view is null when none was to be made, such as for an ad).
 */
public class ShareContent {
    /** Gets the view made from resId for parent, or null. */
    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resId, ViewGroup parent);
    }

    private final LayoutInflater inflater;

    public ShareContent(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(boolean inflate, int resId, ViewGroup parent, OnInflateFinishedListener listener) {
        View view = inflate ? inflater.inflate(resId, parent, false) : null;
        listener.onInflateFinished(view, resId, parent);
    }
}
