package com.ss.android.application.article.notification.epoxy.list;

/** Asked by a list's footer for the next (older) page. */
public interface FooterLoadMoreListener {
    void onLoadMore();
}
