package com.ss.android.application.article.video.view;

import android.view.View;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * The action bar a player shows under its video in full screen.
 */
public interface VideoActionView {
    /** A double tap on the video; true when the bar handled it. */
    boolean handleDoubleTap(View videoView);

    View getView();

    void setEventParamHelper(EventParamHelper helper);

    void setLogCallBack(LogCallback logCallback);

    void setTextColor(int color);

    void bindArticle(Article article);
}
