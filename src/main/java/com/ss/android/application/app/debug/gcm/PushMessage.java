/*
 * Holds a push message as Gson maps it to and from JSON, each field bound by @SerializedName to
 * its JSON key, with the nested PushExtra object under "extra". Both classes have only implicit
 * no-argument constructors, so Gson runs the field initializers and a key missing from the JSON
 * keeps the initial value. Fields with no initializer stay zero, or null for object and boxed
 * types.
 */
package com.ss.android.application.app.debug.gcm;

import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("preload_article")
    public int preloadArticle;
    @SerializedName("type")
    public String type = "article";
    @SerializedName("impr_id")
    public long imprId = 1000;
    @SerializedName("push_extra")
    public String pushExtra;
    @SerializedName("open_url")
    public String openUrl;
    @SerializedName("pass_through")
    public int passThrough = 1;
    @SerializedName("filter")
    public int filter = 1;
    @SerializedName("sound")
    public int sound = 1;
    @SerializedName("extra")
    public PushExtra extra;

    /**
     * Boxed types let an absent key stay null instead of reading as zero or false, except for
     * fields given non-null initial values.
     */
    public static class PushExtra {
        @SerializedName("use_app_name_for_empty_title")
        public Integer useAppNameForEmptyTitle = 1;

        @SerializedName("small_image_url")
        public String smallImageUrl;

        @SerializedName("large_image_url")
        public String largeImageUrl;
        @SerializedName("style")
        public Integer style;

        @SerializedName("badge")
        public Integer badgeCount = -1;

        @SerializedName("vibrate")
        public Integer useVibrate;

        @SerializedName("led")
        public Integer useLed = -1;

        @SerializedName("imprft")
        public Integer enableImprFilter = -1;

        @SerializedName("alertft")
        public Integer alertft = -1;

        @SerializedName("auto_hide")
        public Integer autoHide = -1;

        @SerializedName("priority")
        public String priority = "default";

        @SerializedName("alert2notify")
        public Integer alert2notify = -1;

        @SerializedName("small_image_timeout")
        public Double smallImageTimeout = -1.0d;

        @SerializedName("is_floating_mode")
        public Boolean isFloatingMode;

        @SerializedName("floating_window_mode")
        public Integer floatingWindowMode;

        @SerializedName("is_video")
        public Integer isVideo;

        @SerializedName("duration")
        public Integer duration;
        @SerializedName("show_large_image")
        public Boolean showLargeImage;
        @SerializedName("show_origin_scale_image")
        public Boolean showOriginScaleImage;
        @SerializedName("bg_color_s")
        public String bgColorStr;
        @SerializedName("title_color_s")
        public String titleColorStr;
        @SerializedName("content_color_s")
        public String textColorStr;
        @SerializedName("is_show_video_style")
        public Integer showVideoStyle;
        @SerializedName("show_right_button")
        public Integer mShowRightButton;
        @SerializedName("media_id")
        public Long mediaId;
        @SerializedName("delay_show_strategy_type")
        public Integer delayShowStrategyType;
        @SerializedName("delay_show_type")
        public Integer delayShowType;
        @SerializedName("delay_show_timeout")
        public Long delayShowTimeout;
        @SerializedName("delay_show_interval")
        public Long delayShowInterval;
        @SerializedName("lightup")
        public Float lightUpScreenDuration;

        /**
         * These null initializers equal Java's default for object fields, so the two behave like
         * uninitialized ones.
         */
        @SerializedName("push_article_class")
        public String mPushArticleClass = null;
        @SerializedName("push_article_type")
        public String mPushArticleType = null;

    }
}
