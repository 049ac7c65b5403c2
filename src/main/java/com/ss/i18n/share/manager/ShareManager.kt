/*
 * Drives a share flow and reports its stages to listeners. share stores the ShareEventContext
 * under the model id and fires the start notification. It then launches ShareActivity if some
 * registered ShareChannel accepts the platform, or reports failure. Model-based notifications go
 * through dispatch, which looks that context up and runs callbacks on the main thread; fail,
 * cancel and notifyModelSuccess then drop it, and a missing context is reported as
 * EMPTY_SHARE_CONTEXT. Model-less notify methods take the context directly.
 */
package com.ss.i18n.share.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.i18n.share.event.ShareError
import com.ss.i18n.share.event.ShareSdkException
import com.ss.i18n.share.handler.ShareChannel
import com.ss.i18n.share.log.ShareLogger
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.SharePlatform
import com.ss.i18n.share.view.ShareActivity

/**
 * 分享接口管理类，负责发向分享服务提供方的更新
 * @see ShareCallback
 * @see IShareModel
 */
internal object ShareManager {

    /**
     * Global listeners; each notification calls all of these before the per-share callbacks from
     * the ShareEventContext.
     */
    private val callbacks: MutableList<ShareCallback> = mutableListOf()

    /**
     * Active share contexts keyed by model id; a second share with the same id replaces the first
     * entry.
     */
    private val contexts: MutableMap<Int, ShareEventContext> = mutableMapOf()

    fun addCallback(callBack: ShareCallback) {
        // Duplicates by equals are skipped, so a listener added twice is still called once per
        // event.
        if (!callbacks.contains(callBack)) {
            callbacks.add(callBack)
        }
    }

    /**
     * 当前分享是否支持这个平台
     */
    fun isPlatformSupported(platform: SharePlatform, context: Context): Boolean {
        // Stops at the first channel whose isAvailable returns true; with no channels registered
        // the result is false.
        ComponentRegistry.instanceIterator(ShareChannel::class.java).forEach {
            if (it.isAvailable(platform, context)) {
                return true
            }
        }
        return false
    }

    /**
     * 分享Model，创建分享
     *
     * @param shareModel 分享的Model
     * @param context share 的上下文context
     */
    fun share(shareModel: IShareModel, context: Context, shareContext: ShareEventContext) {
        // Off the main thread the body is posted, so share returns before the context is stored.
        runOnMain {
            contexts[shareModel.id] = shareContext
            // Runs after the context is stored so dispatch can find it; on the main thread its
            // callbacks run right here, before the platform check.
            notifyShareStart(shareModel)
            if (!isPlatformSupported(shareModel.platform, context)) {
                ShareLogger.log(
                    "ShareManager",
                    "startShare",
                    "unSupport shareType please implement ${shareModel.platform} sdk"
                )
                // notify shareResult unsupport share
                val exception = Exception("un support platform type ${shareModel.platform}")
                internalNotifyShareFail(shareModel, exception)
            } else {
                ShareActivity.start(context, shareModel)
            }
        }
    }

    internal fun internalNotifyShareFail(
        shareModel: IShareModel,
        exception: Exception,
    ) {
        ShareLogger.log("ShareManager", "internalNotifyShareFail", "", exception)
        dispatch(shareModel) { shareContext, map ->
            putResult(map, "fail", exception.toString())
            callbacks.forEach {
                it.onFail(map, exception, shareContext.sourceShareContext, shareModel)
            }
            shareContext.callbacks?.forEach {
                it.onFail(map, exception, shareContext.sourceShareContext, shareModel)
            }
            // Removing the entry ends the share; any later model-based notify for this id reaches
            // the error handler.
            contexts.remove(shareModel.id)
        }
    }

    private fun notifyShareStart(model: IShareModel) {
        dispatch(model) { shareContext, map ->
            callbacks.forEach {
                it.onSuccess(map, shareContext.sourceShareContext, model)
            }
            shareContext.callbacks?.forEach {
                it.onSuccess(map, shareContext.sourceShareContext, model)
            }
        }
    }

    /**
     * Sets the result key and adds share_error_msg only for a non-empty message, so putResult(map,
     * "success") leaves no error entry.
     */
    private fun putResult(
        map: MutableMap<String, Any>,
        result: String,
        msg: String? = null
    ) {
        map["result"] = result
        if (!msg.isNullOrEmpty()) {
            map["share_error_msg"] = msg
        }
    }

