package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.football.FootballHashtag;
import com.ss.android.application.article.opinion.OpinionSettings;
import com.ss.android.buzz.live.LiveSettings;

import java.util.List;

/**
 * The settings the server sends to the app.
 */
public class AppSettings {
    @SerializedName("opinion_settings")
    public OpinionSettings opinionSettings;

    @SerializedName("live_settings")
    public LiveSettings liveSettings;

    /** The hashtags that posts from the football pages carry. */
    @SerializedName("football_setting")
    public List<FootballHashtag> footballSetting;

    /** The logo that shared videos carry, when sharing straight to an app is guided. */
    public static class ShareDirectGuide {
        @SerializedName("share_video_direct_logo_name")
        public String share_video_direct_logo_name;
    }
}
