/*
 * Shows a coupon or event detail in a WebView. A bundled or offline HTML page loads while the
 * article detail is fetched in the background, and the data is injected into the page only once
 * both have finished. The launcher saves the chosen cell in AppData under the article's mixId, and
 * parseIntent reads that entry back and deletes it. shouldOverrideUrlLoading sees the page's
 * domReady callback and fillJsParams fills jsParams; through the shared domReady flag and that
 * map, whichever side finishes last calls onDomReady. The load result is reported once, and favor
 * toggles go out through BatchActionHelper, FavorManager, EventBus and statistics.
 */
package com.ss.android.application.article.detail.newdetail.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.browser.BrowserWebChromeClient
import com.ss.android.application.app.browser.BrowserWebViewClient
import com.ss.android.application.app.browser.gecko.GeckoClientSettingModel
import com.ss.android.application.app.browser.gecko.GeckoInitializer
import com.ss.android.application.app.browser.gecko.WebOfflineConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppDataHolder
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.tracking.events.FavorEvent
import com.ss.android.application.app.tracking.events.UnfavorEvent
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.schema.WebDataInjector
import com.ss.android.application.article.ad.host.AdDetailHost
import com.ss.android.application.article.ad.model.ad.AdTracker
import com.ss.android.application.article.ad.util.AdOpenUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailResult
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.FavorChangedEvent
import com.ss.android.application.article.detail.newdetail.WebViewHost
import com.ss.android.application.article.favor.FavorManager
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.TTAndroidObject
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.AppLog
import com.ss.android.framework.statistic.event.DetailEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.framework.statistic.params.TopicParams
import com.ss.android.network.NetworkResponse
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ActivityUtils
import com.ss.android.utils.app.AppIntentFactory
import com.ss.android.utils.kit.string.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Locale

class CouponEventsDetailActivity : AbsSlideBackActivity(), WebViewHost {

    /**
     * Both entry points open the same route, but only open hands over a whole cell;
     * openFromNotification passes bare ids read from the push URI.
     */
    companion object CouponEventsDetailActivityLauncher {
        fun open(act: Activity, cellRef: CellRef, listType: Int, statEvent: EventParamHelper?) {
            // An empty mixId is used both as the AppData key and as the article_list_data_key
            // extra, so loadArticleFromList looks up the same entry the launcher saved.
            val mixId = cellRef.article.mixId ?: ""

            // A single cell at position 0 means getOrNull(position) in loadArticleFromList picks
            // exactly this cell.
            val feedParams = FeedParams().apply {
                cells = listOf(cellRef)
                position = 0
            }

            AppData.inst().saveArticleListData(feedParams, listType, mixId)

            // detail_type is 1 when the article has couponInfo and 2 otherwise; loadLocalPage
            // picks the coupons page for 1 and the events page for anything else.
            val routerBuilder = com.bytedance.router.Router.buildRoute(act, "//milevik/nearby_detail")
                    .withParam("group_id", cellRef.article.mGroupId)
                    .withParam("item_id", cellRef.article.mItemId)
                    .withParam("is_favored", cellRef.article.mUserRepin)
                    .withParam("article_list_data_key", mixId)
                    .withParam("list_type", listType)
                    .withParam("impr_id", cellRef.article?.mImprId?.toString() ?: "0")
                    .withParam("detail_type", if (cellRef.article.couponInfo != null) 1 else 2)
                    .withParam("arouter_extra_bundle_9527", statEvent?.toBundle(null))
            routerBuilder.open()
        }

        /**
         * No list data is saved on this path, so parseIntent builds the Article from the group and
         * item ids alone. An id missing from the URI arrives as 0.
         */
        fun openFromNotification(context: Context, uri: Uri) {
            val groupId = TTAndroidObject.getLongParam(uri, "group_id", 0L)
            val itemId = TTAndroidObject.getLongParam(uri, "item_id", 0L)
            val detailType = TTAndroidObject.getIntParam(uri, "detail_type")
            val imprId = StringUtils.getParameterString(uri, "impr_id")

            com.bytedance.router.Router.buildRoute(context, "//milevik/nearby_detail")
                    .withParam("group_id", groupId)
                    .withParam("item_id", itemId)
                    .withParam("from_notification", true)
                    .withParam("detail_type", detailType)
                    .withParam("impr_id", imprId)
                    .open()
        }
    }

