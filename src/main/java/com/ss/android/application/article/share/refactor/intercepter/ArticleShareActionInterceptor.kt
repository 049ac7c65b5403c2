/*
 * Takes over WhatsApp-family share requests for articles and hands them to the article share
 * strategy. shouldIntercept builds the ShareArticle wrapper as a side effect, and intercept reads
 * that wrapper, so intercept must run only after shouldIntercept has returned true on the same
 * instance.
 */
package com.ss.android.application.article.share.refactor.intercepter

import android.content.Context
import com.ss.android.application.article.share.base.ShareActionItem
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.article.BuzzArticleShareContext
import com.ss.android.application.article.share.refactor.article.ShareArticle
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext
import com.ss.android.application.article.share.refactor.sharepayload.ShareTextBuffer

/**
 * This interceptor is responsible for handling WhatsApp article share requests.
 */
class ArticleShareActionInterceptor(shareRequest: ShareContext) : ShareActionInterceptor(shareRequest) {
    /**
     * Position 31 resolves to WHATSAPP_APK in the base class, but that action is not in this list,
     * so this interceptor never takes such requests.
     */
    private val supportedActions = listOf(
        BuzzShareAction.WHATSAPP,
        BuzzShareAction.WHATSAPP_STATUS,
        BuzzShareAction.WHATSAPP_CONTACT,
    )

    private lateinit var articleShareWrapper: ShareArticle

    override fun shouldIntercept(): Boolean {
        val article = shareRequest.article?.buzzArticle ?: return false
        articleShareWrapper = ShareArticle(article)
        return articleShareWrapper.isEmpty() && action in supportedActions
    }

    override suspend fun intercept(context: Context) {
        // action cannot be null here after shouldIntercept has returned true, because null is not
        // in supportedActions.
        val shareStrategy = BuzzArticleShareContext(
            context = context,
            articleWrapper = articleShareWrapper,
            shareRequest = shareRequest,
            shareAction = action!!,
            shareService = null,
            shareConfig = createPayload()
        ).getShareStrategy()
        shareStrategy.execute()
    }

    /**
     * The request's preset text is passed on only when detailAction is a ShareActionItem.
     * Otherwise the strategy gets null, and the text itself may also be null.
     */
    private fun createPayload(): ShareTextBuffer? {
        (shareRequest.detailAction as? ShareActionItem)?.let {
            return ShareTextBuffer().apply {
                text = it.detailAction?.text
            }
        }
        return null
    }
}
