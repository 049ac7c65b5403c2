/*
 * Runs one share of an article or an APK file and reports how it ends. share() checks the type
 * against the base class set and records the click. When an article is present it lets a
 * ShareInterceptorManager take over. Otherwise it builds an IShareSummary for the type and hands
 * it, with the private shareCallback, to ShareProxyActivity or XenderShareActivity. shareCallback
 * turns launch, success, failure and cancel callbacks into statistic events, batch-action records
 * and a value on results, then forwards them to the optional outer ShareListener. eventParamHelper
 * is shared mutable state: share() writes params into it, and the callbacks later read apk_source
 * from it.
 */
package com.ss.android.application.article.share.action

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.StatsReporter
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.application.article.ad.tracker.event.AdShareTracker
import com.ss.android.application.article.ad.util.AdUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.event.ShareResultEvent
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.application.article.share.ShareSettings
import com.ss.android.application.article.share.ShareTypeNames
import com.ss.android.application.article.share.XenderShareActivity
import com.ss.android.application.article.share.base.ShareActionItem
import com.ss.android.application.article.share.base.SharePrefModel
import com.ss.android.application.article.share.event.ShareActionItemEvent
import com.ss.android.application.article.share.event.ShareCompletedEvent
import com.ss.android.application.article.share.event.ShareEventHelper
import com.ss.android.application.article.share.item.ShareItemFactory
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext
import com.ss.android.application.article.share.refactor.intercepter.ShareInterceptorManager
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.observeRtShareContent
import com.ss.android.buzz.event.send
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.buzz.share.ShareApkUtils
import com.ss.android.buzz.event.BuzzStatEvents
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ItemIdActionItem
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.AppInit
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.application.article.share.action.ShareListener
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.file.AppFileProvider
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * article may be null or replaced through setArticleValue, and every article-dependent step checks
 * it first. shareListener, when set, is called after this class's own handling, except where a
 * null or ad summary makes a callback return early.
 */
