/*
 * Copies a video ad's id, log extra, title and web url into an intent as extras, adding the video
 * id only when the ad has video info; VideoAdDetailActivity reads the title and url back by these
 * keys.
 */
package com.ss.android.application.article.ad.util;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.ad.model.ad.VideoAd;

/** Puts a video ad into the intent of its detail page (VideoAdDetailActivity). */
public final class AdIntentUtils {
    public static final String EXTRA_AD_ID = "ad_id";
    public static final String EXTRA_LOG_EXTRA = "log_extra";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_WEB_URL = "web_url";
    public static final String EXTRA_VIDEO_ID = "video_id";

    private AdIntentUtils() {
    }

    public static void fillIntent(Context context, Intent intent, VideoAd videoAd) {
        intent.putExtra(EXTRA_AD_ID, videoAd.id);
        intent.putExtra(EXTRA_LOG_EXTRA, videoAd.logExtra);
        intent.putExtra(EXTRA_TITLE, videoAd.getTitle());
        intent.putExtra(EXTRA_WEB_URL, videoAd.getWebUrl());
        // Without video info no video_id extra is set, so a reader of the intent finds none.
        if (videoAd.getVideoInfo() != null) {
            intent.putExtra(EXTRA_VIDEO_ID, videoAd.getVideoInfo().videoId);
        }
    }
}
