/*
 * Holds one process-wide set of app settings and counters. Each field is a typed property bound to
 * a literal string key and a default value, and all of them live in the store named "buzz_model"
 * that the LiveValueHolder base class manages. Plain values use Int, Long, Float, Boolean and
 * String properties. Structured values use ObjectProperty with a Gson TypeToken, so generic types
 * such as HashMap<String, Long> or List<String> keep their element types when read back. The
 * nested classes are the Gson shapes for those objects, and a few helpers seed per-user entries,
 * stage batched writes through BulkContentValues, or copy one flag into AvatarSizes.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.account.UserAccount
import com.ss.android.buzz.feed.component.interactionbar.helper.InteractionBarHelper.InteractionBarState
import com.ss.android.buzz.publish.dynamicfeature.HeloUGCVEEntry
import com.ss.android.framework.AppInit
import com.ss.android.framework.sharedpref.LiveValueHolder
import com.ss.android.framework.sharedpref.LiveValueHolder.BooleanProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.BulkContentValues
import com.ss.android.framework.sharedpref.LiveValueHolder.BulkWriteCallback
import com.ss.android.framework.sharedpref.LiveValueHolder.FloatProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.IntProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.LongProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.ObjectProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.StringProperty
import com.ss.android.framework.sharedpref.LiveValueHolder.TypeTokenProvider
import com.ss.android.uilib.avatar.AvatarSizes

/**
 * As a Kotlin object, BuzzSpModel has a single instance built on first access, and all of its
 * non-lazy properties are constructed in declaration order at that moment. Only bannerShowConfig
 * waits until it is read. Every property is created with a literal key, so the key string
 * identifies the stored value, not the Kotlin property name. Renaming a property is harmless.
 * Editing a key string leaves the earlier value under the old key, where this object no longer
 * reads it.
 */
object BuzzSpModel : LiveValueHolder() {
    /**
     * Fixed at 0 and reported to the base holder as the data version of this store.
     */
    override val migrationVersion: Int
        get() = 0
    /**
     * The name of the store that the base holder binds every property below to. Changing it points
     * all keys at a different store name at once.
     */
    override val prefName: String
        get() = "buzz_model"

    private val TAG = BuzzSpModel::class.java.name

    /**
     * Read as an Int with 1 as the default, so a device that never received a value sees 1, not 0.
     */
    val buzzFeedDataEngineSwitcher =
        IntProperty(key = "buzz_feed_data_engine_switcher", default = 1)
    val launchWhenFirstLaunch =
        BooleanProperty(key = "launch_when_first_launch", default = false)

    /**
     * First of many ObjectProperty fields. Each pairs a key, a default instance used when nothing
     * is stored, and a TypeTokenProvider whose createTypeToken builds an anonymous TypeToken
     * subclass. The subclass exists because Gson can only recover a generic type argument from a
     * subclass's declared supertype at runtime. For a plain class such as ApkDownloadConfig, it
     * simply names the target class.
     */
    val apkDownloadConfig = ObjectProperty(
        key = "apk_download_config",
        default = ApkDownloadConfig(),
        source = object : TypeTokenProvider<ApkDownloadConfig>() {
            override fun createTypeToken() = object : TypeToken<ApkDownloadConfig>() {}
        }
    )
    val isEnabled =
        BooleanProperty(key = "is_enabled", default = true)
    /**
     * Declared with var, so the field itself can be reassigned to another ObjectProperty; that
     * swaps the holder object other code sees, not the stored map. The TypeToken keeps both String
     * type arguments, so Gson rebuilds a HashMap<String, String> rather than a map of untyped
     * values.
     */
    var feedTopTimes = ObjectProperty(
        key = "feed_top_times",
        default = hashMapOf<String, String>(),
        source = object : TypeTokenProvider<HashMap<String, String>>() {
            override fun createTypeToken() = object : TypeToken<HashMap<String, String>>() {}
        }
    )
    val whatsAppIconAnimationStrategy = ObjectProperty(
        key = "whats_app_icon_animation_strategy",
        default = InteractionBarState(),
        source = object : TypeTokenProvider<InteractionBarState>() {
            override fun createTypeToken() = object : TypeToken<InteractionBarState>() {}
        }
    )
    val useRandomColorPlaceHolder = IntProperty(
        key = "use_random_color_place_holder",
        default = 0
    )

    val heloUgcVeEntry =
        ObjectProperty(
            key = "helo_ugc_ve_entry",
            default = HeloUGCVEEntry(),
            source = object : TypeTokenProvider<HeloUGCVEEntry>() {
                override fun createTypeToken() = object : TypeToken<HeloUGCVEEntry>() {}
            }
        )

    val alarmConfig =
        ObjectProperty(
            key = "alarm_config",
            default = AlarmConfig(),
            source = object : TypeTokenProvider<AlarmConfig>() {
                override fun createTypeToken() = object : TypeToken<AlarmConfig>() {}
            }
        )

    val bdLocationConfig =
        ObjectProperty(
            key = "bdlocation_config",
            default = BdLocationConfig(),
            source = object : TypeTokenProvider<BdLocationConfig>() {
                override fun createTypeToken() = object : TypeToken<BdLocationConfig>() {}
            }
        )

    /**
     * Holds the per-user entries written by initDailyCounters, under keys such as "42_time" and
     * "42_count" for user id 42. The Long value type in the TypeToken matters. Without it, Gson
     * reads JSON numbers in an untyped map as Double, and the entries would not come back as Long.
     */
    val dataAssistantObj =
        ObjectProperty(
            key = "data_assistant_obj",
            default = hashMapOf<String, Long>(),
            source = object : TypeTokenProvider<HashMap<String, Long>>() {
                override fun createTypeToken() = object : TypeToken<HashMap<String, Long>>() {}
            }
        )

    val impressionMinVisibilityPercent =
        FloatProperty(
            key = "impression_min_visibility_percent",
            default = 0.5f
        )

    /**
     * Like the other var-declared properties here, this field can be pointed at a new
     * BooleanProperty. Reads and writes of the flag go through whichever property object the field
     * currently holds.
     */
    var ugInviteFriends = BooleanProperty(
        key = "ug_invite_friends",
        default = true
    )

    var photoViewerEnable = BooleanProperty(
        key = "photo_viewer_enable",
        default = true
    )

    var ugcExternalToggle =
        BooleanProperty(
            key = "ugc_external_toggle",
            default = false
        )

    // Switch for auth introduction query url.
    var authIntroductionUrlToggle =
        BooleanProperty(
            key = "auth_introduction_url_toggle",
            default = false
        )

    val lastUgcToastTime = LongProperty(key = "last_ugc_toast_time", default = 0L)

    val lastUgcShowCount = IntProperty(key = "last_ugc_show_count", default = 0)

    /**
     * The key is the app's versionCode turned into a string, for example "700" for versionCode
     * 700, so each installed version reads its own entry. After an upgrade, the new key has
     * nothing stored and the flag reads true again, while the previous version's value stays under
     * the old key. AppInit.versionCode is read only once, when this object is first built, so the
     * key cannot change during the process lifetime.
     */
    val versionScopedToggle =
        BooleanProperty(
            key = AppInit.versionCode.toString(),
            default = true
        )

    val shouldShowUgDialog =
        BooleanProperty(
            key = "should_show_ug_dialog",
            default = true
        )

    val contactMaxSelect = IntProperty(
        key = "contact_max_select", default = 10
    )

    val inviteRedTipsInterval = IntProperty(
        key = "invite_red_tips_interval", default = 24
    )

    val buzzFeedImagePreload =
        BooleanProperty(
            key = "buzz_feed_image_preload",
            default = false
        )

    val buzzAggressiveImagePreload = IntProperty(
        key = "buzz_aggressive_image_preload", default = 0
    )

    val shareDialogActionIconVisibility =
        BooleanProperty(key = "share_dialog_action_icon_visibility", default = false)

    val buzzFeedFastScrollThreshold = IntProperty(
        key = "buzz_feed_fast_scroll_threshold",
        default = 0
    )

    val uploadContactsEnable =
        BooleanProperty(key = "upload_contacts_enable", default = false)

    val whatsappRedTipsLastShowTime =
        LongProperty(key = "whatsapp_red_tips_last_show_time", default = 0L)

    val lastUploadContactsTime =
        LongProperty(key = "last_upload_contacts_time", default = 0L)

    val lastGetApkInfoTime =
        LongProperty(key = "last_get_apk_info_time", default = 0L)

    /**
     * The default is an empty string, not null. Callers test for emptiness to know whether a URL
     * was ever stored.
     */
    val latestApkUrl = StringProperty(
        key = "key_latest_apk_url", default = ""
    )

    val lastGetApkInfoUrl = StringProperty(
        key = "last_get_apk_info_url", default = ""
    )

    val searchInContactDotHasShow = BooleanProperty(
        key = "search_in_contact_dot_has_show", default = false
    )

    val buzzSearchHotTrendsEnable =
        BooleanProperty(
            key = "buzz_search_hot_trends_enable",
            default = true
        )

    val searchInviterShow = BooleanProperty(
        key = "search_inviter_show",
        default = false
    )

    val searchInviterHasShow = BooleanProperty(
        key = "search_inviter_has_show",
        default = false
    )

    val searchInviterStartTime = LongProperty(
        key = "search_inviter_start_time",
        default = 0L
    )

    val searchContactEntranceShow = BooleanProperty(
        key = "search_contact_entrance_show",
        default = false
    )

    val buzzShareShowContacts =
        BooleanProperty(
            key = "buzz_share_show_contacts",
            default = false
        )

