package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * A feed card that shows a pager of banners; its banner holder runs the pager.
 */
public abstract class BaseBannerCardHolder extends BaseFeedHolder {
    protected BaseBannerHolder bannerHolder;

    public BaseBannerCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                                ArticleFeedCallback listContext, EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }
}
