/*
 * Persisted ad configuration kept in the "ad_model" preferences, exposed as one singleton whose
 * typed properties each pair a key with a default. applyAppSettings copies remote AppSettings
 * values into a subset of these properties during a single bulk write. Properties outside that
 * subset, such as the background and detail counters, timestamps and personalization flag, are not
 * touched by it. List and object values carry Gson TypeTokens so their generic types can be
 * rebuilt when read back. The migration version is 0 and onMigrate does nothing.
 */
package com.ss.android.application.article.ad.preference;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.framework.settings.LiveValueHolder;

import java.util.ArrayList;
import java.util.List;

public class AdSettings extends LiveValueHolder {
    /**
     * Created when the class loads and assigned only here; getInstance always returns this object.
     */
    private static AdSettings INSTANCE = new AdSettings();

    public BooleanProperty preloadFeedFirstAdAhead = new BooleanProperty("preload_feed_first_ad_ahead", false);
    public BooleanProperty preloadBuzzAdOnFeedShow = new BooleanProperty("preload_buzz_ad_on_feed_show", false);
    public BooleanProperty enableFacebookAdUsingMediaView = new BooleanProperty("enable_facebook_ad_using_media_view", true);
    public BooleanProperty enableGoogleAdUsingMediaView = new BooleanProperty("enable_google_ad_using_media_view", false);

    public BooleanProperty oldSplashImageClearedSecond = new BooleanProperty("old_splash_image_cleared_second", false);
    public BooleanProperty enableFbPostVideoAdPrediction = new BooleanProperty("enable_fb_post_video_ad_prediction", false);
    public BooleanProperty enablePreloadVideoAd = new BooleanProperty("enable_preload_video_ad", true);
    public IntProperty adPostpatchMinVideoLength = new IntProperty("ad_postpatch_min_video_length", 10);
    public IntProperty adPostpatchLoadAdOpportunity = new IntProperty("ad_postpatch_load_ad_opportunity", 80);
    public StringProperty jsActlogUrl = new StringProperty("js_actlog_url", null);

    /**
     * Defaults to an empty list. The anonymous TypeTokenProvider keeps the List<AdApiConfig> type
     * available at runtime, which erasure would otherwise lose.
     */
    public ObjectProperty<List<AdApiConfig>> apiConfig = new ObjectProperty<>("ad_api_config", new ArrayList<>(), new TypeTokenProvider() {
        @Override
        protected TypeToken<List<AdApiConfig>> createTypeToken() {
            return new TypeToken<List<AdApiConfig>>(){};
        }
    });

    public BooleanProperty feedVideoAdShowControlBar = new BooleanProperty("feed_video_ad_show_control_bar", true);
    /** Whether a feed video ad without a landing page starts fullscreen when it autoplays. */
    public BooleanProperty feedAdFullscreen = new BooleanProperty("feed_ad_fullscreen", false);

    /**
     * These are assigned in the constructor rather than inline. Java runs field initializers
     * before the constructor body, so the inline properties above already exist when these are
     * created.
     */
    public IntProperty fbAdEnableIntensiveStyle;
    public BooleanProperty usePersonalizedAds;
    public IntProperty enterBackgroundTimes;
    public IntProperty detailToFeedTimes;
    public IntProperty preEnterBackgroundTime;
    public IntProperty preDetailToFeedTime;
    public LongProperty preRecodeDate;
    public BooleanProperty enableAdAppLink;

    public ObjectProperty<List<String>> categoryWhiteList;
    /**
     * Package-private; code outside the package reads it through getAdData.
     */
    ObjectProperty<AdData> adData;

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "ad_model";
    }

    @Override
    protected void onMigrate(int version) {

    }

    private AdSettings() {
        fbAdEnableIntensiveStyle = new IntProperty("fb_ad_enable_intensive_style", 0);
        usePersonalizedAds = new BooleanProperty("use_personalized_ads", true);
        enterBackgroundTimes = new IntProperty("enter_background_times", 0);
        detailToFeedTimes = new IntProperty("detail_to_feed_times", 0);
        // Both timers default to InterstitialAdHelper.DEFAULT_TIME.
        preEnterBackgroundTime = new IntProperty("pre_enter_background_time", InterstitialAdHelper.DEFAULT_TIME);
        preDetailToFeedTime = new IntProperty("pre_detail_to_feed_time", InterstitialAdHelper.DEFAULT_TIME);
        preRecodeDate = new LongProperty("pre_recode_date", 0L);
        enableAdAppLink = new BooleanProperty("enable_ad_applink", true);
        adData = new ObjectProperty<>("ad_data", new AdData(), new TypeTokenProvider() {
            @Override
            protected TypeToken<AdData> createTypeToken() {
                return new TypeToken<AdData>(){};
            }
        });

        initCategoryWhiteList();
    }

    /**
     * The default white list holds a single entry until a stored or remote list replaces it
     * through applyAppSettings.
     */
    private void initCategoryWhiteList() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add("391");
        categoryWhiteList = new ObjectProperty<>("ad_category_white_list", defaultList,
                new  TypeTokenProvider() {
            @Override
            protected TypeToken<List<String>> createTypeToken() {
                return new  TypeToken<List<String>>(){};
            }
        });
    }

    public void applyAppSettings(final AppSettings settings) {
        // Every put below goes into the same BulkContentValues handed to bulk, so the remote
        // values are written as one batch.
        bulk(new BulkWriteCallback() {
            @Override
            public void run(BulkContentValues values) {
                preloadFeedFirstAdAhead.put(settings.preloadFeedFirstAdAhead, values);
                preloadBuzzAdOnFeedShow.put(settings.preloadBuzzAdOnFeedShow, values);
                enableFacebookAdUsingMediaView.put(settings.enableFbMediaView, values);
                enableGoogleAdUsingMediaView.put(settings.enableAdMobMediaView, values);
                enableFbPostVideoAdPrediction.put(settings.enableFbPostVideoAdPrediction, values);

                enablePreloadVideoAd.put(settings.enablePreloadVideoAd, values);
                adPostpatchMinVideoLength.put(settings.adPostPatchMinVideoLength, values);
                adPostpatchLoadAdOpportunity.put(settings.adPostPatchLoadAdOpportunity, values);

                jsActlogUrl.put(settings.adJsActLogUrl, values);
                feedVideoAdShowControlBar.put(settings.feedVideoAppAdShowControlBar, values);
                enableAdAppLink.put(settings.enableAdAppLink, values);
                categoryWhiteList.put(settings.mAdFeedWhiteList, values);

                // Without mAdData, the intensive-style flag, the API config and the ad data keep
                // their previous values, and only the properties above are written.
                if (settings.mAdData != null) {
                    fbAdEnableIntensiveStyle.put(settings.mAdData.fbAdEnableIntensiveStyle, values);
                    apiConfig.put(settings.mAdData.mAdApiConfigs, values);
                    adData.put(settings.mAdData, values);
                }
            }
        });
    }

    public AdData getAdData(){
        return adData.get();
    }
}
