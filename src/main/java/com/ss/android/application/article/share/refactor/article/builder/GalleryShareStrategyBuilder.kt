/*
 * Builds share strategies and watermark share content for gallery articles from the inherited
 * buzzArticle's images and text. A single image becomes a TextCard that carries the image URL.
 * Several images become an ImageCard of every image source when a remote setting or shareState
 * allows loading images, and otherwise fall back to the inherited createStrategy. Each card is
 * wrapped together with buildShareRequest into WatermarkShareContent and given to an
 * ImageShareStrategy. When detailType marks the image viewer, only the image at picIndex is
 * shared.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareStrategyException
import com.ss.android.application.article.share.refactor.toSharePlatform
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.sharepayload.WatermarkShareContent
import com.ss.android.application.article.share.refactor.strategy.ImageShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.sharecard.ShareHeader
import com.ss.android.buzz.sharecard.TextContent
import com.ss.android.buzz.sharecard.model.ImageCard
import com.ss.android.buzz.sharecard.model.ShareImageFile
import com.ss.android.buzz.sharecard.model.TextCard
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.i18n.share.service.ShareCallback
import com.ss.android.article.master.R

open class GalleryShareStrategyBuilder(
    articleShareWrapper: ShareArticle,
    context: Context,
    shareAction: BuzzShareAction,
    open val pagePosition: PagePosition,
    eventParamHelper: EventParamHelper,
    eventMap: MutableMap<String, Any>,
    listeners: List<ShareCallback>? = null,
    directShare: Boolean,
    shareState: ShareState?,
    shareResultFactory: ApkInjectAttachment?,
    shareChannel: ShareTextBuffer? = null) :
    ShareBuilder(articleShareWrapper, context, shareAction, eventParamHelper, eventMap, listeners, directShare, shareState,
        shareResultFactory, shareChannel) {


    protected fun buildMultiImageStrategy(): ShareStrategy {
        val imageList = buzzArticle.images
        if (imageList.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }

        // One-image galleries must be routed to buildSingleImageStrategy, because this path
        // accepts only two or more images.
        if (imageList.size <= 1) {
            throw ShareStrategyException("image size should large than 1")
        }

        return when {
            // The image-viewer check comes first, so the viewer shares its current image even when
            // image loading is enabled.
            isFromImageViewer() -> buildSingleImageStrategy(getCurrentImage())
            shouldLoadImageBitmaps() -> {
                // Every image must have an imageSource, and a null one throws here.
                val sources = imageList.map { it.imageSource!! }
                val shareRequest = buildImageShareRequest(sources)
                buildShareStrategy(shareRequest)
            }
            else -> createStrategy()
        }
    }

    /**
     * Returns the content a strategy would share, without building the strategy. It gives null for
     * no images and a URL text card for one image. For several images it gives an ImageCard only
     * when shareWithImage is on, and null otherwise. Unlike shouldLoadImageBitmaps, this check
     * ignores shareState.
     */
    fun getShareInfo(): WatermarkShareContent? {
        val imageList = buzzArticle.images
        if (imageList.isNullOrEmpty()) {
            return null
        }
        return if (imageList.size == 1) {
            buildSingleImageShareInfo(imageList[0])
        } else {
            val shouldLoadImage = BuzzSpModel.multiImageShareStrategy.value.shareWithImage
            if (shouldLoadImage) {
                return if (isFromImageViewer()) {
                    buildSingleImageShareInfo(getCurrentImage())
                } else {
                    val sources = imageList.map { it.imageSource!! }
                    val shareRequest = buildImageShareRequest(sources)
                    wrapShareInfo(shareRequest)
                }
            } else {
                null
            }
        }
    }

    private fun shouldLoadImageBitmaps(): Boolean {
        // A null shareState counts as false, so in that case only the remote setting decides.
        return BuzzSpModel.multiImageShareStrategy.value.shareWithImage || (shareState?.canShareImage() ?: false)
    }

    private fun buildShareStrategy(imageFile: ShareImageFile): ShareStrategy {
        val info = wrapShareInfo(imageFile)
        // This builder itself is passed to the strategy, along with the platform mapped from
        // shareAction.
        return ImageShareStrategy(info, null, directShare, eventMap, this, context, shareAction.toSharePlatform(), listeners,
            shareResultFactory, shareChannel)
    }

    private fun buildImageShareRequest(sourceList: List<ImageSource>): ImageCard {
        // The cover watermark is toggled by the same remote setting object that chooses the
        // multi-image path.
        return ImageCard(
            buildPlatformInfo(),
            buildTextContent(),
            imageList = sourceList,
            userAvatarUrl = SpipeData.getInstance().avatarUrl,
            enableCoverShare = BuzzSpModel.multiImageShareStrategy.value.enableCoverWaterMark)
    }

    private fun buildPlatformInfo(): ShareHeader {
        val user = buzzArticle.author

        // Author fields stay null when the article has no author, while the app icon and name
        // always come from resources.
        return ShareHeader(
            userIconUrl = user?.avatar?.url,
            authorName = user?.name,
            appIconRes = R.drawable.icon,
            appName = context.getString(R.string.app_name),
            userAuthorInfo = user?.authorInfo)
    }


    protected fun buildSingleImageStrategy(bzImage: BzImage): ShareStrategy {
        val shareRequest = buildUrlShareRequest(bzImage.url)
        return buildShareStrategy(shareRequest)
    }

    /**
     * Used for single-image shares, where the picture travels as a URL rather than as a list of
     * image sources.
     */
    private fun buildUrlShareRequest(imageUrl: String?): TextCard {
        return TextCard(
            buildPlatformInfo(),
            buildTextContent(),
            SpipeData.getInstance().avatarUrl,
            articleShareWrapper.isCanvas(),
            0,
            picUrl = imageUrl)
    }

    private fun buildSingleImageShareInfo(image: BzImage): WatermarkShareContent {
        val info = buildUrlShareRequest(image.url)
        return wrapShareInfo(info)
    }

    private fun wrapShareInfo(imageFile: ShareImageFile): WatermarkShareContent {
        return WatermarkShareContent(imageFile, buildShareRequest())
    }

    /**
     * Looks up picIndex in galleryItems. With 3 items, index 2 returns the third item's image,
     * while 3, -1 or a null index throws ShareStrategyException. A null galleryItems list or item
     * image throws a null-pointer exception instead.
     */
    fun getCurrentImage(): BzImage {
        picIndex?.let {
            val count = buzzArticle.galleryItems!!.count()
            if (it >= 0 && count > it) {
                return buzzArticle.galleryItems!![it].image!!
            }
        }
        throw ShareStrategyException("index is not valid")
    }

    private fun buildTextContent(): TextContent {
        val (text, richSpans) = buzzArticle.textWithSpan
        return TextContent(text, richSpans)
    }


    /**
     * Dispatches to the open getShareStrategy, so a subclass such as the gallery GIF builder
     * supplies its own selection.
     */
    override suspend fun buildStrategy(): ShareStrategy = getShareStrategy()

    open suspend fun getShareStrategy(): ShareStrategy {
        // These checks throw a plain Exception rather than ShareStrategyException.
        if (!articleShareWrapper.isGallery()) {
            throw Exception("article class not correct")
        }
        val imageList = buzzArticle.images
        if (imageList.isNullOrEmpty()) {
            throw Exception("url list should not be empty")
        }
        return if (imageList.size == 1) {
            buildSingleImageStrategy(imageList[0])
        } else {
            // 多图分享
            buildMultiImageStrategy()
        }
    }

    protected fun isFromImageViewer(): Boolean {
        // Only an exact match with the image-viewer detail type counts.
        return detailType == "img_viewer"
    }


}
