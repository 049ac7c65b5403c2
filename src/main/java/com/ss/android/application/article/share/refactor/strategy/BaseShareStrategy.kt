/*
 * Runs one share end to end for a platform. execute checks that the platform is supported and that
 * the context resolves to a live AppCompatActivity, then asks for storage permission when the
 * subclass needs it. Once permission is granted, a coroutine reports the share, shows a loading
 * dialog and gets a ShareModelBuilder from the subclass's share(). It then adjusts the builder
 * (direct-share flag, a WhatsApp apk attachment, title) and builds a model that goes to
 * ShareManager. eventMap, listeners and dispatcher are shared by all of these steps, and every
 * fail, cancel or share call goes through that one dispatcher.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.application.article.share.refactor.event.ShareChannelInfo
import com.ss.android.application.article.share.refactor.event.ShareEventReporter
import com.ss.android.application.article.share.refactor.event.ShareTraceAppender
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.transformer.transformApkInject
import com.ss.android.application.social.impl.GifShareException
import com.ss.android.buzz.ActivityUtils
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.share.ShareException
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.i18n.share.manager.ShareEventContext
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.service.SharePlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 面向上层的分享抽象类。
 *
 * 做的事情：
 * 1. 处理分享需要的请求权限
 * 2. 分享的埋点、并把埋点信息传递给子类
 * 3. 交给子类组装出 ShareModelBuilder 并触发分享
 * 4. 监听分享成功失败回调
 */
