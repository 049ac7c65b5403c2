package com.ss.android.uilib.feed.footer;

import android.view.View;

/**
 * The footer row of a feed list: when it comes into view, or when it is tapped, the list loads
 * its next page.
 */
public abstract class FooterHolder {
    protected final View mRootView;

    public FooterHolder(View view) {
        this.mRootView = view;
    }

    /** Starts listening: the footer's coming into view and taps on it load more. */
    public void bind() {
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow();
                onLoadMore();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mRootView.setOnClickListener(v -> onLoadMore());
    }

    protected abstract void onLoadMore();

    protected abstract void onShow();
}