    private lateinit var rootView: View
    private lateinit var webView: SSWebView
    private lateinit var backImageView: SSImageView
    private lateinit var favorButton: SSImageWithLoadingView
    private lateinit var placeHolderView: DetailPlaceHolderView

    /**
     * fillJsParams stores the page payload here under "data". A non-empty map tells
     * shouldOverrideUrlLoading that the content arrived before domReady.
     */
    private val jsParams = HashMap<String, Any>()
    private val offlineRootPath: String = WebOfflineConfig.GetOfflineRootPath()

    private var batchAction: BatchActionHelper? = null
    private lateinit var jsObject: TTAndroidObject

    private lateinit var article: Article

    private var groupId: Long = 0
    private var itemId: Long = 0
    /**
     * Set in onCreate and reset on retry; load and retry events report their duration from this
     * moment.
     */
    private var startTime: Long = 0

    private var detailType: Int = 0

    /**
     * Set when the page navigates to a URL whose host is domReady; fillJsParams checks it to
     * decide whether it may inject at once.
     */
    private var domReady = false
    private var fromNotification = false
    private var favored = false
    /**
     * Set by onDomReady. onFavorClicked stores its negation in favorChanged, so a toggle made
     * before injection can be restored onto a replaced article.
     */
    private var jsInjected = false
    /**
     * Makes reportLoadResult send at most one LoadEvent per activity instance. Retry does not
     * reset it.
     */
    private var reported = false
    private var useOffline = false
    private var detailLoaded = false
    private var favorChanged = false

    private var imprId = ""
    private var baseUrl = ""

    private val locale: Locale = AppData.inst().locale
    private val appData: AppData = AppData.inst()
    private val dataManager: AppDataHolder = AppDataHolder.get(BaseApplication.getInst())

    /**
     * Both jobs are cancelled in onDestroy.
     */
    private var detailJob: Job? = null
    private var urlJob: Job? = null

    /**
     * One listener serves the favor button, the back button and the placeholder's retry button,
     * and dispatches on the view id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.coupon_events_favor_btn -> {
                onFavorClicked()
            }

            R.id.coupon_events_back_btn -> {
                onBackPressed()
            }

            // The RetryEvent is built before startTime is reset, so its duration covers the failed
            // attempt. Only then does the reload start.
            R.id.retry -> {
                val reload = DetailEvents.RetryEvent()
                reload.duration = System.currentTimeMillis() - startTime
                reload.detailType = detailType
                reload.itemId = itemId
                reload.groupId = groupId
                reload.isFavored = favored
                reload.articleClass = article.mArticleClass ?: "0"
                reload.articleSubClass = article.mArticleSubClass ?: "0"
                reload.result = "fail"
                reload.isGecko = if (useOffline) 1 else 0
                reload.url = baseUrl
                reload.enterFrom = if (fromNotification) "click_push" else "click_category"
                reload.imprId = resolveImprId()

                startTime = System.currentTimeMillis()
                placeHolderView.showLoading()
                loadDetailAsync()

                EventReporter.report(reload)
            }
        }
    }

    private fun initData() {
        if (!parseIntent()) {
            finish()
        }
    }

    /**
     * initData runs before initViews because initViews reads favored and detailType and starts the
     * detail load. startTime is taken after initViews has already issued both loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initViews()
        startTime = System.currentTimeMillis()
        setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        ActivityUtils.setStatusBarLightMode(this)
    }

    /**
     * list_style overrides the intent's detail_type: 73 or 75 give 1, 74 or 76 give 2, and any
     * other value keeps it. For example, detail_type 2 with list_style 73 ends as 1. The article's
     * favor flag is always overwritten with the intent's is_favored.
     */
    private fun parseIntent(): Boolean {
        fromNotification = intent.getBooleanExtra("from_notification", false)
        groupId = intent.getLongExtra("group_id", 0)
        itemId = intent.getLongExtra("item_id", 0)
        detailType = intent.getIntExtra("detail_type", 0)
        favored = intent.getBooleanExtra("is_favored", false)
        imprId = intent.getStringExtra("impr_id") ?: ""

        val listStyle = intent.getIntExtra("list_style", 0)
        val listType = intent.getIntExtra("list_type", 0)

        when (listStyle) {
            73, 75 -> detailType = 1
            74, 76 -> detailType = 2
        }

        article =
                loadArticleFromList(listType, intent.getStringExtra("article_list_data_key"))
                        ?: Article(groupId, itemId, 0)
        article.mUserRepin = favored
        return true
    }