    /**
     * Looks up the context on the caller's thread, then overlays the model's eventMap on the
     * context's: context {a=1} and model {a=2} give callbacks a=2. A missing context goes to
     * DelegatingErrorHandler, whose default delegate throws.
     */
    private fun dispatch(
        model: IShareModel,
        block: (shareContext: ShareEventContext, eventMap: MutableMap<String, Any>) -> Unit
    ) {
        val shareContext = contexts[model.id]
        if (shareContext == null) {
            DelegatingErrorHandler.handle(ShareSdkException(ShareError.EMPTY_SHARE_CONTEXT))
            return
        }

        val eventMap = mutableMapOf<String, Any>().apply {
            this.putAll(shareContext.eventMap)
            this.putAll(model.eventMap)
        }
        runOnMain {
            block(shareContext, eventMap)
        }
    }

    /**
     * Marks the result success, calls onPrepare on every listener, then removes the context.
     */
    internal fun notifyModelSuccess(shareModel: IShareModel) {
        dispatch(shareModel) { shareContext, eventMap ->
            putResult(eventMap, "success")
            callbacks.forEach {
                it.onPrepare(eventMap, shareContext.sourceShareContext, shareModel)
            }
            shareContext.callbacks?.forEach {
                it.onPrepare(eventMap, shareContext.sourceShareContext, shareModel)
            }
            contexts.remove(shareModel.id)
        }
    }

    /**
     * Calls onComplete without touching the context, so a later success, fail or cancel for the
     * same model still finds it.
     */
    internal fun notifyModelDone(shareModel: IShareModel) {
        dispatch(shareModel) { shareContext, eventMap ->
            callbacks.forEach {
                it.onComplete(eventMap, shareContext.sourceShareContext, shareModel)
            }
            shareContext.callbacks?.forEach {
                it.onComplete(eventMap, shareContext.sourceShareContext, shareModel)
            }
        }
    }

    /**
     * 更新分享状态
     */
    internal fun internalNotifyShareCancel(
        shareModel: IShareModel,
        cancelReason: Exception
    ) {
        // Cancel mirrors the fail path: result cancel with the reason text, then onCancel, then
        // the context is removed.
        ShareLogger.log("ShareManager", "internalNotifyShareCancel", "", cancelReason)
        dispatch(shareModel) { shareContext, eventMap ->
            putResult(eventMap, "cancel", cancelReason.toString())
            callbacks.forEach {
                it.onCancel(eventMap, cancelReason, shareContext.sourceShareContext, shareModel)
            }
            shareContext.callbacks?.forEach {
                it.onCancel(eventMap, cancelReason, shareContext.sourceShareContext, shareModel)
            }
            contexts.remove(shareModel.id)
        }
    }

    /**
     * 不带分享Model通知失败
     */
    fun notifyShareFail(exception: Exception, shareContext: ShareEventContext) {
        // Needs no stored context, so it can report failures that happen before share records one;
        // the map holds only the context's eventMap plus result and share_error_msg.
        ShareLogger.log("ShareManager", "notifyShareFail", "", exception)
        val map = mutableMapOf<String, Any>().apply {
            putAll(shareContext.eventMap)
        }
        putResult(map, "fail", exception.toString())
        runOnMain {
            callbacks.forEach {
                it.onFail(map, exception, shareContext.sourceShareContext)
            }
            shareContext.callbacks?.forEach {
                it.onFail(map, exception, shareContext.sourceShareContext)
            }
        }
    }

    /**
     * 不带分享Model通知取消
     */
    fun notifyShareCancel(cancelReason: Exception, shareContext: ShareEventContext) {
        ShareLogger
            .log("ShareManager", "notifyShareCancel", "", cancelReason)
        runOnMain {
            val map = mutableMapOf<String, Any>().apply {
                putAll(shareContext.eventMap)
            }
            putResult(map, "cancel", cancelReason.toString())
            callbacks.forEach {
                it.onCancel(map, cancelReason, shareContext.sourceShareContext)
            }
            shareContext.callbacks?.forEach {
                it.onCancel(map, cancelReason, shareContext.sourceShareContext)
            }
        }
    }

    /**
     * 不带分享Model通知成功
     */
    fun notifyShareSuccess(shareContext: ShareEventContext) {
        // Passes the context's eventMap as is, with no result key added.
        runOnMain {
            callbacks.forEach {
                it.onStart(shareContext.eventMap, shareContext.sourceShareContext)
            }
            shareContext.callbacks?.forEach {
                it.onStart(shareContext.eventMap, shareContext.sourceShareContext)
            }
        }
    }

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs inline and synchronously; from any other thread it is
        // queued, so it runs later and in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                block()
            }
        } else {
            block()
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

}
