/*
 * Article share builder that passes all its inputs to GalleryShareStrategyBuilder and overrides
 * only how the strategy is chosen. A canvas article with at least one image gets a single-image
 * strategy built from its first image; any other article throws ShareStrategyException.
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

class ArticleShareBuilder(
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
    shareChannel: ShareTextBuffer?
) : GalleryShareStrategyBuilder(
    articleShareWrapper,
    context,
    shareAction,
    pagePosition,
    eventParamHelper,
    eventMap,
    listeners,
    directShare,
    shareState,
    shareResultFactory,
    shareChannel
) {

    /**
     * A canvas article whose image list is null or empty falls through to the throw, the same as a
     * non-canvas article. Callers therefore get ShareStrategyException in both cases.
     */
    override suspend fun getShareStrategy(): ShareStrategy {
        if (articleShareWrapper.isCanvas()) {
            buzzArticle.images?.takeIf { it.isNotEmpty() }?.let {
                return buildSingleImageStrategy(it[0])
            }
        }
        throw ShareStrategyException("article class not correct")
    }

}