    /**
     * Returns null when AppData has no entry or the entry has no cells. If the position is out of
     * range or the cell has no article, it builds a fresh Article from the ids. The entry is
     * removed only on the non-empty path, so a second call returns null.
     */
    private fun loadArticleFromList(listType: Int, dataKey: String?): Article? {
        var article: Article?

        val feedParams = appData.getArticleList(listType, dataKey)
        val cellRefs = feedParams?.cells
        if (feedParams != null && cellRefs != null) {
            if (cellRefs.isEmpty()) {
                return null
            }
            val cellRef = cellRefs.getOrNull(feedParams.position)
            article = cellRef?.article

            if (article == null) {
                article = Article(groupId, itemId, 0)
            }
            // 列表数据读取后即删除
            appData.removeArticleList(listType, dataKey)

            return article
        }
        return null
    }

    /**
     * The system user agent is handed to AppLog before it is replaced by the custom one. After the
     * listeners are set, the page load and the detail fetch start side by side.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        rootView = findViewById(R.id.coupon_events_detail_root_view)
        favorButton = findViewById(R.id.coupon_events_favor_btn)
        favorButton.setFavorState(favored)
        backImageView = findViewById(R.id.coupon_events_back_btn)
        webView = findViewById(R.id.coupon_events_detail_web_view)

        jsObject = appData.getTTAndroidObject(this, webView, null)

        webView.webViewClient = BrowserWebViewClient(this, 4)
        webView.webChromeClient = BrowserWebChromeClient(this, 4)

        val originInfo = webView.settings?.userAgentString
        if (!StringUtils.isEmpty(originInfo)) {
            AppLog.setUserAgent(originInfo)
        }

        val aid = appData.getCustomUserAgent(this, webView)
        if (!StringUtils.isEmpty(aid)) {
            webView.settings?.userAgentString = aid
        }

        webView.settings?.javaScriptEnabled = true
        placeHolderView = findViewById(R.id.coupon_events_detail_loading)
        placeHolderView.showLoading()
        placeHolderView.setRetryClickListener(clickListener)

        favorButton.setOnClickListener(clickListener)
        backImageView.setOnClickListener(clickListener)

        selectPageSource()

        loadDetailAsync()
    }

    /**
     * Pages come from offlineRootPath only if GeckoInitializer is already ready; otherwise the
     * bundled assets are used. When the remote setting is enabled and has channels, a background
     * job keeps calling init until it reports ready. That job changes neither useOffline nor the
     * page already loaded from /android_asset.
     */
    private fun selectPageSource() {
        val loadPath: String
        if (GeckoInitializer.isReady) {
            useOffline = true
            loadPath = offlineRootPath
        } else {
            val geckoSource = GeckoClientSettingModel.getInstance().mEnable
            val useNetUrl = geckoSource.value

            if (useNetUrl) {
                val sourceMap = GeckoClientSettingModel.getInstance().mChannels
                if (sourceMap.value.isNotEmpty()) {
                    urlJob = CoroutineScope(ThreadPool.backgroundContext()).launch {
                        // 等待 Gecko 初始化完成
                        while (!GeckoInitializer.isReady) {
                            val app = BaseApplication.getInst()
                            GeckoInitializer.init(app.applicationContext)
                        }
                    }
                }
            }

            useOffline = false
            loadPath = "/android_asset"
        }

        loadLocalPage(loadPath)
    }

