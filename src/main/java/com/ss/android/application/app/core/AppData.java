package com.ss.android.application.app.core;

import android.location.Location;

/**
 * App-wide state shared by the pages: the article list cache and the last known location.
 */
public class AppData {
    private static final AppData INSTANCE = new AppData();
    private static final ArticleCache ARTICLE_CACHE = new ArticleCache();

    private volatile Location location;

    /**
     * How long the search tip shows, in milliseconds.
     */
    public volatile Long searchTipDuration = 3000L;

    public static AppData getInstance() {
        return INSTANCE;
    }

    /** The filter that dims pictures at night; the app has no night mode, so none. */
    public static android.graphics.ColorFilter getColorFilter() {
        return null;
    }

    /** Whether an article's related items are trimmed to pairs of pictures: no setting turns it on. */
    public boolean isRelatedRulesEnabled() {
        return false;
    }

    /** The same for the pages with the other related rules (video pages). */
    public boolean isAltRelatedRulesEnabled() {
        return false;
    }

    /** The feed flag the server last sent, per channel. */
    private final java.util.Map<Integer, Integer> feedFlags = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile boolean autoPlayEnabled = true;

    /** How far requests may fall back when the network fails: 0 none, 1 some, 2 all. */
    public static int getNetworkStrategy() {
        return 1;
    }

    public int getFeedFlag(int channel) {
        Integer flag = feedFlags.get(channel);
        return flag == null ? 0 : flag;
    }

    public void setFeedFlag(int channel, int flag) {
        feedFlags.put(channel, flag);
    }

    /** Whether feed videos play by themselves. */
    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    /** Whether the server's launch settings make videos draw on a SurfaceView ("video_force_surface_view"). */
    public boolean isSurfaceViewForced() {
        return launchConfig != null && launchConfig.optInt("video_force_surface_view") == 1;
    }

