package com.ss.android.application.article.ad.view.compound.patch;

import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParamHelper;

/** Shows a video's patch ad over its player while the video plays. */
public interface PatchAdController {
    /** Shows the provider's patch ad over the container, when the video takes one not yet shown. */
    void show(ViewGroup container, PatchAdProvider provider, EventParamHelper helper);

    void dismiss();

    /** The video's progress, in ms; the patch ad shows once the video came far enough. */
    void updateProgress(ViewGroup container, PatchAdProvider provider, long position, long duration, Article article);

    void onResume();

    void onPause();
}
