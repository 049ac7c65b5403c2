/*
 * Chooses a share strategy for gallery articles whose images may be GIFs. It reuses its parent's
 * single-image and multi-image builders and sends GIF images to a nested GifShareStrategyBuilder.
 * The parent's buildStrategy calls the open getShareStrategy, so the override here is what runs
 * for this class. From the image viewer only the current image is shared. Otherwise a one-image
 * gallery shares that image as a GIF or a static picture, and larger galleries take the parent's
 * multi-image path.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.i18n.share.service.ShareCallback

class GalleryGifShareStrategyBuilder(
    articleShareWrapper: ShareArticle,
    context: Context,
    shareAction: BuzzShareAction,
    override val pagePosition: PagePosition,
    eventParamHelper: EventParamHelper,
    eventMap: MutableMap<String, Any>,
    listeners: List<ShareCallback>?,
    directShare: Boolean,
    shareState: ShareState?,
    shareResultFactory: ApkInjectAttachment?,
    shareChannel: ShareTextBuffer?) : GalleryShareStrategyBuilder(articleShareWrapper, context, shareAction, pagePosition,
    eventParamHelper, eventMap, listeners, directShare, shareState, shareResultFactory, shareChannel) {

    /**
     * Built eagerly from the same inputs except shareChannel, which takes the GIF builder's
     * default of null. That builder's own nested builder is a plain gallery builder, so
     * construction does not recurse.
     */
    private val gifBuilder = GifShareStrategyBuilder(articleShareWrapper, context, shareAction, pagePosition,
        eventParamHelper, eventMap, listeners, directShare, shareState, shareResultFactory)

    override suspend fun getShareStrategy(): ShareStrategy {
        // Articles that are not gallery GIFs are rejected before any image is read.
        if (!articleShareWrapper.isGalleryGif()) {
            throw ShareStrategyException("article class not correct:${buzzArticle.articleClass}")
        }
        val imageList = buzzArticle.images
        if (imageList.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }
        // The current image comes from picIndex, and it may not be a GIF. In that case gifBuilder
        // falls back to the plain gallery strategy.
        return if (isFromImageViewer()) {
            // 如果图集是从大图进入则分享大图当前图片的gif
            gifBuilder.getGifShareStrategy(getCurrentImage())
        } else {
            getGalleryOrGalleryGifShareWholeStrategy()
        }
    }

    private suspend fun getGalleryOrGalleryGifShareWholeStrategy(): ShareStrategy {
        val imageList = buzzArticle.images
        if (imageList.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }
        // One image goes to the GIF builder if it is a GIF, or else becomes a URL text card. Two
        // or more images go to buildMultiImageStrategy, which itself rejects a size of 1 or less.
        return when (imageList.size) {
            1 -> {
                val bzImage = imageList[0]
                if (!bzImage.isGif) {
                    buildSingleImageStrategy(bzImage)
                } else {
                    gifBuilder.getGifShareStrategy(bzImage)
                }
            }
            else -> {
                // 多图分享
                buildMultiImageStrategy()
            }
        }
    }
}
