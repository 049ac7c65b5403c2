package com.ss.android.application.article.feed.holder.callback;

/**
 * A feed page that registers itself to be called back (see FeedCallbackRegistry).
 */
public interface FeedCallback {
}