    /**
     * The default is null, so a read before any write yields null. This property and
     * whatsAppApkShareIconUrl below are the only StringProperty fields declared with a null
     * default; every other one has a non-null string.
     */
    val apkShareIconUrl = StringProperty(
        key = "apk_share_icon_url", default = null
    )

    val whatsAppApkShareIconUrl = StringProperty(
        key = "whats_app_apk_share_icon_url", default = null
    )

    val buzzCricketTips =
        BooleanProperty(
            key = "buzz_cricket_tips",
            default = false
        )

    val buzzCricketShareEnable =
        BooleanProperty(
            key = "buzz_cricket_share_enable",
            default = false
        )

    val buzzOnelinkCricketOpenUrl = StringProperty(
        key = "buzz_onelink_cricket_open_url", default = ""
    )

    val buzzDownloadClickCount = IntProperty(
        key = "buzz_download_click_count", default = 0
    )

    /**
     * The stored key does not match the property name letter for letter. Existing values live
     * under the key exactly as written here, so any code reading this value by key must use that
     * literal.
     */
    val enableFeedbackInShareDialog =
        BooleanProperty(
            key = "enable_feedback_in_share_dialig",
            default = false
        )

    val enableFeedExitEnterLogic =
        BooleanProperty(
            key = "enable_feed_exit_enter_logic",
            default = false
        )

    val cricketNotificationModuleSwitch =
        BooleanProperty(
            key = "cricket_notification_module_switch",
            default = true
        )

    var dataAssistantEnableFlag = BooleanProperty(
        key = "data_assistant_enable_flag",
        default = false
    )

    // 当天分享次数
    val buzzTodayShareTimes = IntProperty(
        key = "buzz_toady_share_times", default = 0
    )

    val buzzPreApkShareTime =
        LongProperty(
            key = "buzz_pre_apk_share_time",
            default = 0L
        )

    val buzzPreShareTime =
        LongProperty(
            key = "buzz_pre_share_time",
            default = 0L
        )

    val buzzLoadFutureTime =
        LongProperty(
            key = "buzz_load_future_time",
            default = 0L
        )

    val buzzNotificationPreLoadConfig = ObjectProperty(
        key = "buzz_notification_pre_load_config",
        default = NotificationPreLoadConfig(),
        source = object : TypeTokenProvider<NotificationPreLoadConfig>() {
            override fun createTypeToken() = object : TypeToken<NotificationPreLoadConfig>() {}
        }
    )

    val enableUseBdlocationSdk =
        BooleanProperty(
            key = "enable_use_bdlocation_sdk",
            default = false
        )

    val useBaseApkEnable = BooleanProperty(
        key = "use_base_apk_enable",
        default = false
    )

    val ugcHoliFabHoliMarker = BooleanProperty(
        key = "ugc_holi_fab_holi_marker",
        default = false
    )

    val ugcVeLplMarker = BooleanProperty(
        key = "ugc_ve_lpl_marker",
        default = false
    )

    val enableUgcChallenge = BooleanProperty(
        key = "enable_ugc_challenge",
        default = false
    )

    /**
     * The ve_guide properties from here down are independent keys with their own defaults. For
     * example, this limit starts at 2 while veGuideShowAppHasOpenCount starts at 0 and
     * veGuideShowDayInterval at 1. Writing one never changes another.
     */
    val veGuideShowInAppOpenCount = IntProperty(
        key = "ve_guide_show_in_app_open_count",
        default = 2
    )

    val veGuideShowAppHasOpenCount = IntProperty(
        key = "ve_guide_show_app_has_open_count",
        default = 0
    )

    val veGuideShowDayInterval = IntProperty(
        key = "ve_guide_show_day_interval",
        default = 1
    )

    val veGuideShowTime =
        LongProperty(
            key = "ve_guide_show_time",
            default = 0L
        )

    val veGuideMaxShowCount = IntProperty(
        key = "ve_guide_max_show_count",
        default = 0
    )

    val veGuideHasShowCount =
        IntProperty(
            key = "ve_guide_has_show_count",
            default = 0
        )

    val veGuideFirstVeInstalled = BooleanProperty(
        key = "ve_guide_first_ve_installed",
        default = false
    )

    val veGuideHasEnterUgcPost = BooleanProperty(
        key = "ve_guide_has_enter_ugc_post",
        default = false
    )

    /**
     * 是否展示关注页粉丝广播
     */
    val enableFeedFansBroadcast = BooleanProperty(
        key = "enable_feed_fans_broadcast",
        default = false
    )

    /**
     * 是否展示过关注页粉丝广播tips
     */
    val hasShowFeedFansBroadcastTips = BooleanProperty(
        key = "has_show_feed_fans_broadcast_tips",
        default = false
    )

    val enableUgcShareGuide = BooleanProperty(
        key = "enable_ugc_share_guide",
        default = false
    )

    /**
     * 是否启用UGC heloid引导流程
     */
    val enableHeloIdGuidance = BooleanProperty(
        key = "enable_helo_id_guidance",
        default = false
    )

    val enableAntiSecSdk = BooleanProperty(
        key = "enable_anti_sec_sdk",
        default = true)

    /**
     * buzz immersive enable new card button
     */
    val immersiveEnableNewCard =
        BooleanProperty(key = "immersive_enable_new_card", default = false)

    /**
     * The default WhatsappStatusOptimizeConfig() has enableOptimize false and showDuration 0, so
     * its shouldOptimize getter reads false until a config is stored under this key.
     */
    val whatsappStatusOptimizeOption = ObjectProperty(
        key = "whatsapp_status_optimize_option",
        default = WhatsappStatusOptimizeConfig(),
        source = object : TypeTokenProvider<WhatsappStatusOptimizeConfig>() {
            override fun createTypeToken() =
                object : TypeToken<WhatsappStatusOptimizeConfig>() {}
        }
    )

    val buzzFeedCardPrefetch = ObjectProperty(
        key = "buzz_feed_card_prefetch",
        default = PrefetchConfig(),
        source = object : TypeTokenProvider<PrefetchConfig>() {
            override fun createTypeToken() =
                object : TypeToken<PrefetchConfig>() {}
        }
    )

    /**
     * buzzUpdateConfig and buzzActionUpdateConfig share the UpdateConfig shape but use separate
     * keys. Writing one leaves the other untouched, and each falls back to its own fresh
     * UpdateConfig() default.
     */
    val buzzUpdateConfig = ObjectProperty(
        key = "buzz_update_config",
        default = UpdateConfig(),
        source = object : TypeTokenProvider<UpdateConfig>() {
            override fun createTypeToken() =
                object : TypeToken<UpdateConfig>() {}
        }
    )

    val buzzActionUpdateConfig = ObjectProperty(
        key = "buzz_action_update_config",
        default = UpdateConfig(),
        source = object : TypeTokenProvider<UpdateConfig>() {
            override fun createTypeToken() =
                object : TypeToken<UpdateConfig>() {}
        }
    )

    val topicTabConfig = ObjectProperty(
        key = "topic_tab_config",
        default = TopicTabConfig(),
        source = object : TypeTokenProvider<TopicTabConfig>() {
            override fun createTypeToken() =
                object : TypeToken<TopicTabConfig>() {}
        }
    )

    val topicTabBannerConfig = ObjectProperty(
        key = "topic_tab_banner_config",
        default = TopicTabBannerConfig(),
        source = object : TypeTokenProvider<TopicTabBannerConfig>() {
            override fun createTypeToken() =
                object : TypeToken<TopicTabBannerConfig>() {}
        }
    )

    /**
     * Stored under a preinstall key but typed as BadgeConfig. The JSON under this key is read only
     * for its badge_version field; Gson ignores any other field in it.
     */
    val heloPreinstallConfig = ObjectProperty(
        key = "helo_preinstall_config",
        default = BadgeConfig(),
        source = object : TypeTokenProvider<BadgeConfig>() {
            override fun createTypeToken() =
                object : TypeToken<BadgeConfig>() {}
        }
    )

    val nPlanConfig = ObjectProperty(
        key = "n_plan_config",
        default = NPlanConfig(),
        source = object : TypeTokenProvider<NPlanConfig>() {
            override fun createTypeToken() =
                object : TypeToken<NPlanConfig>() {}
        }
    )

    val contactFriendsGuideDialogConfig = ObjectProperty(
        key = "contact_friends_guide_dialog_config",
        default = ContactFriendsGuideDialogConfig(),
        source = object : TypeTokenProvider<ContactFriendsGuideDialogConfig>() {
            override fun createTypeToken() =
                object : TypeToken<ContactFriendsGuideDialogConfig>() {}
        }
    )

    val tokenSdkConfig = ObjectProperty(
        key = "token_sdk_config",
        default = TokenSdkConfig(),
        source = object : TypeTokenProvider<TokenSdkConfig>() {
            override fun createTypeToken() =
                object : TypeToken<TokenSdkConfig>() {}
        }
    )

    val buzzImConfig = ObjectProperty(
        key = "buzz_im_config",
        default = ImConfig(),
        source = object : TypeTokenProvider<ImConfig>() {
            override fun createTypeToken() =
                object : TypeToken<ImConfig>() {}
        }
    )

    val ugDialogDetailsConfig = ObjectProperty(
        key = "ug_dialog_details_config",
        default = UgDialogDetailsConfig(),
        source = object : TypeTokenProvider<UgDialogDetailsConfig>() {
            override fun createTypeToken() =
                object : TypeToken<UgDialogDetailsConfig>() {}
        }
    )

    val ugShareDialogTitleConfig = ObjectProperty(
        key = "ug_share_dialog_title_config",
        default = UgShareDialogTitleConfig(),
        source = object : TypeTokenProvider<UgShareDialogTitleConfig>() {
            override fun createTypeToken() =
                object : TypeToken<UgShareDialogTitleConfig>() {}
        }
    )