    /** How the app was started: 0 by the user (the launcher, a link), else by the system. */
    private volatile int startMode;

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int mode) {
        startMode = mode;
    }

    /** Whether the server's launch settings let a detail page's video follow its layout's height ("video_offset_adjust"). */
    public boolean isVideoOffsetAdjustEnabled() {
        return launchConfig != null && launchConfig.optInt("video_offset_adjust") == 1;
    }

    /** Whether the server's launch settings show the sound wave over playing videos ("video_volume_wave"). */
    public boolean isVolumeWaveEnabled() {
        return launchConfig != null && launchConfig.optInt("video_volume_wave") == 1;
    }

    /** Which optional parts of an article to parse; none are asked for. */
    public int getArticleParseFlag() {
        return 0;
    }

    public static ArticleCache getArticleCache() {
        return ARTICLE_CACHE;
    }

    /**
     * The last location the app was told about, or null.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    private volatile boolean lastLoginSuccess;

    /**
     * SpipeData tells every account result here, before its listeners; the last one's success is
     * kept.
     */
    public void notifyLogin(boolean success, int msgCode,
            com.ss.android.application.social.account.business.model.LoginResult result) {
        lastLoginSuccess = success;
    }

    private volatile String resumedActivity;
    private volatile org.json.JSONObject launchConfig;

    /** The activity in front now (its simple name), or null when none is resumed. */
    public String getResumedActivity() {
        return resumedActivity;
    }

    public void onActivityResume(android.app.Activity activity) {
        resumedActivity = activity == null ? null : activity.getClass().getSimpleName();
        topActivity = new java.lang.ref.WeakReference<>(activity);
        currentActivity = activity == null ? null : new java.lang.ref.WeakReference<>(activity);
        if (activity != null) {
            SpipeData.getInstance().onActivityVisible(activity);
        }
    }

    private volatile java.lang.ref.WeakReference<android.app.Activity> topActivity;

    /** The activity resumed last, while it is alive; null before any was resumed. */
    public android.app.Activity getTopActivity() {
        java.lang.ref.WeakReference<android.app.Activity> ref = topActivity;
        return ref == null ? null : ref.get();
    }

    public void onActivityPause(android.app.Activity activity) {
        resumedActivity = null;
        currentActivity = null;
    }

    private volatile java.lang.ref.WeakReference<android.app.Activity> currentActivity;

    /** Whether the share settings turn on apk sharing (multi-share strategy 3). */
    public boolean isApkShareEnabled() {
        Integer strategy = com.ss.android.buzz.BuzzSpModel.INSTANCE.getMultiShareStrategy().getValue().getShareStrategy();
        return strategy != null && strategy == 3;
    }

    /** The activity in front now, or null when none is resumed. */
    public android.app.Activity getCurrentActivity() {
        java.lang.ref.WeakReference<android.app.Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }

    /** Loads the settings saved by the last run ("app_data" preferences), such as the launch config. */
    public void loadData(android.content.Context context) {
        String saved = context.getSharedPreferences("app_data", 0).getString("launch_config", null);
        try {
            launchConfig = saved == null ? new org.json.JSONObject() : new org.json.JSONObject(saved);
        } catch (org.json.JSONException e) {
            launchConfig = new org.json.JSONObject();
        }
    }

    /** The server settings that came with the last launch, or null before loadData. */
    public org.json.JSONObject getLaunchConfig() {
        return launchConfig;
    }

    /** Settings kept on this device only. */
    public final LocalSettings localSettings = new LocalSettings();

    public static class LocalSettings {
        private volatile android.content.SharedPreferences prefs;

        public void init(android.content.Context context) {
            prefs = context.getSharedPreferences("app_local_settings", 0);
        }

        public boolean isInitialized() {
            return prefs != null;
        }
    }

    /** Feed lists handed from one page to the page it opens, by list type and key. */
    private final java.util.Map<String, com.ss.android.application.article.feed.FeedParams> articleLists =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps [params] for the page opened next, which reads it with the same list type and key. */
    public void saveArticleListData(com.ss.android.application.article.feed.FeedParams params, int listType, String key) {
        articleLists.put(listType + "#" + key, params);
    }

    /** The list saved under this list type and key, or null when there is none. */
    public com.ss.android.application.article.feed.FeedParams getArticleList(int listType, String key) {
        return articleLists.get(listType + "#" + key);
    }

    /** Drops the list saved under this list type and key, once the page opened with it has read it. */
    public void removeArticleList(int listType, String key) {
        articleLists.remove(listType + "#" + key);
    }

    /** The bridge through which the page in webView and the app talk; host is the page's fragment, or null. */
    public com.ss.android.framework.hybird.TTAndroidObject getTTAndroidObject(android.content.Context context,
            android.webkit.WebView webView, Object host) {
        return new com.ss.android.framework.hybird.TTAndroidObject(context, webView);
    }

    /** The user agent of the app's web pages: the web view's own, with the app's package and version. */
    public String getCustomUserAgent(android.content.Context context, android.webkit.WebView webView) {
        String agent = webView != null ? webView.getSettings().getUserAgentString() : null;
        String version = com.ss.android.article.pagenewark.AppConfig.VERSION_NAME;
        return (agent == null ? "" : agent + " ") + context.getPackageName() + "/" + version;
    }

    /** Whether the app takes a web page's link itself instead of the page; it takes none. */
    public boolean interceptUrl(String url) {
        return false;
    }

    /** When the user's likes last changed here (edits in the likes list); the list reloads when it moved. */
    private volatile long favorUpdateTime;

    public long getFavorUpdateTime() {
        return favorUpdateTime;
    }

    public void setFavorUpdateTime(long time) {
        favorUpdateTime = time;
    }

    /** The same as getInstance. */
    public static AppData inst() {
        return INSTANCE;
    }

    /** Told when an item that lists show changes or is deleted elsewhere (in its detail page). */
    public interface ArticleListener {
        void onItemUpdated(com.ss.android.coremodel.SpipeItem item);

        void onItemDeleted(com.ss.android.coremodel.SpipeItem item);
    }

    /** Told when an ad that lists show is taken away or changes. */
    public interface AdListener {
        void onAdDeleted(long adId);

        void onAdUpdated(long adId);
    }

    private final java.util.List<ArticleListener> articleListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<AdListener> adListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addArticleListener(ArticleListener listener) {
        articleListeners.add(listener);
    }

    public void addAdListener(AdListener listener) {
        adListeners.add(listener);
    }

    /** Removes the listener from both lists. */
    public void removeListener(Object listener) {
        articleListeners.remove(listener);
        adListeners.remove(listener);
    }

    /** When feed videos and GIFs play by themselves: 0 always, 1 on Wi-Fi only, 2 never. */
    private volatile int videoAutoPlay = 0;
    private volatile int gifAutoPlay = 0;

    public int getVideoAutoPlay() {
        return autoPlayEnabled ? videoAutoPlay : 2;
    }

    public int getGifAutoPlay() {
        return gifAutoPlay;
    }

    /** The main feed's GIFs follow the same setting as the other lists'. */
    public int getMainFeedGifAutoPlay() {
        return gifAutoPlay;
    }

    /** Whether a tap on a playing GIF opens its article. */
    public boolean isGifClickEnabled() {
        return true;
    }

    /** Keeps the list that the detail page opened next pages through, as saveArticleListData does. */
    public void setDetailData(com.ss.android.application.article.feed.FeedDataSet data, int listType, String key) {
        com.ss.android.application.article.feed.FeedParams params = new com.ss.android.application.article.feed.FeedParams();
        params.cells = data.cells;
        params.position = data.index;
        saveArticleListData(params, listType, key);
    }

    /** Whether the settings saved by the last run are loaded, so that feeds may load. */
    public boolean isFeedReady() {
        return launchConfig != null;
    }

    /** Where the app was started from this time (such as "push"), or null for the launcher. */
    public String getLaunchSource() {
        return null;
    }

    private volatile int feedClickMode = 0;
    private volatile long lastActionTime;

    /** The language the app shows its texts in. */
    public java.util.Locale getLocale() {
        return java.util.Locale.getDefault();
    }

    public java.util.Locale getAppLocale() {
        return getLocale();
    }

    /** How taps on a cell's large image act: 2 opens the item from the image itself. */
    public int getFeedClickMode() {
        return feedClickMode;
    }

    public void setFeedClickMode(int mode) {
        feedClickMode = mode;
    }

    /** The user's text size setting (0 small ... 3 extra large). */
    public int getTextSizeOption() {
        return com.ss.android.application.app.core.AppSettings.getInstance().getFontSizePref();
    }

    /** The screen's width in pixels. */
    public int getScreenWidth() {
        return BaseApplication.getInst().getResources().getDisplayMetrics().widthPixels;
    }

    /** When the user last acted on an item (a like, a save), in milliseconds. */
    public void setLastActionTime(long time) {
        lastActionTime = time;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    // The report page (ReportActivity): the text a page hands over for the next report, and the
    // reasons the server sent (none yet: the page then offers its own).
    private volatile String reportDefaultText;
    private volatile java.util.List<com.ss.android.application.article.report.ReportOption> reportOptions;

    public String getReportDefaultText() {
        return reportDefaultText;
    }

    public void setReportDefaultText(String text) {
        reportDefaultText = text;
    }

    public java.util.List<com.ss.android.application.article.report.ReportOption> getReportOptions() {
        return reportOptions;
    }
}
