package com.ss.android.application.article.ad.util;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailInfo;
import com.ss.android.application.article.detail.RelatedItem;

/** Helpers for the ads of a page. */
public class AdUtils {
    private AdUtils() {
    }

    /** Marks the ads of an article's info (above, below and among its related items) as shown in its detail page. */
    public static void bindDetail(DetailInfo info, Article article) {
        if (info == null) {
            return;
        }
        markFromDetail(info.topAd);
        markFromDetail(info.bottomAd);
        for (RelatedItem item : info.relatedNews) {
            markFromDetail(item.adData);
        }
    }

    private static void markFromDetail(AdInfo ad) {
        if (ad != null) {
            ad.fromDetail = true;
        }
    }
}