    val buzzVideoDownloaderConfig = ObjectProperty(
        key = "buzz_video_downloader_config",
        default = VideoDownloaderConfig(),
        source = object : TypeTokenProvider<VideoDownloaderConfig>() {
            override fun createTypeToken() =
                object : TypeToken<VideoDownloaderConfig>() {}
        }
    )

    val buzzVisitRefererDialogConfig = ObjectProperty(
        key = "buzz_visit_referer_dialog_config",
        default = VisitRefererDialogConfig(),
        source = object : TypeTokenProvider<VisitRefererDialogConfig>() {
            override fun createTypeToken() =
                object : TypeToken<VisitRefererDialogConfig>() {}
        }
    )

    val buzzInviterDialogConfig = ObjectProperty(
        key = "buzz_inviter_dialog_config",
        default = InviterDialogConfig(),
        source = object : TypeTokenProvider<InviterDialogConfig>() {
            override fun createTypeToken() =
                object : TypeToken<InviterDialogConfig>() {}
        }
    )

    val heloDoubleClickDigConfig = ObjectProperty(
        key = "helo_double_click_dig_config",
        default = HeloDoubleClickDigConfig(),
        source = object : TypeTokenProvider<HeloDoubleClickDigConfig>() {
            override fun createTypeToken() =
                object : TypeToken<HeloDoubleClickDigConfig>() {}
        }
    )

    val buzzFeedEnterExitConfig = ObjectProperty(
        key = "buzz_feed_enter_exit_config",
        default = FeedEnterExitConfig(),
        source = object : TypeTokenProvider<FeedEnterExitConfig>() {
            override fun createTypeToken() =
                object : TypeToken<FeedEnterExitConfig>() {}
        }
    )

    val luckyDrawConfig = ObjectProperty(
        key = "lucky_draw_config",
        default = LuckyDrawConfig(),
        source = object : TypeTokenProvider<LuckyDrawConfig>() {
            override fun createTypeToken() =
                object : TypeToken<LuckyDrawConfig>() {}
        }
    )

    val buzzDialogManagerConfig = ObjectProperty(
        key = "buzz_dialog_manager_config",
        default = DialogManagerConfig(),
        source = object : TypeTokenProvider<DialogManagerConfig>() {
            override fun createTypeToken() =
                object : TypeToken<DialogManagerConfig>() {}
        }
    )

    val heloCricketConfig = ObjectProperty(
        key = "helo_cricket_config",
        default = CricketConfig(),
        source = object : TypeTokenProvider<CricketConfig>() {
            override fun createTypeToken() =
                object : TypeToken<CricketConfig>() {}
        }
    )

    val ugcTopicTipConfig = ObjectProperty(
        key = "ugc_topic_tip_config",
        default = UgcTopicTipConfig(),
        source = object : TypeTokenProvider<UgcTopicTipConfig>() {
            override fun createTypeToken() =
                object : TypeToken<UgcTopicTipConfig>() {}
        }
    )

    val heloLuckyDrawShowConfig = ObjectProperty(
        key = "helo_lucky_draw_show_config",
        default = LuckyDrawShowConfig(),
        source = object : TypeTokenProvider<LuckyDrawShowConfig>() {
            override fun createTypeToken() =
                object : TypeToken<LuckyDrawShowConfig>() {}
        }
    )

    val buzzOneKeyFollowAlertConfig = ObjectProperty(
        key = "buzz_one_key_follow_alert_config",
        default = OneKeyFollowAlertConfig(),
        source = object : TypeTokenProvider<OneKeyFollowAlertConfig>() {
            override fun createTypeToken() =
                object : TypeToken<OneKeyFollowAlertConfig>() {}
        }
    )

    val buzzSilentLoginConfig = ObjectProperty(
        key = "buzz_silent_login_config",
        default = SilentLoginConfig(),
        source = object : TypeTokenProvider<SilentLoginConfig>() {
            override fun createTypeToken() =
                object : TypeToken<SilentLoginConfig>() {}
        }
    )

    val requestLocationPermissionConfig = ObjectProperty(
        key = "request_location_permission_config",
        default = RequestLocationPermissionConfig(),
        source = object : TypeTokenProvider<RequestLocationPermissionConfig>() {
            override fun createTypeToken() =
                object : TypeToken<RequestLocationPermissionConfig>() {}
        }
    )

    val buzzMainTitleIconConfig = ObjectProperty(
        key = "buzz_main_title_icon_config",
        default = MainTitleIconConfig(),
        source = object : TypeTokenProvider<MainTitleIconConfig>() {
            override fun createTypeToken() =
                object : TypeToken<MainTitleIconConfig>() {}
        }
    )

    val buzzVideoCardImprConfig = ObjectProperty(
        key = "buzz_video_card_impr_config",
        default = VideoCardImprConfig(),
        source = object : TypeTokenProvider<VideoCardImprConfig>() {
            override fun createTypeToken() =
                object : TypeToken<VideoCardImprConfig>() {}
        }
    )

    val buzzCommentRepostConfig = ObjectProperty(
        key = "buzz_comment_repost_config",
        default = CommentRepostConfig(),
        source = object : TypeTokenProvider<CommentRepostConfig>() {
            override fun createTypeToken() =
                object : TypeToken<CommentRepostConfig>() {}
        }
    )

    val cricketDialogConfig = ObjectProperty(
        key = "cricket_dialog_config",
        default = CricketDialogConfig(),
        source = object : TypeTokenProvider<CricketDialogConfig>() {
            override fun createTypeToken() =
                object : TypeToken<CricketDialogConfig>() {}
        }
    )

    /**
     * This property and the image-share, single-image and watermark strategy properties below each
     * use a separate key. A setting stored for one shape is not seen through the others.
     */
    val multiShareStrategy = ObjectProperty(
        key = "multi_share_strategy",
        default = MultiShareStrategy(),
        source = object : TypeTokenProvider<MultiShareStrategy>() {
            override fun createTypeToken() = object :
                TypeToken<MultiShareStrategy>() {}
        }
    )

    val multiImageShareStrategy = ObjectProperty(
        key = "multi_image_share_strategy",
        default = MultiImageShareStrategy(),
        source = object : TypeTokenProvider<MultiImageShareStrategy>() {
            override fun createTypeToken() = object :
                TypeToken<MultiImageShareStrategy>() {}
        }
    )

    val singleImageShareStrategy = ObjectProperty(
        key = "single_image_share_strategy",
        default = SingleImageShareStrategy(),
        source = object : TypeTokenProvider<SingleImageShareStrategy>() {
            override fun createTypeToken() = object :
                TypeToken<SingleImageShareStrategy>() {}
        }
    )

    val waterMarkStrategy = ObjectProperty(
        key = "water_mark_strategy",
        default = WaterMarkStrategy(),
        source = object : TypeTokenProvider<WaterMarkStrategy>() {
            override fun createTypeToken() = object :
                TypeToken<WaterMarkStrategy>() {}
        }
    )

    val shareTextTemplateConfig = ObjectProperty(
        key = "share_text_template_config",
        default = ShareTextTemplateConfig(),
        source = object : TypeTokenProvider<ShareTextTemplateConfig>() {
            override fun createTypeToken() = object :
                TypeToken<ShareTextTemplateConfig>() {}
        }
    )

    val shareTestConfig = ObjectProperty(
        key = "share_test_config",
        default = ShareTestConfig(),
        source = object : TypeTokenProvider<ShareTestConfig>() {
            override fun createTypeToken() = object :
                TypeToken<ShareTestConfig>() {}
        }
    )

    val enableShareAppLink = BooleanProperty(
        key = "enable_share_app_link",
        default = true
    )

    /** dot to show wallet */
    val walletReddot = BooleanProperty(key = "wallet_reddot", default = true)

    /**
     * new notification switcher for notification list
     */
    val heloNewNotification = BooleanProperty(key = "helo_new_notification", default = false)

    val buzzSearchGeneral = BooleanProperty(key = "buzz_search_general", default = false)

    val buzzSearchUserTabPosition = IntProperty(key = "buzz_search_user_tab_position", default = 0)

    /**
     * buzz sug search after input time
     */
    val buzzSugSearchTime = IntProperty(key = "buzz_sug_search_time", default = 200)

    /**
     * 认证入口相关消息
     */
    val buzzVerifyButtonEnable = BooleanProperty(key = "buzz_verify_button_enable", default = false)

    /**
     * heloid相关消息
     */
    val buzzHeloIdEnable = BooleanProperty(key = "buzz_helo_id_enable", default = false)

    /**
     * 影斯影响力相关消息
     */
    val buzzHeloInfluenceEnable = BooleanProperty(key = "buzz_helo_influence_enable", default = false)

    /**
     * 最近访问消息
     */
    val buzzProfileRecentVisitsEnable = BooleanProperty(key = "buzz_profile_recent_visits_enable", default = true)

    /**
     * 触发链接识别的规则
     */
    val heloUgcLinkDetectRule = StringProperty(
        key = "helo_ugc_link_detect_rule",
        default = "(?i)(http|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&/~+#]*[\\w\\-@?^=%&/~+#])\\ "
    )

    /**
     * buzz图片压缩加载开关
     */
    val buzzThumbnailLoad =
        BooleanProperty(key = "buzz_thumbnail_load", default = false)

    val heloPublishTimeShowConfig =
        BooleanProperty(key = "helo_publish_time_show_config", default = true)

    val imageDecodeFormat =
        IntProperty(key = "image_decode_format", default = 0)