    private fun loadLocalPage(loadPath: String) {
        webView.loadUrl(
                "file://" +
                        loadPath +
                        if (detailType == 1) "/nearby/html/nearby-coupons.html"
                        else
                            "/nearby/html/nearby-events.html"
        )
        baseUrl = loadPath
    }

    /**
     * Clicks are ignored while the button shows loading. favored is flipped first, so every later
     * step, from the batch action code to the toast, the EventBus post and the event type, acts on
     * the new state. The button is redrawn last.
     */
    private fun onFavorClicked() {
        if (favorButton.isLoading()) {
            return
        }

        favorChanged = !jsInjected

        if (batchAction == null) {
            batchAction = BatchActionHelper(this, AppData.inst())
        }
        favored = !favored
        article.mUserRepin = favored

        val spipe = SpipeData.getInstance()
        val platforms = spipe.loggedInPlatforms
        batchAction?.doActionWithPlatforms(
                if (favored) 4 else 5,
                article,
                platforms
        )
        AppData.inst().setLastActionTime(System.currentTimeMillis())
        FavorManager.onFavorChanged(favored, article)
        if (favored) {
            ToastUtils.show("Done! It's under 'Saved' in your profile", 0)
        }
        EventBus.getDefault().post(FavorChangedEvent(itemId, favored))
        // Unfavoring reports an UnfavorEvent through the same FavorEvent reference, so the V3
        // conversion below is shared.
        val favorEvent: FavorEvent = if (favored) FavorEvent() else UnfavorEvent()
        favorEvent.mViewSection = "top_bar"

        val pageEvent = EventParamHelper(getEventParamHelper(), "CouponEventsDetailActivity")
        StatisticUtils.putItemIdInfo(pageEvent, article)
        pageEvent.put("favor_position", "top_bar")
        pageEvent.put("impr_id", resolveImprId())

        EventReporter.report(BaseApplication.getInst(), favorEvent.toV3(pageEvent))
        favorButton.setFavorState(favored)
    }

    override fun hideCustomView() {

    }