abstract class BaseShareStrategy constructor(
    private val sharePrivately: Boolean,
    sourceEventMap: Map<String, Any>,
    businessShareContext: Any,
    val context: Context,
    val platform: SharePlatform,
    listener: List<ShareCallback>?,
    private val shareInfo: ApkInjectAttachment? = null,
    private val shareTextBuffer: ShareTextBuffer? = null,
    private val causeBy: String = "default"
) : ShareStrategy {

    /**
     * Used as the channel name in the trace and as the strategy name in the share action event,
     * both in reportShare.
     */
    abstract val strategyName: String

    /**
     * Non-null only between showLoading and dismissLoading.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Internal listener whose onComplete, onFail and onCancel all close the loading dialog, so any
     * terminal notification sent through the dispatcher removes it.
     */
    private val strategyListener = object : ShareCallback {
        override fun onStart(eventMap: Map<String, Any>, shareContext: Any) {
            super.onStart(eventMap, shareContext)
        }

        override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            super.onPrepare(eventMap, shareContext, model)
        }

        override fun onSuccess(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            super.onComplete(eventMap, shareContext, model)
        }

        override fun onComplete(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
            dismissLoading()
        }

        override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
            dismissLoading()
        }

        override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
            dismissLoading()
        }
    }
    /**
     * The internal listener is always at index 0; the caller's listeners are appended after it in
     * init.
     */
    private val listeners: MutableList<ShareCallback> = mutableListOf<ShareCallback>(strategyListener)
    /**
     * Starts as a copy of sourceEventMap; later steps add actual_share_content_type, apk_source
     * and trace data, and subclasses pass it to their transformers.
     */
    protected val eventMap = mutableMapOf<String, Any>()
    protected val dispatcher = ShareEventContext(eventMap, listeners, businessShareContext)

    /**
     * Runs after the property initializers above, so eventMap and listeners already exist; a null
     * or empty listener list adds nothing.
     */
    init {
        eventMap.putAll(sourceEventMap)
        if (!listener.isNullOrEmpty()) {
            listeners.addAll(listener)
        }
    }

    val isSharePrivately
        get() = sharePrivately

    override fun execute() {
        ShareManager.notifyShareSuccess(dispatcher)
        if (ShareManager.isPlatformSupported(platform, context)) {
            // Null when the context does not resolve to an AppCompatActivity, which ends in the
            // fail path below, as a finishing activity does.
            val activity = ActivityUtils.getActivity(context) as? AppCompatActivity
            if (activity != null && !activity.isFinishing) {
                requestPermission(activity, ShareGrantCallback(activity))
            } else ShareManager.notifyShareFail(java.lang.Exception("context is not an valid activity"), dispatcher)
        } else {
            ShareManager.notifyShareFail(java.lang.Exception("not support platform:${platform.name}"), dispatcher)
        }
    }

    /**
     * When false, requestPermission calls onGranted straight away and no dialog is requested.
     */
    abstract val requiresStoragePermission: Boolean

    /**
     * Permission is requested only when the subclass needs storage and group 5 is not already
     * granted; otherwise the grant path runs at once.
     */
    private fun requestPermission(activity: Activity, callback: PermissionCallback) {
        // permission group 5: storage
        if (requiresStoragePermission && !AppPermissionHelper.isGranted(5)) {
            AppPermissionHelper.requestPermission(activity, PermissionForwardingCallback(callback), 5)
        } else {
            callback.onGranted()
        }
    }

    /**
     * Forwards both results unchanged to the wrapped callback.
     */
    private class PermissionForwardingCallback(private val callback: PermissionCallback) : PermissionCallback {
        override fun onGranted() {
            callback.onGranted()
        }

        override fun onDenied(permissions: MutableList<String>) {
            callback.onDenied(permissions)
        }
    }

    /**
     * Clear loading dialog after share fail, success or cancel
     */
    protected open fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Shows the loading dialog; releasing the back key while it shows cancels the share.
     */
    protected open fun showLoading() {
        // Each call replaces the reference with a new dialog; it is shown only when the context
        // resolves to an AppCompatActivity.
        loadingDialog = LoadingDialogFragment.create()
        (ActivityUtils.getActivity(context) as? AppCompatActivity)?.let { activity ->
            (loadingDialog as LoadingDialogFragment).show(activity.supportFragmentManager)
            // Reacting only to ACTION_UP gives one cancel per back press rather than one for key
            // down and one for key up. Returning false leaves the key unconsumed, so the dialog's
            // own back handling still runs.
            loadingDialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    ShareManager.notifyShareCancel(java.lang.Exception("user click back key when showing loading Dialog"), dispatcher)
                }
                false
            }
        }
    }

    /**
     * Subclass contract: return a builder, or null (which the grant path reports as a failure), or
     * throw.
     */
    @Throws(GifShareException::class)
    abstract suspend fun share(): ShareModelBuilder?

    private inner class ShareGrantCallback constructor(private val activity: AppCompatActivity) : PermissionCallback {
        override fun onGranted() {
            // The work runs on ThreadPool's dispatcher, combined with the activity's coroutine
            // context.
            CoroutineScope(ActivityCoroutineContext.of(activity) + ThreadPool.dispatcher())
                .launch {
                    // Reporting and the loading dialog come before share() so that the dialog
                    // covers the subclass's transform work.
                    reportShare()
                    showLoading()
                    try {
                        val shareModelBuilder = share()
                        // Order matters: directShare is set first, tryAppendApk may then overwrite
                        // it with injectEnabled, and the title is set last.
                        shareModelBuilder?.apply {
                            directShare = isSharePrivately
                            tryAppendApk(this)
                            setCauseBy(this)
                        }
                        val shareModel = shareModelBuilder?.buildShareModel(platform)
                        shareModel?.let {
                            // Records the type the built model actually carries, which can differ
                            // from the strategy's aim, e.g. TEXT when the gif strategy falls back
                            // to text.
                            eventMap["actual_share_content_type"] = it.shareContentType.name
                            ShareManager.share(it, context, dispatcher)
                        } ?: ShareManager.notifyShareFail(java.lang.Exception("permission deny"), dispatcher)
                    } catch (e: java.lang.Exception) {
                        // A ShareException with errorCode 2 is reported as a cancel; any other
                        // Exception is reported as a failure.
                        if (e is ShareException && e.errorCode == 2) {
                            ShareManager.notifyShareCancel(e, dispatcher)
                        } else {
                            ShareManager.notifyShareFail(e, dispatcher)
                        }
                    }
                }
        }

        // A denied permission ends the share as a failure; share() is never called.
        override fun onDenied(permissions: MutableList<String>) {
            ShareManager.notifyShareFail(java.lang.Exception("permission deny"), dispatcher)
        }
    }

    /**
     * add apk to WhatsApp shares that carry media.
     */
    private suspend fun tryAppendApk(shareModelBuilder: ShareModelBuilder) {
        // Only WhatsApp builders with at least one media uri qualify, so text-only builders are
        // left unchanged.
        if (platform != SharePlatform.WHATSAPP) return
        if (shareModelBuilder.mediaUris.isEmpty()) return

        shareInfo?.let {
            // If the apk transform returns null, the builder and eventMap stay unchanged. A null
            // title keeps the existing text.
            it.transformApkInject(context, eventMap)?.let { uriTransform ->
                shareModelBuilder.imageUri = uriTransform.uri
                uriTransform.title?.let { title -> shareModelBuilder.text = title }
                // Overrides the directShare value set from isSharePrivately just before this call.
                shareModelBuilder.directShare = it.injectEnabled
                eventMap["apk_source"] = it.apkInjectContent.apkSource
            }
        }
    }

    /**
     * Copies the buffer's text into the builder's title; a null buffer sets the title to null.
     */
    private fun setCauseBy(shareModelBuilder: ShareModelBuilder) {
        shareModelBuilder.title = shareTextBuffer?.text
    }

    /**
     * The trace is appended to eventMap before the event is built, so the reported map already
     * holds the channel info.
     */
    private fun reportShare() {
        // Trace
        ShareTraceAppender.appendTrace(eventMap, ShareChannelInfo(strategyName, "default"))

        // Report
        ShareEventReporter.report(
            BuzzEvents.ShareActionEvent(
                strategyName,
                causeBy, eventMap
            )
        )
    }
}