class ArticleShareAction(val eventParamHelper: EventParamHelper,
                         val activity: Activity,
                         var article: Article?,
                         val shareListener: ShareListener?) : ShareActionBase() {
    /**
     * Backs results: the callbacks post type 1 on success, 0 on failure and 2 on cancel.
     * LiveData.setValue must run on the main thread, so the callbacks have to arrive there.
     */
    private val resultLiveData = MutableLiveData<ShareEvent>()
    private val batchActionHelper = BatchActionHelper(activity, AppData.getInstance())

    /**
     * Last JSON delivered by observeRtShareContent in sendShareResult. When a caller passes
     * onlyLastUrl true, that call hands back this value instead of observing again.
     */
    private var lastJson: JSONObject? = null

    /**
     * Passed into every summary that share() builds; nothing in this class changes it from true.
     */
    private var enabled = true

    /**
     * Read-only view of resultLiveData for observers outside this class.
     */
    val results: LiveData<ShareEvent>
        get() = resultLiveData

    /**
     * Returns false only when the type is not in the base class set or ShareItemFactory has no
     * item for it. Every other path returns true, including an intercepted share and an APK that
     * could not be prepared.
     */
    fun share(actionType: Int, pagePosition: PagePosition, detailAction: DetailActionItem?): Boolean {
        if (!isSupportedAction(actionType)) {
            return false
        }
        // Read once, so a setArticleValue call during this method cannot swap the article midway,
        // and so Kotlin can smart-cast it.
        val currentArticle = article

        val shareItem = ShareItemFactory.create(actionType)
        if (shareItem != null) {
            // this.actionType is the ShareActionBase field (default 1), not the actionType
            // parameter. The click is recorded before interception, so intercepted shares are
            // still counted.
            batchActionHelper.recordShareClick(shareItem.getBatchActionName(), this.actionType, currentArticle, null)

            ComponentRegistry.getOrThrow(ShareSettings::class.java).onShareStart()

            if (currentArticle != null) {
                var shareContext = ShareContext(eventParamHelper, pagePosition, detailAction, actionType)
                shareContext.article = currentArticle
                val interceptorManager = ShareInterceptorManager(shareContext)
                // An interceptor takes the share over entirely: no summary is built, the video
                // sharing flag is not set and no click event is sent. Without an article no
                // interceptor is consulted.
                if (interceptorManager.hasInterceptor()) {
                    interceptorManager.intercept(activity)
                    return true
                }
            }

            val videoCenter = VideoCenter.getInstance()
            videoCenter.setSharing(true)
            val sharePref = SharePrefModel.getInstance()
            // A missing SharePrefModel instance falls back to share mode 0.
            val shareMode = sharePref?.getShareMode() ?: 0
            val shareSummary: IShareSummary?
            eventParamHelper.addParam("share_position", pagePosition.position)
            // Type 29 builds the summary from the article, but its share activity starts only once
            // the permission request is granted. On denial nothing starts and no shareCallback
            // method fires. is_silent_download_apk is written both to the helper and to the
            // summary's extra params.
            if (actionType == 29) {
                shareSummary =
                    currentArticle?.createShareSummary(activity, actionType, shareMode, pagePosition, enabled)
                AppPermissionHelper.requestPermissions(activity, object : PermissionCallback {
                    override fun onDenied(permission: List<String>) {
                    }

                    override fun onGranted() {
                        shareSummary?.let { XenderShareActivity.start(activity, it, eventParamHelper) }
                    }
                }, 5)
                eventParamHelper.addParam("platform", "xender")
                eventParamHelper.addParam("share_position", pagePosition.position)
                eventParamHelper.addParam("is_silent_download_apk", 0)
                shareSummary?.getExtraParams()?.put("is_silent_download_apk", 0)
            } else if (actionType == 31) {
                var apkFilePath: Uri? = null
                var extraMap: Map<String, Any?>? = null
                // An empty apk_source or "w_apk" is rewritten to "z_apk" before the APK is
                // prepared; any other value, for example "x", is kept. The callbacks later read
                // the same key to delete the shared APK.
                val apkSource = eventParamHelper.getString("apk_source", "")
                if (apkSource.isNullOrEmpty() || apkSource == "w_apk") {
                    eventParamHelper.addParam("apk_source", "z_apk")
                }
                val apkResult = ShareApkUtils.prepareShareApk(
                    AppInit.sApplication, AppFileProvider.getAuthority(BaseApplication.getInst()), eventParamHelper)
                if (apkResult != null) {
                    apkFilePath = apkResult.apkUri
                    extraMap = apkResult.extraMap
                }

                // If preparation yields no URI, the summary stays null and nothing is launched, so
                // no callback will fire. The click event below is still sent when the item allows
                // it, with a null extra map.
                if (apkFilePath != null) {
                    // The file summary is built without the article and uses the same
                    // shareCallback as article shares.
                    shareSummary = FileShareSummary(apkFilePath, pagePosition.position, false)
                    shareSummary.getExtraParams().putAll(extraMap!!)
                    shareSummary.setEnable(enabled)
                    ShareProxyActivity.startShare(activity, shareSummary, shareCallback, eventParamHelper)
                } else {
                    shareSummary = null
                }
            } else {
                shareSummary = currentArticle?.createShareSummary(activity, actionType, shareMode, pagePosition, enabled)
                // For type 34 the summary also takes extra info from the wrapped detail action,
                // and a ShareActionItemEvent is posted on the default EventBus. Other
                // detail-action classes skip both steps.
                if (actionType == 34) {
                    if (detailAction is ShareActionItem) {
                        shareSummary?.setExtraInfo(detailAction.detailAction?.getExtraInfo())
                        EventBus.getDefault().post(ShareActionItemEvent(detailAction.detailAction))
                    }
                }
                // A null summary, for example when article is null, launches nothing.
                if (shareSummary != null) {
                    ShareProxyActivity.startShare(activity, shareSummary, shareCallback, eventParamHelper, shareSummary.isAd())
                }
            }
            // Ad summaries skip the click event, and so does any item whose shouldReportClick is
            // false.
            val report = shareSummary?.isAd() ?: false
            if (shareItem.shouldReportClick() && !report) {
                val map = shareSummary?.getExtraParams()
                // The dialog type argument is 0 for type 29 and 1 for every other type. The
                // returned event is stored on the summary.
                var event = sendShareEvent(shareItem.getTypeName(), pagePosition.position, shareItem.getItemCreateSource(),
                    if (actionType == 29) 0 else 1, false, map)
                shareSummary?.setShareEvent(event)
            }
            return true
        }
        return false
    }

    /**
     * Later callbacks see the new value, because they read article directly rather than a
     * snapshot.
     */
    fun setArticleValue(article: Article?) {
        this.article = article
    }

    /**
     * Builds the event from this action's state plus the given values, with no share style. It
     * reports the event, flushes the reporter immediately and returns the event to the caller.
     */
    fun sendShareEvent(
        shareType: String, channelId: String?, itemCreateSource: String?,
        dialogType: Int, isCollect: Boolean, extraMap: Map<String, Any?>?
    ): StatisticEvent2 {
        val event2 = ShareEventHelper.createShareEvent(
            this, shareType, channelId, itemCreateSource, dialogType, null, isCollect, extraMap
        )
        EventReporter.report(BaseApplication.getInst(), event2)
        EventReporter.flush()
        return event2
    }

    /**
     * Does nothing for a null or ad summary, or when the share type has no item. With onlyLastUrl
     * true and a cached result, call gets lastJson straight away. Otherwise observeRtShareContent
     * is started, and each JSON it delivers is cached and passed to call. Share style is included
     * only in the Buzz flavor.
     */
    fun sendShareResult(shareSummary: IShareSummary?, onlyLastUrl: Boolean, call: (json: JSONObject) -> Unit) {

        if (shareSummary == null) {
            return
        }
        if (shareSummary!!.isAd()) {
            return
        }

        val shareItem = ShareItemFactory.create(shareSummary!!.getShareType())
        if (shareItem != null) {
            if (onlyLastUrl) {
                lastJson?.let {
                    call(it)
                    return
                }
            }
            observeRtShareContent(ShareEventHelper.createShareEvent(this, shareItem.getTypeName(), shareSummary.getSharePosition(),
                shareSummary.getItemCreateSource(), shareSummary.getDialogType(),
                if (AppConfig.isBuzzFlavor) shareSummary.getShareStyle() else null,
                shareSummary.isCollect(), shareSummary.getExtraParams())) {
                lastJson = it
                call(it)
            }
        }
    }

    /**
     * Ad shares are tracked through AdShareTracker, not through ShareEventHelper result reports.
     */
    fun reportAdShare(shareSummary: IShareSummary) {
        AdShareTracker.trackShare(AdUtils.parseAdInfo(shareSummary.getAdInfo()))
    }

    /**
     * Share callbacks.
     */
    private val shareCallback: ShareListener = object : ShareListener {
        // The result JSON is stored on the summary and sent as a ShareContentEvent. The outer
        // listener is called whether or not sendShareResult did anything.
        override fun onShareBegin(shareSummary: IShareSummary?) {
            sendShareResult(shareSummary, false) {
                shareSummary?.setResultJson(it)
                send(BuzzEvents.ShareContentEvent(it), BaseApplication.getInst())
            }
            shareListener?.onShareBegin(shareSummary)
        }

        // Uses the same lookup as onShareBegin, but the JSON goes out as a ShareContentParamEvent
        // together with eventParamHelper and is not stored on the summary.
        override fun onShareContentReady(shareSummary: IShareSummary?) {
            sendShareResult(shareSummary, false) {
                send(BuzzEvents.ShareContentParamEvent(it, eventParamHelper), BaseApplication.getInst())
            }
            shareListener?.onShareContentReady(shareSummary)
        }

        override fun onShareLaunched(shareSummary: IShareSummary?) {
            if (shareSummary == null) {
                return
            }
            if (shareSummary!!.isAd()) {
                return
            }
            var event: StatisticEvent2? = null
            // Only types 18, 30, 31 and 3 get a launch event, each with its own fixed type name;
            // type 18 uses "system" and also forces dialog type 1 on the summary. Other types
            // report nothing here but still reach the listener.
            when (shareSummary!!.getShareType()) {
                18 -> {
                    shareSummary.setDialogType(1)
                    event = ShareEventHelper.createShareEvent(this@ArticleShareAction, "system",
                        shareSummary.getSharePosition(), shareSummary.getItemCreateSource(), 1, null,
                        shareSummary.isCollect(), shareSummary.getExtraParams())

                }
                30 -> {
                    event = ShareEventHelper.createShareEvent(this@ArticleShareAction, "whatsapp_status",
                        shareSummary.getSharePosition(), shareSummary.getItemCreateSource(), shareSummary.getDialogType(),
                        if (AppConfig.isBuzzFlavor) shareSummary.getShareStyle() else null,
                        shareSummary.isCollect(), shareSummary.getExtraParams())
                }
                31 -> {
                    event = ShareEventHelper.createShareEvent(this@ArticleShareAction, "whatsappapk",
                        shareSummary.getSharePosition(), shareSummary.getItemCreateSource(), shareSummary.getDialogType(),
                        if (AppConfig.isBuzzFlavor) shareSummary.getShareStyle() else null,
                        shareSummary.isCollect(), shareSummary.getExtraParams())
                }
                3 -> {
                    event = ShareEventHelper.createShareEvent(this@ArticleShareAction, "whatsapp",
                        shareSummary.getSharePosition(), shareSummary.getItemCreateSource(), shareSummary.getDialogType(),
                        if (AppConfig.isBuzzFlavor) shareSummary.getShareStyle() else null,
                        shareSummary.isCollect(), shareSummary.getExtraParams())
                }
            }
            // The event is attached to the summary, and the reporter is flushed right after
            // reporting.
            event?.let {
                EventReporter.report(BaseApplication.getInst(), it)
                shareSummary?.setShareEvent(it)
                EventReporter.flush()
            }
            shareListener?.onShareLaunched(shareSummary)
        }

        // The LiveData update, the APK cleanup and the stats count all happen before the null
        // check, so they run even for a null summary.
        override fun onShareSuccess(shareSummary: IShareSummary?) {
            resultLiveData.setValue(ShareEvent(1, shareSummary, null))
            ShareApkUtils.deleteShareApk(activity, eventParamHelper.getStringParam("apk_source"))
            StatsReporter.report(1, "share")
            if (shareSummary == null) {
                return
            }

            val shareName = ShareTypeNames.getName(shareSummary!!.getShareType())
            // ShareCompletedEvent needs a fragment manager, so it is posted only when the host is
            // an AppCompatActivity.
            if (activity is AppCompatActivity) {
                EventBus.getDefault().post(ShareCompletedEvent(activity.supportFragmentManager, shareSummary))
            }

            if (article != null) {
                // The batch result code is -1 here; failure passes 2 and cancel passes 0.
                batchActionHelper.recordShareResult(shareName, -1, actionType, ItemIdActionItem(article as ItemIdInfo), null)
            }

            // Ads are tracked through reportAdShare. Unlike failure and cancel, a successful ad
            // share still goes on to the count update, the toast and the listener.
            if (shareSummary!!.isAd()) {
                reportAdShare(shareSummary)
            } else {
                ShareEventHelper.reportShareResult(this@ArticleShareAction, shareSummary,
                    "success", shareName)

            }
            VideoCenter.getInstance().onShareEnd()

            // Bumps the local count, for example from 4 to 5. With no article the safe-call
            // assignment is skipped, and ShareResultEvent then carries a null key.
            article?.mShareCount = article?.let { it.mShareCount + 1 }
            EventBus.getDefault().post(ShareResultEvent(3, article?.getItemKey()))

            if (AppConfig.isBuzzFlavor) {
                // The ids and the count fall back to 0 when article is null.
                EventBus.getDefault().post(BuzzStatEvents.ShareSuccessEvent(article?.mGroupId ?: 0,
                    article?.mItemId ?: 0, article?.mShareCount ?: 0, true))
            }

            ToastUtils.show(R.string.ss_send_success, 0)
            shareListener?.onShareSuccess(shareSummary)
        }

        // Null and ad summaries return after the LiveData update and APK cleanup, so they get no
        // report, no onShareEnd and no listener call.
        override fun onShareFailed(shareSummary: IShareSummary?, e: ShareException?) {
            resultLiveData.setValue(ShareEvent(0, shareSummary, e))
            ShareApkUtils.deleteShareApk(activity, eventParamHelper.getStringParam("apk_source"))
            if (shareSummary == null) {
                return
            }
            if (shareSummary!!.isAd()) {
                return
            }

            val shareName = ShareTypeNames.getName(shareSummary!!.getShareType())
            if (article != null) {
                batchActionHelper.recordShareResult(shareName, 2, actionType, ItemIdActionItem(article as ItemIdInfo), null)
            }
            ShareEventHelper.reportShareResult(this@ArticleShareAction, shareSummary,
                "fail", shareName, e)
            VideoCenter.getInstance().onShareEnd()
            // Toast choice: type 1 with an exception shows the exception's message.
            // "UNEXPECTED_RESUME" shows the generic text only in the Buzz flavor. Anything else,
            // including a null exception, shows the generic text.
            if (shareSummary!!.getShareType() == 1 && e != null) {
                ToastUtils.show(e.message, 0)
            } else if (e != null && "UNEXPECTED_RESUME" == e.message) {
                if (AppConfig.isBuzzFlavor) {
                    ToastUtils.show(R.string.share_failed, 0)
                }
            } else {
                ToastUtils.show(R.string.share_failed, 0)
            }
            shareListener?.onShareFailed(shareSummary, e)
        }

        // Mirrors onShareFailed, with LiveData type 2 and batch code 0, and shows no toast.
        override fun onShareCancel(shareSummary: IShareSummary?) {
            resultLiveData.setValue(ShareEvent(2, shareSummary, null))
            ShareApkUtils.deleteShareApk(activity, eventParamHelper.getStringParam("apk_source"))
            if (shareSummary == null) {
                return
            }
            if (shareSummary!!.isAd()) {
                return
            }

            val shareName = ShareTypeNames.getName(shareSummary!!.getShareType())
            if (article != null) {
                batchActionHelper.recordShareResult(shareName, 0, actionType, ItemIdActionItem(article as ItemIdInfo), null)
            }
            ShareEventHelper.reportShareResult(this@ArticleShareAction, shareSummary,
                "cancel", shareName)
            VideoCenter.getInstance().onShareEnd()

            shareListener?.onShareCancel(shareSummary)
        }
    }
}
