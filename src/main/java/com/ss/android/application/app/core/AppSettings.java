package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.football.FootballHashtag;
import com.ss.android.application.article.ad.preference.AdData;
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
    // The ad settings (AdSettings.applyAppSettings keeps them); null where the server sent none.
    @SerializedName("preload_feed_first_ad_ahead")
    public Boolean preloadFeedFirstAdAhead;
    @SerializedName("preload_buzz_ad_on_feed_show")
    public Boolean preloadBuzzAdOnFeedShow;
    @SerializedName("enable_fb_media_view")
    public Boolean enableFbMediaView;
    @SerializedName("enable_admob_media_view")
    public Boolean enableAdMobMediaView;
    @SerializedName("enable_fb_post_video_ad_prediction")
    public Boolean enableFbPostVideoAdPrediction;
    @SerializedName("enable_preload_video_ad")
    public Boolean enablePreloadVideoAd;
    @SerializedName("ad_postpatch_min_video_length")
    public Integer adPostPatchMinVideoLength;
    @SerializedName("ad_postpatch_load_ad_opportunity")
    public Integer adPostPatchLoadAdOpportunity;
    @SerializedName("ad_js_actlog_url")
    public String adJsActLogUrl;
    @SerializedName("feed_video_app_ad_show_control_bar")
    public Boolean feedVideoAppAdShowControlBar;
    @SerializedName("enable_ad_applink")
    public Boolean enableAdAppLink;
    @SerializedName("ad_feed_white_list")
    public java.util.List<String> mAdFeedWhiteList;
    @SerializedName("ad_data")
    public AdData mAdData;

    /** The logo that shared videos carry, when sharing straight to an app is guided. */
    public static class ShareDirectGuide {
        @SerializedName("share_video_direct_logo_name")
        public String share_video_direct_logo_name;
    }

    /** The link templates with which a tweet opens: "#id#" and "#screen_name#" are filled in. */
    public static class LinkConfig {
        public String nativeLink = "twitter://status?id=#id#";
        public String browserLink = "https://twitter.com/#screen_name#/status/#id#";
    }

    /** The sign-in platforms, in order: the major ones as buttons, the minor ones as icons. */
    public static class PlatformOrderConfig {
        @SerializedName("major_login_platform")
        public List<String> majorLoginPlatform = java.util.Arrays.asList("phone", "google", "twitter");
        @SerializedName("minor_login_platform")
        public List<String> minorLoginPlatform = new java.util.ArrayList<>();
    }

    // The community switches (CommunityConfig.applySettings keeps them); off where the server sent none.
    @SerializedName("show_notification_tab")
    public boolean showNotificationTab;
    @SerializedName("is_community_version")
    public boolean mIsCommunityVersion;
    @SerializedName("enable_ugc_photo")
    public boolean mEnablePhotoUgcInCommunity;
    @SerializedName("show_topic_tab")
    public boolean mShowTopicTabInCommunity;
    @SerializedName("show_ugc_task_categories")
    public List<String> mShowUgcTaskCategories;
    @SerializedName("is_force_signin_when_action")
    public boolean mIsForceSignInWhenAction;
}