    /**
     * 用户推荐历史记录可保存的条数
     */
    val buzzKolRecommendHistoryKeepLimit =
        IntProperty(key = "buzz_kol_recommend_history_keep_limit", default = 500)

    val heloShareMusicVideo =
        BooleanProperty(key = "helo_share_music_video", default = false)

    /**
     * 评论导流浮层
     */
    val buzzCommentGuideViewAction =
        IntProperty(key = "buzz_comment_guide_view_action", default = 0)

    val hasShowContactFriendDialog =
        BooleanProperty(key = "has_show_contact_friend_dialog", default = false)

    val preContactFriendShowTime =
        LongProperty(key = "pre_contact_friend_show_time", default = 0L)

    val zplanTabAnimation =
        BooleanProperty(
            key = "zplan_tab_animation",
            default = false
        )

    val searchRecommendWordMaxLine = IntProperty(
        key = "search_recommend_word_max_line", default = 4
    )

    val ugcConfig =
        ObjectProperty(
            key = "ugc_config",
            default = UgcConfig(),
            source = object : TypeTokenProvider<UgcConfig>() {
                override fun createTypeToken() = object : TypeToken<UgcConfig>() {}
            })

    val buzzUpdateDialogShowCount =
        ObjectProperty(
            key = "buzz_update_dialog_show_count",
            default = UpdateDialogShowCountConfig(),
            source = object : TypeTokenProvider<UpdateDialogShowCountConfig>() {
                override fun createTypeToken() = object : TypeToken<UpdateDialogShowCountConfig>() {}
            })

    /**
     * Share apk file name
     */
    val shareApkName =
        StringProperty(
            key = "share_apk_name", default = ""
        )

    /**
     * Same HashMap<String, String> shape and TypeToken as feedTopTimes, but a different key, so
     * the two maps are stored apart and never overwrite each other.
     */
    val shareApkNameByApkSource =
        ObjectProperty(
            key = "share_apk_name_by_apk_source",
            default = hashMapOf<String, String>(),
            source = object : TypeTokenProvider<HashMap<String, String>>() {
                override fun createTypeToken() = object : TypeToken<HashMap<String, String>>() {}
            }
        )

    /**
     * Share apk title
     */
    val shareApkTitle =
        StringProperty(
            key = "share_apk_title", default = ""
        )

    val shareBannerCellSwitcher =
        BooleanProperty(
            key = "share_banner_cell_switcher", default = false
        )

    val signInFlowStyle =
        IntProperty(
            key = "sign_in_flow_style",
            default = 0
        )

    val apkShareEnableLocal =
        BooleanProperty(
            key = "apk_share_enable_local", default = true
        )

    val apkShareEnableInterval =
        IntProperty(
            key = "apk_share_enable_interval", default = 24
        )

    val apkShareEnableIntervalCount =
        IntProperty(
            key = "apk_share_enable_interval_count", default = 0
        )

    val apkShareShowTime =
        LongProperty(
            key = "apk_share_show_time", default = 0
        )

    val apkShareShowCount =
        IntProperty(
            key = "apk_share_show_count", default = 0
        )

    val shownEmojisGuideTipCount =
        IntProperty(
            key = "shown_emojis_guide_tip_count",
            default = 0
        )

    val lastShowUpdateTime =
        LongProperty(
            key = "last_show_update_time",
            default = 0
        )

    val searchHintId = LongProperty(
        key = "search_hint_id",
        default = 0L
    )

    val searchHintText = StringProperty(
        key = "search_hint_text",
        default = ""
    )

    val searchHintChangeTime = LongProperty(
        key = "search_hint_change_time",
        default = 0L
    )

    val searchHintSequence = IntProperty(
        key = "search_hint_sequence",
        default = -1
    )

    val inviteFriendsStatus = IntProperty(
        key = "invite_friends_status",
        default = 0
    )

    val buzzContactPermStatus = BooleanProperty(
        key = "buzz_contact_perm_status",
        default = true
    )

    val heloFollowKolLayoutNew =
        BooleanProperty(
            key = "helo_follow_kol_layout_new",
            default = false
        )

    val heloInviteBtnShow =
        BooleanProperty(
            key = "helo_invite_btn_show",
            default = false
        )

    val ugShowInviteFriendAttractiveCoin =
        BooleanProperty(
            key = "ug_show_invite_friend_attractive_coin",
            default = false
        )

    val buzzLastLaunchTime = LongProperty(
        key = "buzz_last_launch_time",
        default = 0L
    )

    val languageFeedShowSwitchFeedTime =
        BooleanProperty(
            key = "language_feed_show_switch_feed_time",
            default = false
        )

    val buzzStatusActionbarStyle =
        BooleanProperty(
            key = "buzz_status_actionbar_style",
            default = false
        )

    val buzzLocalTestEnable =
        BooleanProperty(
            key = "buzz_local_test_enable",
            default = false
        )

    /**
     * buzz邀请好友类型
     */
    val heloInviteContact =
        IntProperty(key = "helo_invite_contact", default = 0)

    /**
     * The literal 5000 takes its Long type from the parameter, so no L suffix is needed.
     * apkShareShowTime and lastShowUpdateTime use the same form with 0.
     */
    val heloDownloadShareGuideInterval = LongProperty(
        key = "helo_download_share_guide_interval",
        default = 5000
    )

    val heloEveryDayNoShowCount =
        IntProperty(
            key = "helo_every_day_no_show_count",
            default = 2
        )

    val cricketNotificationShow = BooleanProperty(
        key = "cricket_notification_show", default = false
    )

    val cricketNotificationShowCount =
        IntProperty(key = "cricket_notification_show_count", default = 0)

    val circketDialogLastShowTime = LongProperty(
        key = "circket_dialog_last_show_time", default = 0L
    )

    val cricketMatchCardBtnText =
        StringProperty(
            key = "cricket_match_card_btn_text", default = "Chat now"
        )

    val heloUseSearchSdk =
        BooleanProperty(
            key = "helo_use_search_sdk",
            default = false
        )

    val clickUgcChallengeFab =
        BooleanProperty(
            key = "click_ugc_challenge_fab",
            default = false
        )

    /**
     * showChallengeFabTipsCount and hasShowChallengeFabTipsCount both default to 3, and so do the
     * two photo viewer tip counts below. With nothing stored, the two counts in each pair read as
     * equal.
     */
    val showChallengeFabTipsCount = IntProperty(
        key = "show_challenge_fab_tips_count",
        default = 3
    )

    val hasShowChallengeFabTipsCount = IntProperty(
        key = "has_show_challenge_fab_tips_count",
        default = 3
    )

    val clickUgcChallengeFabInEffect =
        BooleanProperty(
            key = "click_ugc_challenge_fab_in_effect",
            default = false
        )

    val showEffectPhotoViewerTipsCount = IntProperty(
        key = "show_effect_photo_viewer_tips_count",
        default = 3
    )

    val hasShowEffectPhotoViewerTipsCount = IntProperty(
        key = "has_show_effect_photo_viewer_tips_count",
        default = 3
    )

    val enableImageDebug = BooleanProperty(key = "enable_image_debug", default = false)

    val lastAlarmTimestamp = LongProperty(key = "last_alarm_timestamp", default = 0L)

    /**
     * 影斯动态搜索词
     */
    val showSearchBarWord =
        BooleanProperty(key = "show_search_bar_word", default = false)

    /**
     * 是否显示搜索历史
     */
    val showSearchHistory =
        BooleanProperty(key = "show_search_history", default = false)

    val keyPreSystemAlertPermissionTime =
        LongProperty(
            key = "key_pre_system_alert_permission_time", default = 0L
        )

    val cricketShareConfig =
        ObjectProperty(
            key = "cricket_share_config", default = CricketShareConfig(),
            source = object : TypeTokenProvider<CricketShareConfig>() {
                override fun createTypeToken() = object : TypeToken<CricketShareConfig>() {}
            })

    val enableForceUploadAvatar =
        BooleanProperty(
            key = "enable_force_upload_avatar",
            default = true
        )

    /**
     * The default list holds eight language codes in a fixed order. The List<String> TypeToken
     * makes Gson return string elements rather than untyped values. JSON arrays keep their order,
     * so a stored list reads back in the order it was written.
     */
    val kolRecommendLanguageList =
        ObjectProperty(
            key = "kol_recommend_language_list",
            default = listOf("hi", "kn", "ml", "mr", "pa", "ta", "te", "en"),
            source = object : TypeTokenProvider<List<String>>() {
                override fun createTypeToken() = object : TypeToken<List<String>>() {}
            })

    /**
     * Declared with by lazy, so this property object is built on the first read of
     * bannerShowConfig instead of when BuzzSpModel initializes. lazy's default synchronized mode
     * means concurrent first readers all receive the same instance.
     */
    val bannerShowConfig: ObjectProperty<ShowIntervalConfig> by lazy {
        ObjectProperty(
            key = "banner_show_config",
            default = ShowIntervalConfig(),
            source = object : TypeTokenProvider<ShowIntervalConfig>() {
                override fun createTypeToken() = object : TypeToken<ShowIntervalConfig>() {}
            }
        )
    }

    /**
     * 关注页tab的未读视频数
     */
    val unreadFollowTabBadgeNum =
        IntProperty(key = "unread_follow_tab_badge_num", default = 0)

    val followBadgeStrategy =
        IntProperty(key = "follow_badge_strategy", default = 0)

    /**
     * 是否显示安装Banner
     */
    val showUgcIntallBanner =
        BooleanProperty(key = "show_ugc_intall_banner", default = true)

