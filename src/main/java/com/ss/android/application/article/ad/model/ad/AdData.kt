/*
 * Gson model of one ad as sent in JSON, where each annotated field maps to its key and the
 * @Transient fields are skipped by Gson and set in code. Nested VastInfo and ImageInfo2 keep their
 * parsed values in private fields. The type checks compare mType with the private primaryType and
 * secondaryType, and isVideoAutoPlay reads through the nested video info.
 */
package com.ss.android.application.article.ad.model.ad

import com.google.gson.annotations.SerializedName

class AdData {
    @SerializedName("log_extra")
    var mLogExtra: String? = null
    @SerializedName("tea_extra")
    var mTeaExtra: String? = null

    @SerializedName("is_dsp")
    var mIsDsp: Boolean = false

    @Transient
    var tagName: String? = null

    @Transient
    var eventTag: String? = null

    /**
     * 广告类型
     */
    @SerializedName("type")
    var mType: String? = null

    /**
     * 广告源
     */
    @SerializedName("source")
    var mSource: String? = null

    @SerializedName("open_url")
    var mOpenUrl: String? = null

    /**
     * 唯一标识的id
     */
    @SerializedName("id")
    var mId: Long = 0L

    /**
     * 样式
     */
    @SerializedName("ad_style")
    var mStyle: Int = 0
    /**
     * 子样式
     */
    @SerializedName("ad_substyle")
    var mSubstyle: Int = 0

    /**
     * 点击 button 上面显示的文字
     */
    @SerializedName("button_text")
    var mButtonText: String? = null

    /**
     * 点击 button 的背景颜色
     */

    @SerializedName("button_color_before")
    var mButtonBgColorBefore: String? = null
    @SerializedName("button_color_after")
    var mButtonBgColorAfter: String? = null
    @SerializedName("button_color_show_seconds")
    var mButtonColorDelay: Int = 0

    /**
     * 点击 button 的文字颜色
     */

    @SerializedName("button_text_color_before")
    var mButtonTextColorBefore: String? = null
    @SerializedName("button_text_color_after")
    var mButtonTextColorAfter: String? = null

    /**
     * 下载链接
     */
    @SerializedName("download_url")
    var mDownloadUrl: String? = null

    /**
     * 标签
     */
    @SerializedName("label")
    var mLabel: String? = null

    @SerializedName("package")
    var mPackageName: String? = null

    /**
     * 追踪链接列表
     */
    @SerializedName("track_url_list")
    var mTrackUrlList: List<String>? = null

    /**
     * 包含点击链接
     */
    @SerializedName("click_track_url_list")
    var mClickTrackUrlList: List<String>? = null

    @SerializedName("vast_info")
    var mVastInfo: VastInfo? = null

    class VastInfo {
        @SerializedName("content")
        private var mContent: String? = null
        @SerializedName("provider_type")
        private var mProviderType: Int = 0
        @SerializedName("wrapper_count")
        private var mWrapperCount: Int = 0
    }

    @SerializedName("display_type")
    var mDisplayType: Int = 0

    @SerializedName("display_timeout")
    var mDisplayTimeout: Long = 0

    // video
    @SerializedName("video_info")
    var mVideoInfo: AdTracker.VideoInfo? = null

    /**
     * 带有logo的数据结构
     */
    @SerializedName("ad_choice_logo")
    var mAdChoiceLogo: ImageInfo2? = null

    @Transient
    var adChoiceLogos: List<AdExtraInfo.AdChoiceLogo>? = null

    @Transient
    var adChoiceLogo: AdExtraInfo.AdChoiceLogo? = null

    /**
     * dislike 原因
     */
    @SerializedName("dislike_reasons")
    var mDislikeReasons: List<DislikeReason>? = null

    @SerializedName("show_title_time_on_player")
    var mShowTitleTimeOnPlayer: Int = 0

    @SerializedName("show_auto_play_tip")
    var mShowAutoPlayTip: Boolean = false
    @SerializedName("auto_play")
    var mAutoPlay: Boolean = false


    @Transient
    var coverUrl: String? = null
    @Transient
    var playUrl: String? = null

    /**
     * Uses Kotlin ==, so when mType and primaryType are both null the result is true;
     * isSecondaryType behaves the same way.
     */
    fun isPrimaryType(): Boolean {
        return primaryType == mType
    }

    fun isSecondaryType(): Boolean {
        return secondaryType == mType
    }

    /**
     * The type is nullable, yet this getter gives false when there is no video info and otherwise
     * whatever the video info reports.
     */
    val isVideoAutoPlay: Boolean?
        get() {
            // Copying the mutable property into a local lets the null check smart-cast it, which a
            // var property would not allow.
            val videoInfo = mVideoInfo
            return if (videoInfo != null) {
                videoInfo.isAutoPlay
            } else {
                false
            }
        }

    private var secondaryType: String? = null
    private var primaryType: String? = null


    /**
     * Image record of height, width, uri and a URL list; the list items are typed Any, so Gson
     * decodes them into its generic value types.
     */
    class ImageInfo2 {
        @SerializedName("height")
        private var height: Int = 0
        @SerializedName("width")
        private var width: Int = 0
        @SerializedName("uri")
        private var uri: String? = null
        @SerializedName("url_list")
        private var urlList: List<Any>? = null
    }


}
