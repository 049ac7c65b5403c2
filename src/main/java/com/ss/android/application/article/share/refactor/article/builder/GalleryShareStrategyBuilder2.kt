/*
 * Builds the share strategy for slide-type articles, shipping the gallery through the same video
 * download-and-share pipeline as videos. buildStrategy first rejects anything that is not a slide
 * article or has no images. It then bundles a download descriptor keyed by the article id with a
 * share request. The share info comes from a separately constructed GalleryShareStrategyBuilder
 * that receives the same arguments. Everything is handed to VideoShareStrategy under the fixed tag
 * "gallery_music".
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.core.VideoDownloadInfo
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
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.i18n.share.service.ShareCallback

class GalleryShareStrategyBuilder2(articleShareWrapper: ShareArticle, context: Context, shareAction: BuzzShareAction, private val pagePosition: PagePosition, eventParamHelper: EventParamHelper, eventMap: MutableMap<String, Any>, listeners: List<ShareCallback>?, directShare: Boolean, shareState: ShareState?, waterMarkAssetsInjector: ApkInjectAttachment?, shareChannel: ShareTextBuffer?) : ShareBuilder(articleShareWrapper, context, shareAction, eventParamHelper, eventMap, listeners, directShare, shareState, waterMarkAssetsInjector, shareChannel) {

    /**
     * Built from the same arguments as this builder, so its share info refers to the same article,
     * action and event map.
     */
    private val helper = GalleryShareStrategyBuilder(articleShareWrapper, context, shareAction, pagePosition, eventParamHelper, eventMap, listeners, directShare, shareState, waterMarkAssetsInjector, shareChannel)

    override suspend fun buildStrategy(): ShareStrategy {
        // Both checks throw ShareStrategyException instead of returning a strategy, so a caller
        // gets no strategy for a non-slide article or an empty or null image list.
        if (!articleShareWrapper.isSlide()) throw ShareStrategyException("article class not correct")
        if (buzzArticle.images.isNullOrEmpty()) throw ShareStrategyException("image list should not be empty")
        // The download is keyed by the article id rather than a video id, and the final flag is
        // true here, unlike the plain video builder, which passes false.
        val downloadInfo = VideoDownloadInfo(buzzArticle.id.toString(), logoName, context.getString(R.string.ugc_ve_update_progress), shareType.type, true)
        val videoShareContent = VideoShareContent(downloadInfo, buildShareRequest())
        // Share info is delegated to the helper rather than built here.
        val shareInfo = helper.getShareInfo()
        // buildShareRequest is called a second time: one result sits inside the video content and
        // this one is passed to the strategy separately.
        val shareRequest = buildShareRequest()
        return VideoShareStrategy(videoShareContent, shareInfo, shareRequest, directShare, eventMap, this@GalleryShareStrategyBuilder2, context, shareAction.toSharePlatform(),
                listeners, shareResultFactory, "gallery_music", shareChannel)
    }
}
