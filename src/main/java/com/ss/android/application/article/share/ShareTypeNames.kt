package com.ss.android.application.article.share

import com.ss.android.application.article.share.item.ShareItemFactory

/**
 * The name of a share channel by its action value, as the share's records and events name it
 * (ShareItemFactory's names: 3 "whatsapp", 30 "whatsapp_status", 31 "whatsappapk", 29 "xender").
 */
object ShareTypeNames {
    @JvmStatic
    fun getName(type: Int): String = ShareItemFactory.create(type)?.getTypeName() ?: "unknown"
}
