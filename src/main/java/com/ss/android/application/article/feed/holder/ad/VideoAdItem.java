package com.ss.android.application.article.feed.holder.ad;

import android.view.ViewGroup;

import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;

/** The cell of a feed video ad; the list's autoplay asks which ad it shows. */
public class VideoAdItem extends AdFeedItem {
    public VideoAdItem(ViewGroup parent, ArticleFeedCallback listCtx) {
        super(parent, listCtx);
    }

    /** Whether the cell shows this very ad. */
    public boolean isBoundTo(FeedAd feedAd) {
        return feedAd != null && ad == feedAd;
    }
}
