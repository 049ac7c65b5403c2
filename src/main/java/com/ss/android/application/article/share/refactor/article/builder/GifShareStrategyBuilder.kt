/*
 * Builds the share strategy for one image. A GIF image is shared through a GifShareStrategy that
 * carries its GIF URL and the inherited share request. Any other image is handed to a nested plain
 * gallery builder, which chooses a strategy for the whole article. That builder gets the same
 * inputs except shareChannel, which defaults to null there.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.toSharePlatform
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.article.apk.ShareState
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.GifShareContent
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer
import com.ss.android.application.article.share.refactor.strategy.GifShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategy
import com.ss.android.buzz.BzImage
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.i18n.share.service.ShareCallback

class GifShareStrategyBuilder(
    articleShareWrapper: ShareArticle,
    context: Context,
    shareAction: BuzzShareAction,
    private val pagePosition: PagePosition,
    eventParamHelper: EventParamHelper,
    eventMap: MutableMap<String, Any>,
    listeners: List<ShareCallback>? = null,
    directShare: Boolean,
    shareState: ShareState?,
    shareResultFactory: ApkInjectAttachment?,
    shareChannel: ShareTextBuffer? = null) : ShareBuilder(articleShareWrapper, context, shareAction, eventParamHelper, eventMap, listeners,
    directShare, shareState, shareResultFactory, shareChannel) {

    private val galleryBuilder = GalleryShareStrategyBuilder(articleShareWrapper, context, shareAction, pagePosition,
        eventParamHelper, eventMap, listeners, directShare, shareState, shareResultFactory)

    suspend fun getGifShareStrategy(image: BzImage): ShareStrategy {
        // The non-GIF fallback ignores the image argument. For example, from the image viewer in a
        // multi-image gallery, the gallery builder shares the image at picIndex. It throws unless
        // the article passes isGallery().
        return if (image.isGif) {
            val request = GifShareContent(image.gifUrl, buildShareRequest())
            GifShareStrategy(request, null, directShare, eventMap, this,
                context, shareAction.toSharePlatform(), listeners, shareResultFactory, shareChannel)
        } else {
            galleryBuilder.getShareStrategy()
        }
    }
}
