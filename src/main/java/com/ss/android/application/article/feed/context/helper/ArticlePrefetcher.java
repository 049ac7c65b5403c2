/*
 * Prepares article detail content ahead of time, and prefetch picks one route per article.
 * Priority articles on Wi-Fi go to a PrefetchQueue. Otherwise the article gets a DetailPresenter
 * preload, or a ContentPreloader for its URL, or, if it is content-prefetchable and on Wi-Fi, the
 * queue again. The queue's callback runs shouldPrefetch as its load step, which reads the cached
 * detail and fetches it when the cache is missing or stale, and passes the result to
 * markContentLoaded to flag the article. After release the queue is null, so both queue routes and
 * cancelPrefetch do nothing.
 */
package com.ss.android.application.article.feed.context.helper;

import android.content.Context;

import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypes;
import com.ss.android.application.article.detail.DetailResult;
import com.ss.android.application.article.detail.newdetail.ContentPreloader;
import com.ss.android.application.article.detail.newdetail.DetailPresenter;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.framework.async.queue.PrefetchQueue;
import com.ss.android.network.utils.NetworkStatusMonitor;
import com.ss.android.utils.kit.string.StringUtils;

public class ArticlePrefetcher {

    private DetailPresenter detailPresenter;
    private PrefetchQueue<String, Article, Void, Void, Boolean> prefetchQueue;
    private Context context;
    /**
     * Both flags are overwritten on each non-priority call to prefetch and are read only within
     * that call.
     */
    private boolean prefetchEnabled = false;
    private boolean needsLocalLoad = false;


    public ArticlePrefetcher(Context context) {
        this.context = context;
        // Instance field initializers run before the constructor body, so prefetchCallback is
        // already set here even though it is declared further down.
        this.prefetchQueue = new PrefetchQueue<>(32, 1, this.prefetchCallback);
    }

    public void prefetch(Article article) {
        if (article == null) {
            return;
        }

        if (article.isPrefetchBlocked()) {
            return;
        }

        // Priority articles on Wi-Fi skip the detail-preload and URL-preload routes entirely.
        if (prefetchQueue != null && article.isPriorityPrefetch() && NetworkStatusMonitor.getInstance().isWifiConnected()) {
            prefetchQueue.enqueue(article.getKey(), article, null, null);
        } else {
            prefetchEnabled = AppSettings.getInstance().isDetailPreloadEnabled() && article.supportsDetailPreload();
            needsLocalLoad = article.needsUrlPreload();

            if (prefetchEnabled) {
                if (!article.isDetailPreloaded()) {
                    // The article is marked before preload starts, so a repeat call for the same
                    // article does not preload it twice.
                    article.setDetailPreloaded(true);

                    if (detailPresenter == null) {
                        // Created on first use and reused for every later article.
                        detailPresenter = new DetailPresenter(context, null, true, null);
                    }

                    detailPresenter.preload(article);
                }
            } else if (needsLocalLoad) {
                ContentPreloader preloader = ContentPreloader.Companion.create(AppSettings.getInstance().getContentPreloadType());
                // When create yields null for the configured type, nothing is preloaded.
                if (preloader != null) {
                    preloader.preload(article.mArticleUrl);
                }
            } else if (article.isContentPrefetchable()) {
                if (NetworkStatusMonitor.getInstance().isWifiConnected() && prefetchQueue != null) {
                    prefetchQueue.enqueue(article.getKey(), article, null, null);
                }
            }
        }
    }

    public void cancelPrefetch() {
        if (prefetchQueue != null) {
            prefetchQueue.cancel();
        }
    }

    public void release() {
        if (prefetchQueue != null) {
            prefetchQueue.shutdown();
        }

        // Nulling the queue makes later queue work in prefetch and cancelPrefetch a no-op; this
        // object cannot restart it.
        prefetchQueue = null;
    }

    PrefetchQueue.Callback<String, Article, Void, Void, Boolean> prefetchCallback = new PrefetchQueue.Callback<String, Article, Void, Void, Boolean>() {
        @Override
        public Boolean load(String key, Article input, Void context) {
            return shouldPrefetch(input);
        }

        @Override
        public void onLoaded(String key, Article input, Void context, Void result, Boolean ok) {
            markContentLoaded(input, ok);
        }
    };

    boolean shouldPrefetch(Article article) {
        if (article == null) {
            return false;
        }

        boolean typeFlag = false;
        if (ArticleTypes.isVideoStyle(article.mListStyle) || ArticleTypes.isGifStyle(article.mListStyle)) {
            typeFlag = true;
        }

        // Content-prefetch mode applies only to video or GIF list styles whose article has
        // expired.
        boolean isPrefetchContent = typeFlag && article.isExpired();

        DetailResult detailResult = null;

        try {
            AppDataHolder holder = AppDataHolder.getInstance(context);
            if (holder != null) {
                detailResult = holder.getCachedDetail(article, isPrefetchContent);
            }

            boolean hasCached = detailResult != null && !StringUtils.isEmpty(detailResult.content);

            if (hasCached) {
                // A cached detail for any other style is accepted as it is. A video or GIF detail
                // is accepted only when its cached article has not expired; otherwise it is
                // fetched again.
                if (!typeFlag || (detailResult.article != null && !detailResult.article.isExpired())) {
                    return true;
                }
            }

            detailResult = ArticleQueryThread.fetchDetail(holder, article.mGroupId, article.mItemId,
                    article.mAggrType, isPrefetchContent, null, false);

            // Fresh metadata is copied into the feed article only in content-prefetch mode and
            // only when the fetched article is still valid.
            if (typeFlag && isPrefetchContent && (detailResult.article != null && !detailResult.article.isExpired())) {
                article.updateFrom(detailResult.article);
            }
        } catch (Throwable t) {
            // a failed lookup or fetch just leaves the article unprefetched
        }

        // Success means that some detail with non-empty content is held. Example: a stale cached
        // video detail with content, followed by a fetch that throws, still returns true because
        // detailResult keeps the cached value.
        return detailResult != null && !StringUtils.isEmpty(detailResult.content);
    }

    void markContentLoaded(Article article, boolean ok) {
        if (ok && article != null) {
            // Only a successful load sets the flag; a failure leaves any earlier value unchanged.
            article.mContentLoaded = true;
        }
    }
}
