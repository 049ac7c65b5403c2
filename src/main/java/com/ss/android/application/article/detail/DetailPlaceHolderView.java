package com.ss.android.application.article.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.master.R;

/**
 * Stands in for a page's (or a list end's) content while it loads: a progress indicator while
 * loading, then nothing when the load worked, or its message with a retry button when it did not.
 */
public class DetailPlaceHolderView extends FrameLayout {
    private final View loadingView;
    private final TextView messageView;
    private final View retryView;
    private boolean retryEnabled = true;

    public DetailPlaceHolderView(Context context) {
        this(context, null);
    }

    public DetailPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.detail_place_holder_view, this, true);
        loadingView = findViewById(R.id.placeholder_loading);
        messageView = findViewById(R.id.placeholder_message);
        retryView = findViewById(R.id.retry);
    }

    /** Whether a failed load offers retry (true by default). */
    public void setEnableRetry(boolean enabled) {
        retryEnabled = enabled;
        if (!enabled) {
            retryView.setVisibility(GONE);
        }
    }

    public void setRetryClickListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        retryView.setVisibility(GONE);
    }

    public void showLoadResult(boolean success) {
        showLoadResult(success, null);
    }

    /** Hides the view after a load that worked; otherwise shows the message (or a default) and retry. */
    public void showLoadResult(boolean success, String message) {
        if (success) {
            setVisibility(GONE);
            return;
        }
        showMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.network_error) : message, true);
    }

    /**
     * At a list's end after loading more: hidden while there is more to load; otherwise the error
     * message with retry, or the end-of-list text when there was no error.
     */
    public void showLoadMoreResult(boolean hasMore, String message) {
        if (hasMore) {
            setVisibility(GONE);
        } else if (!TextUtils.isEmpty(message)) {
            showMessage(message, true);
        } else {
            showMessage(getContext().getString(R.string.feed_no_more_content), false);
        }
    }

    /** The same as showLoadResult, for the pages that call it so (football, hashtag). */
    public void setLoadingState(boolean success, String message) {
        showLoadResult(success, message);
    }

    public void onLoadFinished(boolean success) {
        showLoadResult(success, null);
    }

    public void onLoadFinished(boolean success, String message) {
        showLoadResult(success, message);
    }

    /** Hidden after a load that worked (or to start over); otherwise the message and retry. */
    public void updateState(boolean success) {
        showLoadResult(success, null);
    }

    public void updateState(boolean success, String message) {
        showLoadResult(success, message);
    }

    public void reset() {
        setVisibility(GONE);
    }

    public void showResult(boolean success) {
        showLoadResult(success, null);
    }

    public void showResult(boolean success, String message) {
        showLoadResult(success, message);
    }

    private void showMessage(String message, boolean retry) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(message);
        retryView.setVisibility(retry && retryEnabled ? VISIBLE : GONE);
    }
}
