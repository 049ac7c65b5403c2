package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.ad.AdInfo;

/** An entry under an article: a related article or an ad. */
public class RelatedItem {
    public ArticleRelated article;
    public AdInfo adData;

    public boolean hasArticle() {
        return article != null;
    }

    public boolean isAd() {
        return adData != null;
    }
}
