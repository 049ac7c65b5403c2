package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The main-thread handler an ArticleQueryThread posts its answer to (message 10 success, 11
 * failure, the query as obj); hands it to the callback while the callback is alive.
 */
public class FeedQueryHandler extends Handler {
    private final WeakReference<FeedQueryCallback> callback;

    public FeedQueryHandler(FeedQueryCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        FeedQueryCallback target = callback.get();
        if (target != null && msg.obj instanceof FeedItem && (msg.what == 10 || msg.what == 11)) {
            target.onFeedLoaded(msg.what == 10, (FeedItem) msg.obj);
        }
    }
}