    /**
     * 邀请好友新UI和页面开关
     */
    val ugInviteFriendsNewPageEnable =
        BooleanProperty(key = "ug_invite_friends_new_page_enable", default = false)

    val buzzLoginStyle =
        IntProperty(
            key = "buzz_login_style",
            default = 0
        )

    val updateDialogShow =
        BooleanProperty(
            key = "update_dialog_show",
            default = false
        )

    val profileRecmdCardShow =
        BooleanProperty(
            key = "profile_recmd_card_show",
            default = false
        )

    val buzzImmersiveVideoMute = BooleanProperty(
        key = "buzz_immersive_video_mute",
        default = false
    )

    val cricketNotificationEnable =
        BooleanProperty(
            key = "cricket_notification_enable",
            default = false
        )

    /**
     * Map keys are Long, but JSON object keys are strings. Gson's map adapter converts them back
     * through the TypeToken, so a stored key "1001" reads back as 1001L.
     */
    val switchPhoneNumTime =
        ObjectProperty(
            key = "switch_phone_num_time",
            default = hashMapOf<Long, Long>(),
            source = object : TypeTokenProvider<HashMap<Long, Long>>() {
                override fun createTypeToken() = object : TypeToken<HashMap<Long, Long>>() {}
            }
        )

    /**
     * Buzz actionbar style
     */
    val buzzActionBarStyleConfig =
        ObjectProperty(
            key = "buzz_action_bar_style_config",
            default = ActionBarStyleConfig(),
            source = object : TypeTokenProvider<ActionBarStyleConfig>() {
                override fun createTypeToken() = object : TypeToken<ActionBarStyleConfig>() {}
            }
        )

    /**
     * Buzz launch times.
     */
    val buzzAppLaunchTime =
        IntProperty(
            key = "buzz_app_launch_time",
            default = 0
        )

    /**
     * Defaults to Int.MAX_VALUE, 2147483647. Until a value is stored, no Int counter such as
     * buzzAppLaunchTime can exceed it.
     */
    val requestContactPermissionMinLaunchTimes =
        IntProperty(
            key = "request_contact_permission_min_launch_times",
            default = Int.MAX_VALUE
        )

    val requestContactPermissionWhenLaunch =
        BooleanProperty(
            key = "request_contact_permission_when_launch",
            default = false
        )

    val hasRequestContactPermissionWhenLaunch =
        BooleanProperty(
            key = "has_request_contact_permission_when_launch", default = false
        )

    val recLanguage = StringProperty(
        key = "rec_language", default = ""
    )

    val firstSelectLanguage =
        BooleanProperty(
            key = "first_select_language",
            default = false
        )

    val enableTtLogin =
        BooleanProperty(
            key = "enable_tt_login",
            default = true
        )

    val enableHeloAuth =
        BooleanProperty(
            key = "enable_helo_auth",
            default = true
        )

    val enablePreloadEffect =
        BooleanProperty(
            key = "enable_preload_effect",
            default = false
        )

    val lastPreloadEffectTime =
        LongProperty(
            key = "last_preload_effect_time",
            default = 0L
        )

    val vePreloadEffectInterval = IntProperty(
        key = "ve_preload_effect_interval",
        default = 30
    )

    val ugcPhotoEntryPicUrl = StringProperty(
        key = "ugc_photo_entry_pic_url",
        default = ""
    )

    val ugcVideoEntryPicUrl = StringProperty(
        key = "ugc_video_entry_pic_url",
        default = ""
    )

    val ugcEntryPicUrl = StringProperty(
        key = "ugc_entry_pic_url",
        default = ""
    )

    val guideLastShowDayInterval = IntProperty(
        key = "guide_last_show_day_interval",
        default = 3
    )

    val veLastPostDayInterval = IntProperty(
        key = "ve_last_post_day_interval",
        default = 3
    )

    val veGuideDefaultClickRate = IntProperty(
        key = "ve_guide_default_click_rate",
        default = 100
    )

    val useOldUgcGuide =
        BooleanProperty(
            key = "use_old_ugc_guide",
            default = true
        )

    val veGuideLastShowTime =
        LongProperty(
            key = "ve_guide_last_show_time",
            default = 0L
        )

    val veUgcLastPostTime =
        LongProperty(
            key = "ve_ugc_last_post_time",
            default = 0L
        )

    /**
     * This count and veGuideHasClickCount below start at 1, unlike veGuideHasShowCount above,
     * which starts at 0.
     */
    val veNewGuideHasShowCount = IntProperty(
        key = "ve_new_guide_has_show_count",
        default = 1
    )

    val veGuideHasClickCount =
        IntProperty(
            key = "ve_guide_has_click_count",
            default = 1
        )

    val videoPreloadEnable =
        BooleanProperty(
            key = "video_preload_enable",
            default = false
        )

    var keyGifWaitTimeout = LongProperty(
        key = "key_gif_wait_timeout", default = 40000L
    )

    var enableChangeViewContext =
        BooleanProperty(
            key = "enable_change_view_context",
            default = false
        )

    /**
     * Defaults to -1 rather than 0, so an unwritten value reads as -1 and can be told apart from a
     * stored 0. keyLanguageStyle below and searchHintSequence above use the same default.
     */
    val hasSelectEnglishOption = IntProperty(
        key = "has_select_english_option", default = -1
    )

    var keyLanguageStyle = IntProperty(
        key = "key_language_style", default = -1
    )

    val debugSelectCityList = StringProperty(
        key = "debug_select_city_list",
        default = ""
    )

    val isAvatarIconShowGif: BooleanProperty = BooleanProperty(
        key = "is_avatar_icon_show_gif", default = false
    )

    /**
     * N计划模块是否显示过弹窗
     */
    val hasShowNPlanDialog =
        BooleanProperty(key = "has_show_n_plan_dialog", default = false)

    /**
     * feed推荐理由卡开关
     */
    val enableFeedRecommendReason =
        BooleanProperty(key = "enable_feed_recommend_reason", default = false)

    /**
     * ug页面中影斯的首页入口
     */
    var ugZplanEntrance: ObjectProperty<ZplanEntranceConfig> = ObjectProperty(
        key = "ug_zplan_entrance",
        default = ZplanEntranceConfig(),
        source = object : TypeTokenProvider<ZplanEntranceConfig>() {
            override fun createTypeToken() = object : TypeToken<ZplanEntranceConfig>() {}
        }
    )

    /**
     * 后台操作action配置
     */
    val adminEditAction: ObjectProperty<ActionListConfig> = ObjectProperty(
        key = "admin_edit_action",
        default = ActionListConfig(),
        source = object : TypeTokenProvider<ActionListConfig>() {
            override fun createTypeToken() = object : TypeToken<ActionListConfig>() {}
        }
    )

    /**
     * 编辑话题入口配置
     */
    val buzzTopicEntranceConfig: ObjectProperty<ActionListConfig> = ObjectProperty(
        key = "buzz_topic_entrance_config",
        default = ActionListConfig(),
        source = object : TypeTokenProvider<ActionListConfig>() {
            // Shares the ActionListConfig type with adminEditAction but reads its own key, so the
            // two action lists are configured independently.
            override fun createTypeToken() = object : TypeToken<ActionListConfig>() {}
        }
    )

    /**
     * 后台删除理由配置
     */
    val buzzAdminDeleteReason: ObjectProperty<AdminDeleteReasonConfig> = ObjectProperty(
        key = "buzz_admin_delete_reason",
        default = AdminDeleteReasonConfig(),
        source = object : TypeTokenProvider<AdminDeleteReasonConfig>() {
            override fun createTypeToken() = object : TypeToken<AdminDeleteReasonConfig>() {}
        }
    )

    /**
     * Makes sure both per-user entries exist in dataAssistantObj without overwriting counts
     * already stored. For user id 42, it adds "42_time" to 0 and "42_count" to 0 only where those
     * keys are absent, so a second call changes nothing. Each insertion is followed by a set of
     * the same map. When both keys are absent, the map is therefore written twice, the second time
     * holding both entries.
     */
    fun initDailyCounters() {
        // The map is changed in place and then passed back through set. The stored value reflects
        // the insertions once that set call runs.
        val map = dataAssistantObj.get()
        // Each key joins the current user id with a suffix. UserAccount.getInstance() is queried
        // again for every key, so all four lookups must see the same user for the _time and _count
        // entries to belong together.
        val containsKey =
            map.containsKey(UserAccount.getInstance().getUserId().toString() + "_time")
        if (!containsKey) {
            // The literal 0 is typed Long here because the map's value type is Long.
            map[UserAccount.getInstance()
                .getUserId().toString() + "_time"] = 0
            dataAssistantObj.set(map)
        }
        if (!map.containsKey(UserAccount.getInstance().getUserId().toString() + "_count")) {
            map[UserAccount.getInstance().getUserId().toString() + "_count"] = 0
            dataAssistantObj.set(map)
        }
    }

    /**
     * Stages the isEnabled flag into a caller-owned BulkContentValues instead of writing it at
     * once. With a null source, nothing is staged and the batch is left as it was. The caller
     * decides when the batch is applied, for example from inside an updateBulk block, whose
     * receiver is the same BulkContentValues type.
     */
    fun writeBulkFlag(
        source: BooleanSource?,
        bulkContentValues: BulkContentValues
    ) {
        // The lambda ignores its it parameter and reads source directly. That is legal because a
        // function parameter cannot change, so source is smart-cast to non-null inside let.
        source?.let {
            isEnabled.setInBulk(source.isEnabled(), bulkContentValues)
        }

    }

    /**
     * Lets callers batch several setInBulk calls in one lambda whose receiver is
     * BulkContentValues. The lambda is wrapped in a BulkWriteCallback and handed to the base
     * holder's bulk, which decides when it runs and how the staged values are committed.
     */
    fun updateBulk(callback: BulkContentValues.() -> Unit) {
        bulk(BulkWriteCallback(callback))
    }

