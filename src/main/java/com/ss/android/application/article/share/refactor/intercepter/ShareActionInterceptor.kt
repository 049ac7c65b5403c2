/*
 * Base for interceptors that may take over a share request; each subclass decides through
 * shouldIntercept and does its work in the suspending intercept.
 */
package com.ss.android.application.article.share.refactor.intercepter

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext

abstract class ShareActionInterceptor(shareRequest: ShareContext) {
    protected val shareRequest: ShareContext = shareRequest
    /**
     * Resolved once, at construction, so later changes to the request's position are not seen; any
     * position not listed below gives null.
     */
    protected val action: BuzzShareAction? = resolveAction(shareRequest.position)

    abstract fun shouldIntercept(): Boolean

    abstract suspend fun intercept(context: Context)

    // Maps the share position of the request to its WhatsApp action, if any
    private fun resolveAction(position: Int): BuzzShareAction? {
        return when (position) {
            3 -> BuzzShareAction.WHATSAPP
            34 -> BuzzShareAction.WHATSAPP_CONTACT
            30 -> BuzzShareAction.WHATSAPP_STATUS
            31 -> BuzzShareAction.WHATSAPP_APK
            else -> null
        }
    }

}
