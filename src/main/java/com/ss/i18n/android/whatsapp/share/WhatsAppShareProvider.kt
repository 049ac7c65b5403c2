/*
 * Exposes the WhatsApp channel: it reports availability only for the WHATSAPP and WHATSAPP_CONTACT
 * platforms, and only when ShareAppChecker.isAvailable agrees for the context, and getHandler
 * returns a new WhatsAppShareHandler on each call.
 */
package com.ss.i18n.android.whatsapp.share

import android.content.Context
import com.ss.i18n.android.whatsapp.model.WhatsAppShareModel
import com.ss.i18n.share.handler.BaseShareHandler
import com.ss.i18n.share.handler.ShareChannel
import com.ss.i18n.share.service.SharePlatform
import com.ss.i18n.share.util.ShareAppChecker

class WhatsAppShareProvider : ShareChannel<WhatsAppShareModel> {

    override fun isAvailable(platform: SharePlatform, context: Context): Boolean {
        return platform in listOf(
            SharePlatform.WHATSAPP,
            SharePlatform.WHATSAPP_CONTACT
        ) && ShareAppChecker.isAvailable(context)
    }

    override fun getHandler(): BaseShareHandler<WhatsAppShareModel> = WhatsAppShareHandler()
}
