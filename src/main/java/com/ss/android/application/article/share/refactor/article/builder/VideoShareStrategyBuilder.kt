/*
 * Picks a share strategy for video articles, either sharing the video file itself or falling back
 * to a link share chosen by the user. buildStrategy wraps a callback flow in suspendCoroutine.
 * Depending on whether the article allows video sharing and on ShareState, it resumes at once with
 * a tagged strategy. Otherwise it opens a choose dialog whose listener resumes the continuation
 * later. The eventMap entry "video_choose_dialog_show" records whether that dialog was shown.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.base.SharePrefModel
import com.ss.android.application.article.share.core.VideoDownloadInfo
import com.ss.android.application.article.share.videochoose.VideoChooseDialogBuilder
import com.ss.android.application.article.share.videochoose.VideoChooseListener
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.toSharePlatform
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.VideoShareContent
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.application.article.share.refactor.strategy.VideoShareStrategy
import com.ss.android.article.master.R
import com.ss.android.buzz.BzVideo
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.i18n.share.service.ShareCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Open so subclasses can reuse the video-choosing flow; pagePosition is stored but not read in
 * this class.
 */
open class VideoShareStrategyBuilder(articleShareWrapper: ShareArticle,
                                context: Context,
                                shareAction: BuzzShareAction,
                                private val pagePosition: PagePosition,
                                eventParamHelper: EventParamHelper,
                                eventMap: MutableMap<String, Any>,
                                listeners: List<ShareCallback>?,
                                directShare: Boolean,
                                shareState: ShareState?,
                                waterMarkAssetsInjector: ApkInjectAttachment?,
                                shareChannel: ShareTextBuffer?)
    : ShareBuilder(articleShareWrapper, context, shareAction, eventParamHelper, eventMap, listeners, directShare, shareState, waterMarkAssetsInjector, shareChannel) {

    override suspend fun buildStrategy(): ShareStrategy = getVideoShareStrategy()

    /**
     * The precondition throws happen synchronously inside the suspendCoroutine block, so they
     * reach the caller as exceptions instead of resuming the continuation.
     */
    private suspend fun getVideoShareStrategy() = suspendCoroutine<ShareStrategy> {
        if (!articleShareWrapper.isVideo()) throw ShareStrategyException("article class not correct")
        val video = buzzArticle.video
                ?: throw ShareStrategyException("video should not be null")

        // Defaults to 0 on every build; tryShowVideoChooseDialog overwrites it with 1 only when
        // the dialog is actually shown.
        eventMap["video_choose_dialog_show"] = 0

        if (buzzArticle.canShareVideo) {
            // Branch order matters: if canShareApk() is true the tag is "w_plan" even when
            // shareEnabled is also true. When neither holds, the dialog is tried. If the dialog is
            // shown, no branch matches and the listener resumes later. If it is blocked, the
            // strategy falls back to "default".
            when {
                shareState?.canShareApk() == true -> it.resume(createVideoStrategy(video, "w_plan"))
                shareState?.shareEnabled == true -> it.resume(createVideoStrategy(video, "w_plan_setting"))
                !tryShowVideoChooseDialog(it, video) -> it.resume(createVideoStrategy(video, "default"))
            }
        } else {
            // Articles that cannot share video get the base builder's non-video strategy, tagged
            // for analytics.
            it.resume(createStrategy("unable_video_share_and_download"))
        }
    }

    /**
     * The strategy string is passed through as the tag that distinguishes how the decision was
     * reached.
     */
    private fun createVideoStrategy(video: BzVideo, strategy: String): ShareStrategy {
        val videoShareContent = VideoShareContent(
                VideoDownloadInfo(video.videoId,
                        logoName,
                        context.getString(R.string.share_downloading_video_dialog),
                        shareType.type,
                        false),
                buildShareRequest())

        // Share info and the separate share request are null here, unlike the gallery builder; the
        // request only lives inside videoShareContent.
        return VideoShareStrategy(videoShareContent,
                null,
                null,
                directShare,
                eventMap,
                this@VideoShareStrategyBuilder,
                context,
                shareAction.toSharePlatform(),
                listeners,
                shareResultFactory,
                strategy)
    }

    // returns true if the choose dialog is shown and will resume the continuation itself
    private fun tryShowVideoChooseDialog(continuation: Continuation<ShareStrategy>, video: BzVideo): Boolean {
        // video choose dialog is not allowed if whatsapp setting is enabled
        if (SharePrefModel.getInstance().whatsappVideoChooseEnabled.value == true) return false

        // Set before the dialog is launched, so the flag is already 1 when the listener builds its
        // strategy.
        eventMap["video_choose_dialog_show"] = 1
        val chooseListener = object : VideoChooseListener {

            // Guards against a second resume: if the dialog reports cancellation after a link or
            // file choice, resuming the continuation again would throw IllegalStateException.
            private var handled = false

            override fun onLinkChosen() {
                handled = true
                continuation.resume(createStrategy("choose_video_link"))
            }

            override fun onFileChosen(fromDialog: Boolean) {
                handled = true
                continuation.resume(createVideoStrategy(video, "choose_video_file"))
            }

            override fun onCancelled() {
                if (!handled) continuation.resume(createCancelStrategy(Exception("video choose dialog cancel")))
            }
        }

        // Showing the dialog needs the main thread, so it is launched in a scope combining the
        // activity's coroutine context with Dispatchers.Main.
        CoroutineScope(ActivityCoroutineContext.get(context) + Dispatchers.Main).launch {
            VideoChooseDialogBuilder()
                    .setTheme(R.style.share_video_choose_dialog_theme)
                    .setContext(context)
                    .setListener(chooseListener)
                    .build()
                    .show()
        }
        // Returns true as soon as the launch is queued, before the dialog is visible, so the
        // caller leaves the continuation for the listener to resume.
        return true
    }
}
