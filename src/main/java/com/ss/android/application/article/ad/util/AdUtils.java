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

    /** The ad described by the JSON text (an ad's fields as the feed sends them), or null. */
    public static AdInfo parseAdInfo(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            AdInfo ad = new AdInfo();
            ad.parse(com.ss.android.framework.AppInit.sApplication, new org.json.JSONObject(json), false, true);
            return ad;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static void markFromDetail(AdInfo ad) {
        if (ad != null) {
            ad.fromDetail = true;
        }
    }
}
