/*
 * Hands out a WhatsAppStatusGuide as share handler only while the WhatsApp status optimize option
 * says to optimize, and returns null otherwise.
 */
package com.ss.android.application.social.whatsapp

import android.content.Context
import com.ss.android.application.article.share.ShareHandler
import com.ss.android.application.article.share.ShareProvider2
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.share.IShareSummary

internal class WhatsAppShareProvider : ShareProvider2 {
    override fun createShareHandler(context: Context, summary: IShareSummary): ShareHandler? {
        return if (BuzzSpModel.whatsappStatusOptimizeOption.value.shouldOptimize) {
            WhatsAppStatusGuide(context, summary)
        } else {
            null
        }
    }
}
