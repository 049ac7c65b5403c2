package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.football.FootballHashtag;
import com.ss.android.application.article.ad.preference.AdData;
import com.ss.android.application.article.opinion.OpinionSettings;
import com.ss.android.buzz.live.LiveSettings;
import com.ss.android.framework.sharedpref.LiveValueHolder;

import java.util.Collections;
import java.util.List;

/**
 * The app's settings: those the server sends (the fields below, read from its JSON), and those kept
 * on the device (the "app_settings" preferences, in [values]). getInstance() is the app's own.
 */
public class AppSettings {
    private static final Values VALUES = new Values();
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The settings kept on the device; every AppSettings shares them. */
    public final transient Values values = VALUES;

    /** The guide to turn the phone for a full-screen video has shown on a playing cell. */
    public final transient LiveValueHolder.BooleanProperty rotateGuideShown = VALUES.rotateGuideShown;
    /** Feed videos that play by themselves play with sound. */
    public final transient LiveValueHolder.BooleanProperty feedVideoSoundOn = VALUES.feedVideoSoundOn;
    /** The user's text size setting: 0 small, 1 normal, 2 large, 3 extra large. */
    public final transient LiveValueHolder.IntProperty fontSize = VALUES.fontSize;
    /** How long each banner of a banner card shows before the next, in milliseconds. */
    public final transient LiveValueHolder.LongProperty breakingNewsIndicatorDuration =
            VALUES.breakingNewsIndicatorDuration;
    /** The Me tab's banner (also shown on the sign-in panel): whether it shows, its picture and link. */
    public final transient LiveValueHolder.BooleanProperty meTabBannerEnabled = VALUES.meTabBannerEnabled;
    public final transient LiveValueHolder.StringProperty meTabBannerImageUrl = VALUES.meTabBannerImageUrl;
    public final transient LiveValueHolder.StringProperty meTabBannerLinkUrl = VALUES.meTabBannerLinkUrl;
    /** The comment box's settings. */
    public final transient CommentSettings commentSettings = new CommentSettings();

    public int getFontSizePref() {
        return fontSize.getValue();
    }

    public boolean isMeTabBannerEnabled() {
        return meTabBannerEnabled.getValue();
    }

    public String getMeTabBannerImageUrl() {
        String url = meTabBannerImageUrl.getValue();
        return url == null ? "" : url;
    }

    public String getMeTabBannerLinkUrl() {
        String url = meTabBannerLinkUrl.getValue();
        return url == null ? "" : url;
    }

    /** Whether feed videos play by themselves. */
    public boolean isAutoPlayEnabled() {
        return AppData.getInstance().isAutoPlayEnabled();
    }

    /** The ad type that debug builds give every feed ad; 0 for none. */
    public int getDebugAdType() {
        return VALUES.debugAdType.getValue();
    }

    /** The comment box's hint from the settings; "" for the bundled one. */
    public static class CommentSettings {
        public String getCommentHint() {
            return VALUES.commentHint.getValue();
        }
    }

    /** The settings kept on the device, in the "app_settings" preferences. */
    public static class Values extends LiveValueHolder {
        /** Whether the image loader writes its log. */
        public final BooleanProperty enableImageLog = new BooleanProperty("enable_image_log", false);
        /** Whether videos draw on a SurfaceView instead of a TextureView. */
        public final BooleanProperty videoSurfaceView = new BooleanProperty("video_surface_view", false);
        /** The ad type that debug builds give every feed ad (AdTypeUtils); 0 keeps the ads' own. */
        public final IntProperty debugAdType = new IntProperty("debug_ad_type", 0);
        final BooleanProperty rotateGuideShown = new BooleanProperty("rotate_guide_shown", false);
        final BooleanProperty feedVideoSoundOn = new BooleanProperty("feed_video_sound_on", false);
        final IntProperty fontSize = new IntProperty("font_size", 1);
        final LongProperty breakingNewsIndicatorDuration = new LongProperty("breaking_news_indicator_duration", 5000L);
        final BooleanProperty meTabBannerEnabled = new BooleanProperty("me_tab_banner_enabled", false);
        final StringProperty meTabBannerImageUrl = new StringProperty("me_tab_banner_image_url", "");
        final StringProperty meTabBannerLinkUrl = new StringProperty("me_tab_banner_link_url", "");
        final StringProperty commentHint = new StringProperty("comment_hint", "");

        @Override
        public String getPrefName() {
            return "app_settings";
        }

        @Override
        public int getMigrationVersion() {
            return 0;
        }

        @Override
        public void onMigrate(int version) {
        }
    }

    /**
     * The location prompt the settings may carry: its title (a format of the place and district),
     * subtitle, two buttons and the tracking event shown with it; disabled turns it off.
     */
    public static class LocationPrompt {
        public boolean disabled;
        public String trackKey;
        public List<TrackParam> events;
        public String title = "";
        public String subTitle = "";
        public List<ButtonAction> buttonActions = Collections.emptyList();
    }

    /** A button of the location prompt: its title, the schema URL it opens and its tracking event. */
    public static class ButtonAction {
        public String title = "";
        public String url;
        public String trackKey;
        public List<TrackParam> events;
    }

    /** One parameter of a tracking event. */
    public static class TrackParam {
        public final String key;
        public final Object value;

        public TrackParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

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