    /**
     * Copies the current isAvatarIconShowGif value into AvatarSizes.setEnabled. Nothing in this
     * object calls it when the flag is written, so AvatarSizes follows a new value only after this
     * method runs again.
     */
    public fun refreshAvatarGifSetting() {
        AvatarSizes.setEnabled(isAvatarIconShowGif.value)
    }

    /**
     * Has no body, so a migration call for any version leaves every stored key and value as it
     * was.
     */
    override fun onMigrate(version: Int) {}

    /**
     * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
     * Gson can build the object through it, and stored JSON without prefetch_count yields
     * prefetchNum 2. The JSON key prefetch_count differs from the property name, so only the
     * annotation links them.
     */
    class PrefetchConfig(
        @com.google.gson.annotations.SerializedName("enable")
        val enable: Boolean = false,
        @com.google.gson.annotations.SerializedName("prefetch_count")
        val prefetchNum: Int = 2
    )

    /**
     * Every field has an initializer, and the class has a no-argument constructor, so keys absent
     * from the stored JSON keep these values. For example, an object without update_type reads
     * back with updateType 1 and enable false. The nullable strings stay null when their keys are
     * absent, so titles, descriptions and URLs need null-aware reads.
     */
    class UpdateConfig {
        @com.google.gson.annotations.SerializedName("update_version_code")
        var versionCode = 0
        @com.google.gson.annotations.SerializedName("update_type")
        var updateType = 1
        @com.google.gson.annotations.SerializedName("update_title")
        var updateTitle: String? = null
        @com.google.gson.annotations.SerializedName("update_desc")
        var updateDescription: String? = null
        @com.google.gson.annotations.SerializedName("cancel_btn_desc")
        var cancelBtnDesc: String? = null
        @com.google.gson.annotations.SerializedName("update_btn_desc")
        var updateButtonDesc: String? = null
        @com.google.gson.annotations.SerializedName("background_url")
        var backgroundUrl: String? = null
        /**
         * A list of version codes. It is null, not empty, when force_update_version is absent.
         */
        @com.google.gson.annotations.SerializedName("force_update_version")
        var forceUpdateVersion: List<Int>? = null
        @com.google.gson.annotations.SerializedName("total_count")
        var totalCount = 0
        @com.google.gson.annotations.SerializedName("show_interval")
        var showInterval = 0
        @com.google.gson.annotations.SerializedName("register_time")
        var registerTime: String? = null
        @com.google.gson.annotations.SerializedName("enable")
        var enable = false
    }

    /**
     * Both maps are keyed by Int, and Gson converts the string keys of the JSON object. For
     * example, {"1": 60} under interval_map gives showIntervalMap[1] == 60L. Either map is null
     * when its key is absent.
     */
    class ShowIntervalConfig {
        @com.google.gson.annotations.SerializedName("interval_map")
        var showIntervalMap: Map<Int, Long>? = null
        @com.google.gson.annotations.SerializedName("trigger_count_map")
        var triggerCountMap: Map<Int, Int>? = null
    }

    /**
     * enable is a nullable Boolean that starts as false. A stored JSON null for enable leaves it
     * null, so reading it needs a null-aware check.
     */
    class ApkDownloadConfig {
        @com.google.gson.annotations.SerializedName("apk_url")
        var apkUrl: String? = null
        @com.google.gson.annotations.SerializedName("apk_version")
        var apkVersion: Int? = null
        @com.google.gson.annotations.SerializedName("enable")
        var enable: Boolean? = false
    }

    class BadgeConfig {
        @com.google.gson.annotations.SerializedName("badge_version")
        var badgeVersion: Int? = null
    }

    /**
     * The property names use underscores, but hot_words_show_count is fed by the JSON key
     * hot_words_count, so the annotation decides the JSON field, not the name. Defaults are 5
     * words shown and a change interval of 10.
     */
    class TopicTabConfig {
        @com.google.gson.annotations.SerializedName("show_hot_words")
        var show_hot_words: Boolean? = false
        @com.google.gson.annotations.SerializedName("show_hot_trends")
        var show_hot_trends: Boolean? = false
        @com.google.gson.annotations.SerializedName("hot_words_count")
        var hot_words_show_count: Int? = 5
        @com.google.gson.annotations.SerializedName("hot_words_change_interval")
        var hot_words_change_interval: Int? = 10
    }

    class TopicTabBannerConfig {
        @com.google.gson.annotations.SerializedName("topic_square_banner_url")
        var bannerUrl: String? = null
        @com.google.gson.annotations.SerializedName("hot_words_details_banner_url")
        var detailsBannerUrl: String? = null
        @com.google.gson.annotations.SerializedName("show_banner")
        var showBanner: Boolean? = false
    }

    /**
     * showAfter is fed by show_after_count and defaults to 3. isMustShow comes from must_show, and
     * both flags start false.
     */
    class UgcTopicTipConfig {
        @com.google.gson.annotations.SerializedName("is_open")
        var isOpen: Boolean = false
        @com.google.gson.annotations.SerializedName("show_after_count")
        var showAfter: Int = 3
        @com.google.gson.annotations.SerializedName("must_show")
        var isMustShow: Boolean = false
    }

    class ContactFriendsGuideDialogConfig {
    }

    /**
     * Both fields are vals initialized to -1, so -1 stays when the stored JSON does not set them.
     * Gson writes the backing fields reflectively even though no setter exists.
     */
    class NPlanConfig {

        @com.google.gson.annotations.SerializedName("min_app_launch_times")
        val minAppLaunchTimes: Int = -1

        @com.google.gson.annotations.SerializedName("reset_days")
        val resetDays: Int = -1

        /**
         * An empty companion object gives the class a Companion that extension functions or
         * properties can be attached to. It declares no members itself, and the same holds for the
         * other empty companions in this object.
         */
        companion object
    }

    /**
     * All three switches are Boolean? starting at null. A null read means the JSON either left the
     * switch out or set it to null.
     */
    class TokenSdkConfig {
        @com.google.gson.annotations.SerializedName("sdk_enable")
        var sdkEnable: Boolean? = null
        @com.google.gson.annotations.SerializedName("dialog_enable")
        var dialogEnable: Boolean? = null
        @com.google.gson.annotations.SerializedName("logout_enable")
        var logoutEnable: Boolean? = null
    }

    /**
     * limitCount and intervalTime default to 0 and style defaults to -1. The three invite texts
     * are null until JSON supplies them.
     */
    class UgDialogDetailsConfig {
        @com.google.gson.annotations.SerializedName("limit_start_count")
        var limitCount: Int = 0
        @com.google.gson.annotations.SerializedName("interval_duration")
        var intervalTime: Int = 0
        @com.google.gson.annotations.SerializedName("invite_btn_text")
        var inviteText: String? = null
        @com.google.gson.annotations.SerializedName("invite_title_text")
        var inviteTitle: String? = null
        @com.google.gson.annotations.SerializedName("invite_content_text")
        var inviteContent: String? = null
        @com.google.gson.annotations.SerializedName("style")
        var style: Int? = -1
    }

    class UgShareDialogTitleConfig {
        @com.google.gson.annotations.SerializedName("invite_friend_text")
        var inviteText: String? = null
        @com.google.gson.annotations.SerializedName("invite_friend_enable")
        var inviteFriendsEnable: Boolean? = false
    }

    class VisitRefererDialogConfig {
        @com.google.gson.annotations.SerializedName("visit_referer_text")
        var visitRefererText: String? = null
        @com.google.gson.annotations.SerializedName("visit_referer_enable")
        var visitRefererEnable: Boolean? = false
    }

    /**
     * afterTime is a Long? whose literal 0 takes the Long type from the declaration.
     * enableInviterDialog starts false but can become null from JSON.
     */
    class InviterDialogConfig {
        @com.google.gson.annotations.SerializedName("enable_inviter_dialog")
        var enableInviterDialog: Boolean? = false
        @com.google.gson.annotations.SerializedName("after_time")
        var afterTime: Long? = 0
    }

    class HeloDoubleClickDigConfig {
        @com.google.gson.annotations.SerializedName("enable_double_click")
        var enableDoubleClick =
            false
        @com.google.gson.annotations.SerializedName("should_use_heart")
        var shouldUseHeart =
            false
    }

    /**
     * enable is non-null and false by default. The four interval and hour settings are Int? fields
     * starting at 0.
     */
    class NotificationPreLoadConfig {
        @com.google.gson.annotations.SerializedName("enable")
        var enable = false
        @com.google.gson.annotations.SerializedName("request_future_interval_hour")
        var requestFutureIntervalHour: Int? = 0
        @com.google.gson.annotations.SerializedName("request_live_card_interval_second")
        var requestLiveCardIntervalSecond: Int? = 0
        @com.google.gson.annotations.SerializedName("notification_show_pre_hour")
        var notificationShowPreHour: Int? = 0
        @com.google.gson.annotations.SerializedName("notification_dismiss_hour")
        var notificationDismissHour: Int? = 0
    }

    /**
     * categoryStayTime defaults to 10 * 1000, which is 10000, and followCountLimit defaults to 2.
     * Both are Long, so JSON integers land in Long fields.
     */
    class FeedEnterExitConfig {
        @com.google.gson.annotations.SerializedName("category_stay_time")
        var categoryStayTime: Long = 10 * 1000
        @com.google.gson.annotations.SerializedName("follow_count_limit")
        var followCountLimit: Long = 2
        @com.google.gson.annotations.SerializedName("enable_enter_follow")
        var enableEnterFollow: Boolean? = false
        @com.google.gson.annotations.SerializedName("enable_enter_nearby")
        var enableEnterNearby: Boolean? = false
    }