    /**
     * Errors are handled only when the failing URL equals the main page path built from
     * offlineRootPath. Failures of other resources leave the placeholder untouched.
     */
    override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
            idx: Int
    ) {
        if (StringUtils.equal(
                        failingUrl,
                        "file://" +
                                offlineRootPath +
                                if (detailType == 1) "/nearby/html/nearby-coupons.html"
                                else "/nearby/html/nearby-events.html"
                )
        ) {
            reportLoadResult(false)
            placeHolderView.showLoadResult(false, description)
        }
    }

    override fun interceptRequest(time: String?): NetworkResponse? {
        return null
    }

    override fun onPageFinished(view: WebView?, url: String?, time: Int) {
    }

    override fun onPageStarted(view: WebView?, url: String?, orientation: Int) {
    }

    override fun showCustomView(customView: View?, callback: WebChromeClient.CustomViewCallback?) {
    }

    /**
     * The browser clients receive this activity as their host.
     */
    override fun getHostActivity(): Activity {
        return this
    }

    override fun onProgressChanged(view: WebView?, instantTime: Int, parentTime: Int) {
    }

    override fun onUpdateVisitedHistory(view: WebView?, url: String?, isAutoPlay: Boolean, isHlsUrl: Boolean) {
    }

    /**
     * Web URLs stay in the WebView, except hosts starting with play.google.com, which go to
     * AdOpenUtils.openGooglePlay. Other URLs pass through the domReady check, the JS bridge,
     * AppData's interceptor and finally external opening. Any exception leaves handle false, so
     * the WebView loads the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?, time: Int): Boolean {
        if (AppIntentFactory.isWebUrl(url)) {
            try {
                val uri = Uri.parse(url)
                if (uri != null) {
                    val host = uri.host
                    if (host != null) {
                        if (host.toLowerCase(locale).startsWith("play.google.com")) {
                            return AdOpenUtils.openGooglePlay(this, url)
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return false
        }

        var handle = false
        try {
            val uri = Uri.parse(url)

            // The domReady URL is not consumed here; it still goes through the scheme and bridge
            // checks below.
            if (StringUtils.equal("domReady", uri.host)) {
                domReady = true
                if (jsParams.size > 0) {
                    onDomReady()
                }
            }

            val scheme = uri.scheme?.toLowerCase(locale)
            if (StringUtils.isEmpty(scheme)) return false

            // Returning false for an empty or about: scheme lets the WebView handle blank pages
            // itself.
            if (StringUtils.equal("about", scheme)) return false

            try {
                if (jsObject.handleUri(uri)) {
                    return true
                }
            } catch (e: Exception) {
            }

            if (appData.interceptUrl(url)) {
                return true
            }

            // Internal schemes are rewritten first, so that openUrl and openScheme see this app's
            // own scheme.
            val processedUrl = rewriteScheme(url)
            handle = AdsAppBaseActivity.openUrl(this, processedUrl)
            if (!handle) {
                handle = AdOpenUtils.openScheme(this, processedUrl)
            }

            // Ad tracking runs only when the activity is an AdDetailHost that has a detail ad.
            if (handle) {
                val activity: Activity = this
                val detailAd = if (activity is AdDetailHost) activity.getDetailAd() else null

                if (detailAd != null) {
                    AdTracker.onAppOpened(detailAd, true)
                }
            }
        } catch (e: Exception) {
        }

        return handle
    }

    private fun rewriteScheme(url: String?): String? {
        var realUrl = url
        if (StringUtils.isEmpty(url)) return realUrl

        val newScheme: String
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            newScheme = "snssdk" + AppConfig.appId
            // 将内部 scheme 替换为本应用的 scheme
            if ("sslocal" == scheme || "localsdk" == scheme || "bytedance" == scheme) {
                realUrl = url?.replaceFirst(scheme, newScheme)
            }
        } catch (e: Exception) {
        }

        return realUrl
    }

    /**
     * Called from shouldOverrideUrlLoading when the content came first, or from fillJsParams when
     * the page came first. After a retry it may run again and re-inject, but reportLoadResult
     * stays silent.
     */
    private fun onDomReady() {
        WebDataInjector.inject(jsParams, jsObject)

        placeHolderView.showLoadResult(true)
        favorButton.setFavorState(favored)
        jsInjected = true
        reportLoadResult(true)
    }

    /**
     * Whichever outcome comes first, success from onDomReady or failure from onReceivedError, is
     * the one reported.
     */
    private fun reportLoadResult(success: Boolean) {
        if (reported) return

        reported = true

        val loadEvent = DetailEvents.LoadEvent()
        loadEvent.detailType = detailType
        loadEvent.itemId = itemId
        loadEvent.groupId = groupId
        loadEvent.duration = System.currentTimeMillis() - startTime
        loadEvent.isFavored = favored
        loadEvent.result = if (success) "success" else "fail"
        loadEvent.articleClass = article.mArticleClass ?: "0"
        loadEvent.articleSubClass = article.mArticleSubClass ?: "0"
        loadEvent.imprId = resolveImprId()
        loadEvent.enterFrom = if (fromNotification) "click_push" else "click_category"
        loadEvent.isGecko = if (useOffline) 1 else 0
        loadEvent.url = baseUrl

        EventReporter.report(loadEvent)
    }

    /**
     * Runs on the IO dispatcher in the activity's coroutine context. It first asks AppDataHolder
     * for the detail. If that yields no content, or the article is still empty, it falls back to a
     * network fetch. In both steps an empty article is replaced by the one the detail returns.
     */
    private fun loadDetailAsync() {
        detailJob = CoroutineScope(ActivityCoroutineContext(this) + ThreadPool.ioDispatcher).launch {
            var detail: DetailResult? = null
            var isEmpty = article.isEmpty()
            val startedEmpty = isEmpty

            try {
                detail = dataManager.getArticleDetail(article, isEmpty)
            } catch (e: Exception) {
                // 空实现
            }

            // The article is replaced only if it was empty, so a list-provided article keeps its
            // own fields.
            if (isEmpty) {
                detail?.article?.let { article = it }
            }

            isEmpty = article.isEmpty()

            if (StringUtils.isEmpty(detail?.content) || isEmpty) {
                try {
                    detail = ArticleQueryThread.fetchDetail(
                            dataManager,
                            article.mGroupId,
                            article.mItemId,
                            article.mAggrType,
                            isEmpty,
                            null,
                            fromNotification
                    )
                } catch (t: Throwable) {
                    detail = null
                }

                if (isEmpty) {
                    detail?.article?.let { article = it }
                }
            }

            // UI work moves to the main thread and is skipped once the activity is finishing or
            // destroyed. A null content shows the failure placeholder but does not send a
            // LoadEvent.
            withContext(ThreadPool.mainDispatcher) {
                detailLoaded = true
                if (!isDestroyed && !isFinishing) {
                    // A replaced article would lose a favor toggle made before injection, so the
                    // current favored value is copied onto it.
                    if (startedEmpty && favorChanged) {
                        article.mUserRepin = favored
                    }

                    val content = detail?.content
                    if (content != null) {
                        fillJsParams(content)
                    } else {
                        placeHolderView.showLoadResult(false)
                    }
                }
            }
        }
    }

    /**
     * An article that is still empty shows failure. The payload carries either coupon_props or
     * events_props, with coupons taking precedence. group_id and item_id come from the intent, not
     * from a replaced article.
     */
    private fun fillJsParams(structure: String) {
        if (article.isEmpty()) {
            placeHolderView.showLoadResult(false)
            return
        }

        jsParams.clear()
        val contentMap = HashMap<String, Any?>()

        val author = HashMap<String, Any?>()
        author.put("name", article.mSource)
        contentMap.put("author", author)
        contentMap.put("content", structure)
        contentMap.put("url", article.mUrl)
        contentMap.put("title", article.mTitle)

        if (!StringUtils.isEmpty(article.mCouponPropsStr)) {
            contentMap.put("coupon_props", article.mCouponPropsStr)
        } else if (!StringUtils.isEmpty(article.mEventPropsStr)) {
            contentMap.put("events_props", article.mEventPropsStr)
        }

        val imageInfo = ArticleImageUtils.getMiddleImage(article)
        if (imageInfo != null) {
            contentMap.put("middle_image", imageInfo.toJsonObj())
        }

        contentMap.put("enter_from", if (fromNotification) "click_push" else "click_category")
        contentMap.put("position", "detail")
        contentMap.put("article_sub_class", article.mArticleSubClass ?: "0")
        contentMap.put("article_class", article.mArticleClass ?: "0")
        contentMap.put("impr_id", resolveImprId())
        contentMap.put("group_id", groupId.toString())
        contentMap.put("item_id", itemId.toString())
        contentMap.put("media_id", article.mMediaId.toString())

        // TopicParams returns a pair: the first element is sent as topic_id and the second as
        // topic_class.
        val topicInfo = TopicParams.getTopicInfo(article, false)
        contentMap.put("topic_id", topicInfo.first)
        contentMap.put("topic_class", topicInfo.second)

        jsParams["data"] = contentMap

        // favored is re-read from the article only here, when the page is already ready; if
        // domReady arrives later, the existing favored value is used.
        if (domReady) {
            favored = article.mUserRepin
            onDomReady()
        }
    }

    /**
     * A non-empty intent value wins over the article's own impression id; "0" when neither has one.
     */
    private fun resolveImprId(): String {
        // For example, an intent impr_id "" and an article mImprId of null yield "0".
        return if (!StringUtils.isEmpty(imprId)) imprId else article.mImprId ?: "0"
    }

    /**
     * Page history is consumed first. When this is the task's root, the launch intent for the main
     * package is started after the activity has finished, so the user does not leave the app.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        var intent: Intent? = null
        if (isTaskRoot) {
            intent = AppIntentFactory.getLaunchIntent(this, "com.ss.android.article.master")
        }
        super.onBackPressed()
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Cancelling the jobs stops pending detail work. The loader's main-thread block also checks
     * isDestroyed, so it cannot touch views afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        detailJob?.cancel()
        urlJob?.cancel()
        placeHolderView.setRetryClickListener(null)
        favorButton.setOnClickListener(null)
        backImageView.setOnClickListener(null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.coupon_events_detail_layout
    }
}
