package com.ss.android.application.article.detail;

import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.network.threadpool.ThreadPool;

/**
 * Fetches an article's detail in the background as the user opens it, so that the detail page
 * finds it in the local store.
 */
public class DetailPreloader {
    /** The article to preload (its item id is its group id). */
    public static class Request {
        public final long groupId;

        public Request(long groupId) {
            this.groupId = groupId;
        }
    }

    public static void preload(Request request) {
        ThreadPool.submit(() -> ArticleQueryThread.fetchDetail(AppDataHolder.get(BaseApplication.getInst()),
                request.groupId, request.groupId, 0, true, null, false));
    }
}