    /**
     * Mixes nullable fields, which stay null until JSON sets them, with openUrl and
     * clickActionType, which start as an empty string and 0.
     */
    class LuckyDrawConfig {
        @com.google.gson.annotations.SerializedName("lucky_draw_banner_pic_url")
        var luckyDrawBannerPicUrl: String? = null
        @com.google.gson.annotations.SerializedName("lucky_draw_prize_name")
        var luckyDrawPrizeName: String? = null
        @com.google.gson.annotations.SerializedName("lucky_draw_count")
        var luckyDrawCount: Int? = null
        @com.google.gson.annotations.SerializedName("open_url")
        var openUrl: String = ""
        @com.google.gson.annotations.SerializedName("click_action_type")
        var clickActionType: Int = 0
        @com.google.gson.annotations.SerializedName("lucky_draw_open")
        var luckyDrawOpen: Boolean? = null
        @com.google.gson.annotations.SerializedName("lucky_draw_share_string")
        var luckyDrawShareString: String? = null
        @com.google.gson.annotations.SerializedName("lucky_draw_fragment_type")
        var luckyDrawFragmentType: Int? = null
        @com.google.gson.annotations.SerializedName("lucky_draw_prize_type")
        var luckyDrawPrizeType: Int? = null
    }

    /**
     * All three limits are nullable and start null, so the default instance carries no count or
     * interval at all.
     */
    class DialogManagerConfig {
        @com.google.gson.annotations.SerializedName("total_show_count")
        var totalShowCount: Int? = null
        @com.google.gson.annotations.SerializedName("after_show_interval")
        var afterShowInterval: Int? = null
        @com.google.gson.annotations.SerializedName("after_page_interval")
        var afterPageInterval: Int? = null
    }

    class OneKeyFollowAlertConfig {
        @com.google.gson.annotations.SerializedName("after_day_count")
        var afterDayCount: Int? = 0
        /**
         * The default for maxShowCount is copied from afterDayCount while the object is
         * constructed, and afterDayCount is 0 at that point. Gson fills fields only after
         * construction. So JSON with after_day_count 7 but no max_count yields afterDayCount 7 and
         * maxShowCount 0.
         */
        @com.google.gson.annotations.SerializedName("max_count")
        var maxShowCount: Int? = afterDayCount
        @com.google.gson.annotations.SerializedName("after_launch")
        var afterLaunch: Int? = 0
        @com.google.gson.annotations.SerializedName("default_check")
        var defaultCheck: Boolean? = null
    }

    /**
     * testToken defaults to an empty string and afterTime to 0. enableSilentLogin is the only
     * nullable field in this class.
     */
    class SilentLoginConfig {
        @com.google.gson.annotations.SerializedName("enable_silent_login")
        var enableSilentLogin: Boolean? = false
        @com.google.gson.annotations.SerializedName("test_token")
        var testToken: String = ""
        @com.google.gson.annotations.SerializedName("after_time")
        var afterTime: Long = 0
    }

    /**
     * Every field is non-null with a default. Both request switches are off, daysWhenLaunch is 5,
     * and daysWhenUgc, daysWhenNearby and explainAfterTime are 3.
     */
    class RequestLocationPermissionConfig {
        @com.google.gson.annotations.SerializedName("enable_request_launch")
        var enableRequestLaunch: Boolean = false
        @com.google.gson.annotations.SerializedName("enable_request_ugc")
        var enableRequestUgc: Boolean = false
        @com.google.gson.annotations.SerializedName("days_when_launch")
        var daysWhenLaunch: Int = 5
        @com.google.gson.annotations.SerializedName("days_when_ugc")
        var daysWhenUgc: Int = 3
        @com.google.gson.annotations.SerializedName("days_when_nearby")
        var daysWhenNearby: Int = 3
        @com.google.gson.annotations.SerializedName("explain_after_time")
        var explainAfterTime: Int = 3
    }

    class MainTitleIconConfig {
        @com.google.gson.annotations.SerializedName("use_default")
        var useDefault: Boolean? = false
        @com.google.gson.annotations.SerializedName("default_url")
        var defaultUrl: String? = null
        @com.google.gson.annotations.SerializedName("show_icon")
        var showIcon: Boolean? = false
        @com.google.gson.annotations.SerializedName("show_animation")
        var showAnimation: Boolean = false
    }

    /**
     * Downloading is enabled by default, with chunkCount 1 and retryCount 5.
     */
    class VideoDownloaderConfig {
        @com.google.gson.annotations.SerializedName("enable_video_downloader")
        var enableVideoDownloader: Boolean = true
        @com.google.gson.annotations.SerializedName("chunk_count")
        var chunkCount: Int = 1
        @com.google.gson.annotations.SerializedName("retry_count")
        var retryCount: Int = 5
    }

    class VideoCardImprConfig {
        @com.google.gson.annotations.SerializedName("percent")
        var percent: Float? = 0F
        @com.google.gson.annotations.SerializedName("minValidDuration")
        var minValidDuration: Long? = 0
        /**
         * Takes minValidDuration's initial value, 0, at construction, and its type is inferred as
         * Long? from that initializer. It does not follow later changes to minValidDuration,
         * whether they come from Gson or from a setter.
         */
        @com.google.gson.annotations.SerializedName("minViewablityDuration")
        var minViewablityDuration = minValidDuration
    }

    class CricketDialogConfig {
        @com.google.gson.annotations.SerializedName("interval")
        var interval: Int? = 0
        /**
         * Copies interval's initial value, 0, once at construction. JSON that sets only interval
         * leaves totalCount at 0.
         */
        @com.google.gson.annotations.SerializedName("total_count")
        var totalCount: Int? = interval
        @com.google.gson.annotations.SerializedName("enable")
        var enable: Boolean? = false
    }

    class ZplanEntranceConfig {
        /**
         * show is read from the JSON key show_category and defaults to false. url is null until
         * supplied.
         */
        @com.google.gson.annotations.SerializedName("show_category")
        var show = false
        @com.google.gson.annotations.SerializedName("url")
        var url: String? = null
    }

    /**
     * The element type is Any, so Gson builds each entry as a generic value: JSON objects become
     * maps, numbers become Double and strings stay String. Users of actions must cast each
     * element. AdminDeleteReasonConfig below gets the same treatment for its reasons list.
     */
    class ActionListConfig(
        @com.google.gson.annotations.SerializedName("action")
        val actions: List<Any>? = null
    )

    class AdminDeleteReasonConfig {
        @com.google.gson.annotations.SerializedName("delete_reason")
        var reasons: List<Any>? = null
    }

    class ActionBarStyleConfig {
        /**
         * No SerializedName here, so Gson matches this field by its own name under the default
         * naming policy. The two style maps below use keys spelled exactly like their fields.
         */
        var enabled: Boolean = false
        @com.google.gson.annotations.SerializedName("categoryStyle")
        var categoryStyle: HashMap<String, List<String>>? = null
        @com.google.gson.annotations.SerializedName("topicStyle")
        var topicStyle: HashMap<String, List<String>>? = null
    }

    /**
     * Holds share settings plus two helpers that read them. minShareTimes, minApkShareInterval and
     * shareStrategy default to -1. A freshly built config, or one whose JSON lacks share_strategy,
     * makes isShareStrategyEnabled return false. skipVideoChooseDialog is the only flag here that
     * defaults to true.
     */
    class MultiShareStrategy {

        @com.google.gson.annotations.SerializedName("share_group")
        var shareType: List<Int>? = null
        @com.google.gson.annotations.SerializedName("share_text_context")
        var shareTextContent: String? = null
        @com.google.gson.annotations.SerializedName("w_plan_skip_preview")
        var wPlanSkipPreview: Boolean = false
        @com.google.gson.annotations.SerializedName("skip_preview")
        var skipPreview: Boolean = false
        @com.google.gson.annotations.SerializedName("wifi_restrict")
        var wifiRestrict: Boolean = false
        @com.google.gson.annotations.SerializedName("min_share_times")
        var minShareTimes: Int = -1
        @com.google.gson.annotations.SerializedName("min_apk_share_interval")
        var minApkShareInterval: Long = -1
        @com.google.gson.annotations.SerializedName("share_strategy")
        var shareStrategy: Int? = -1
        @com.google.gson.annotations.SerializedName("w_plan_skip_video_choose_dialog")
        var wPlanSkipVideoChooseDialog: Boolean = false
        @com.google.gson.annotations.SerializedName("skip_video_choose_dialog")
        var skipVideoChooseDialog: Boolean = true
        @com.google.gson.annotations.SerializedName("multi_image_share_with_image")
        var multiImageShareWithImage: Boolean = false
        @com.google.gson.annotations.SerializedName("multi_image_style")
        var multiImageStyle: Int = 0

        /**
         * Returns null when shareTextContent is null. Otherwise it replaces every {landingPage}
         * with landingPage and then every {appStore} with appStore, skipping a step when its
         * argument is null so that placeholder stays in the text. For example, template "See
         * {landingPage} {appStore}" with landingPage "L" and appStore null gives "See L
         * {appStore}".
         */
        fun buildShareText(landingPage: String?, appStore: String?): String? {
            return shareTextContent?.let { string ->
                (landingPage?.run {
                    // String.replace swaps all occurrences, not only the first.
                    string.replace("{landingPage}", this)
                } ?: string).let {
                    // Runs on the result of the first replacement. If the landingPage value itself
                    // contains {appStore}, that text is substituted here as well.
                    appStore?.run {
                        it.replace("{appStore}", this)
                    } ?: it
                }
            }
        }

        /**
         * Null counts as enabled, -1 as disabled, and any other value, including 0, as enabled.
         * Because the field defaults to -1, JSON without share_strategy reports false, while JSON
         * with share_strategy set to null reports true, since Gson writes that null into the Int?
         * field.
         */
        fun isShareStrategyEnabled(): Boolean {
            this.shareStrategy?.let {
                return -1 != it
            }
            return true
        }

        companion object
    }

    class SingleImageShareStrategy {
        @com.google.gson.annotations.SerializedName("enable_cover_watermark")
        var enableCoverWaterMark: Boolean = false
        @com.google.gson.annotations.SerializedName("image_style")
        var imageStyle: Int = 0

        companion object
    }

    class MultiImageShareStrategy {
        @com.google.gson.annotations.SerializedName("enable_cover_watermark")
        var enableCoverWaterMark: Boolean = false
        @com.google.gson.annotations.SerializedName("share_with_image")
        var shareWithImage: Boolean = false
        @com.google.gson.annotations.SerializedName("image_style")
        var imageStyle: Int = 0

        companion object
    }

    /**
     * enableHeaderAndFooter defaults to true, unlike most flags in these config classes.
     */
    class WaterMarkStrategy {
        @com.google.gson.annotations.SerializedName("enable_header_and_footer")
        var enableHeaderAndFooter: Boolean = true
        /**
         * 1.0.toFloat() is the Float 1.0f, so the default alpha is fully opaque.
         */
        @com.google.gson.annotations.SerializedName("cover_watermark_alpha")
        var coverWatermarkAlpha: Float = 1.0.toFloat()
    }

    /**
     * All four templates default to an empty string rather than null, so an unset template reads
     * as "".
     */
    class ShareTextTemplateConfig {
        @com.google.gson.annotations.SerializedName("article_share_text_template")
        var articleShareTextTemplate: String = ""
        @com.google.gson.annotations.SerializedName("ugc_effect_share_text_template")
        var ugcEffectShareTextTemplate: String = ""
        @com.google.gson.annotations.SerializedName("ugc_music_share_text_template")
        var ugcMusicShareTextTemplate: String = ""
        @com.google.gson.annotations.SerializedName("ad_share_text_template")
        var adShareTextTemplate: String = ""
    }

    /**
     * Both lists are null when absent, not empty. share_content_type entries are read as Int and
     * share_platform entries as String.
     */
    class ShareTestConfig {
        @com.google.gson.annotations.SerializedName("enable_refactor_share")
        var enableRefactorShare: Boolean = false
        @com.google.gson.annotations.SerializedName("share_content_type")
        var shareContentTypes: List<Int>? = null
        @com.google.gson.annotations.SerializedName("share_platform")
        var sharePlatforms: List<String>? = null

        companion object
    }

    class CommentRepostConfig {
        @com.google.gson.annotations.SerializedName("comment_with_repost")
        var commentWithRepsot: Int? = null
        @com.google.gson.annotations.SerializedName("repost_with_comment")
        var repostWithComment: Int? = null
    }

    /**
     * Defaults to a URL prefix and an invite image URL until JSON replaces them.
     * imConversationInviteAfterLaunch and imEncryptImgType both start at 1.
     */
    class ImConfig {
        @com.google.gson.annotations.SerializedName("image_url_prefix")
        var imageUrlPrefix: String = "http://cdn.example"
        @com.google.gson.annotations.SerializedName("im_conversation_invite_after_launch")
        var imConversationInviteAfterLaunch: Int = 1
        @com.google.gson.annotations.SerializedName("im_invite_img_url")
        var imInviteImgUrl: String =
            "http://img.example/origin/f05d05b06753801104a3"
        /**
         * Fed by the JSON key im_encrypt_img_v2, whose name differs from the property. Only the
         * annotation links the two.
         */
        @com.google.gson.annotations.SerializedName("im_encrypt_img_v2")
        var imEncryptImgType: Int = 1
    }

    /**
     * The JSON keys how_many_to_show and how_lang_to_show map to count and hours. Defaults are 1
     * and 12, with isNewUser true.
     */
    class LuckyDrawShowConfig {
        @com.google.gson.annotations.SerializedName("is_new_user")
        var isNewUser: Boolean? = true
        @com.google.gson.annotations.SerializedName("how_many_to_show")
        var count: Int? = 1
        @com.google.gson.annotations.SerializedName("how_lang_to_show")
        var hours: Int? = 12
    }

    class UpdateDialogShowCountConfig {
        @com.google.gson.annotations.SerializedName("version")
        var version = 0
        @com.google.gson.annotations.SerializedName("count")
        var count = 0
    }

    /**
     * enableCricket defaults to true. Every other field is null until supplied, so readers supply
     * their own fallback values.
     */
    class CricketConfig {
        @com.google.gson.annotations.SerializedName("enable_cricket")
        var enableCricket: Boolean? = true
        @com.google.gson.annotations.SerializedName("cricket_main_topicid")
        var cricketMainTopicId: String? = null
        @com.google.gson.annotations.SerializedName("cricket_chat_pool_count")
        var cricketChatPoolCount: Int? = null
        @com.google.gson.annotations.SerializedName("cricket_chat_show_count")
        var cricketChatShowCount: Int? = null
        @com.google.gson.annotations.SerializedName("cricket_chat_request_count")
        var cricketChatRequestCount: Int? = null
        @com.google.gson.annotations.SerializedName("cricket_chat_show_interval")
        var cricketChatShowInterval: Long? = null
        @com.google.gson.annotations.SerializedName("cricket_detail_updateinterval")
        var cricketDetailUpdateInterval: Long? = null
    }

    class CricketShareConfig {
        @com.google.gson.annotations.SerializedName("cricket_share_main_page")
        var shareMainPageLink: String = ""
        @com.google.gson.annotations.SerializedName("cricket_share_match_detail")
        var shareMatchDetail: String = ""
        @com.google.gson.annotations.SerializedName("cricket_share_team")
        var shareTeam: String = ""
    }

    /**
     * Refers to SerializedName through the import, while its neighbours spell out the full
     * package. Both forms name the same Gson annotation.
     */
    class WhatsappStatusOptimizeConfig {

        @SerializedName("enable_optimize")
        var enableOptimize: Boolean = false

        @SerializedName("enable_request_system_alert_permission")
        var enableRequestSystemAlertPermission: Boolean = false

        @SerializedName("min_launch_times")
        var minLaunchTimes: Int = 0

        @SerializedName("show_duration")
        var showDuration: Int = 0

        @SerializedName("reset_days")
        var resetDays: Int = -1

        /**
         * True only when enableOptimize is set and showDuration is positive. enableOptimize true
         * with showDuration 0 gives false; with showDuration 30 it gives true. As a getter without
         * a backing field, it is computed on each read and never stored in the JSON.
         */
        val shouldOptimize: Boolean
            get() = enableOptimize && showDuration > 0
    }

    /**
     * Uses the constructor-parameter form like PrefetchConfig, so the no-argument constructor
     * supplies every default at once. All uploads are off, uploadPoiNum is 0, maxCacheTime is
     * 600000, locationTimeout is 15000 and reportInterval is 60000. The JSON key upload_wify maps
     * to uploadWIFI and upload_bs maps to uploadBaseSite.
     */
    class BdLocationConfig(
        @com.google.gson.annotations.SerializedName("upload_data")
        val uploadData: Boolean = false,
        @com.google.gson.annotations.SerializedName("upload_gps")
        val uploadGps: Boolean = false,
        @com.google.gson.annotations.SerializedName("upload_wify")
        val uploadWIFI: Boolean = false,
        @com.google.gson.annotations.SerializedName("upload_poi")
        val uploadPOI: Boolean = false,
        @com.google.gson.annotations.SerializedName("upload_bs")
        val uploadBaseSite: Boolean = false,
        @com.google.gson.annotations.SerializedName("upload_poi_num")
        val uploadPoiNum: Int = 0,
        @com.google.gson.annotations.SerializedName("max_cache_time")
        val maxCacheTime: Long = 600000L,
        @com.google.gson.annotations.SerializedName("location_timeout")
        val locationTimeout: Long = 15000L,
        @com.google.gson.annotations.SerializedName("report_at_start")
        val reportAtStart: Boolean = false,
        @com.google.gson.annotations.SerializedName("report_interval")
        val reportInterval: Long = 60000L
    )

    /**
     * Every field is nullable with a null default, so the stored default AlarmConfig() carries no
     * token, chat id or URL. alarmEnable is an Int? rather than a Boolean.
     */
    class AlarmConfig(
        @com.google.gson.annotations.SerializedName("token")
        val token: String? = null,
        @com.google.gson.annotations.SerializedName("chat_id")
        val chatID: String? = null,
        @com.google.gson.annotations.SerializedName("alarm_url")
        val alarmUrl: String? = null,
        @com.google.gson.annotations.SerializedName("alarm_enable")
        val alarmEnable: Int? = null,
        @com.google.gson.annotations.SerializedName("alarm_interval_in_s")
        val alarmIntervalInS: Int? = null
    )

    /**
     * Its properties are constructor vars, so unlike the val-based configs they can be reassigned
     * after construction. enableLanguageList defaults to a new empty ArrayList for each instance,
     * so separately built defaults never share one list.
     */
    class UgcConfig(
        @com.google.gson.annotations.SerializedName("publish_icon_url")
        var iconUrl: String = "",
        @com.google.gson.annotations.SerializedName("publish_enable_language_map")
        var enableLanguageList: List<String> = ArrayList()
    )
}
