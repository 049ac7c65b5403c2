/*
 * Maps an integer share value to a ShareItem carrying a name, id, hasTriedClick flag and extra
 * text. Every field starts from a default (name system, id 34, hasTriedClick true, empty extra),
 * and each when branch overrides only what differs, so anything a branch leaves unset keeps its
 * default. Unknown values are reported and yield null.
 */
package com.ss.android.application.article.share.item

import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.utils.ExceptionReporter

class ShareItemFactory {
    companion object FactoryCompanion {

        fun create(
            value: Int
        ): ShareItem? {
            var name = "system"
            var id = 34
            var hasTriedClick = true
            var extra = ""
            when (value) {
                0 -> {
                    name = "facebook"
                    id = 16
                }

                1 -> {
                    name = "twitter"
                    id = 17
                }

                2 -> {
                    name = "fb_messenger"
                    id = 25
                }

                3 -> {
                    name = "whatsapp"
                    hasTriedClick = false
                    id = 26
                }

                // Values 3, 30 and 31 all map to id 26 with hasTriedClick false; only the name
                // differs.
                30 -> {
                    name = "whatsapp_status"
                    hasTriedClick = false
                    id = 26
                }

                31 -> {
                    name = "whatsappapk"
                    hasTriedClick = false
                    id = 26
                }

                // Value 7 keeps the default name system but uses id 13.
                7 -> {
                    hasTriedClick = false
                    id = 13
                }

                // WhatsApp 联系人
                34 -> {
                    name = "whatsapp_contact"
                    id = 41
                }

                // Value 8 keeps name system, uses id 33 and takes extra from the text of action
                // 8's share info, falling back to empty when the info or its text is null.
                8 -> {
                    extra = ShareProvider.getInstance().getAction(8).getShareInfo()?.getText() ?: ""
                    id = 33
                }

                // Value 24 sets only the name, so it keeps the default id 34.
                24 -> {
                    name = "kakaotalk"
                }

                25 -> {
                    name = "kakaostory"
                    id = 35
                }

                4 -> {
                    name = "line"
                    id = 28
                }

                5 -> {
                    name = "message"
                    id = 30
                }

                6 -> {
                    name = "email"
                    id = 32
                }

                27 -> {
                    name = "facebookstory"
                    id = 37
                }

                26 -> {
                    name = "band"
                    id = 36
                }
                29 -> {
                    name = "xender"
                    id = 38
                }
                else -> {
                    ExceptionReporter.report(RuntimeException("unknown share DetailActionItemFactory: $value"))
                    return null
                }
            }
            return ShareItem(name, id, hasTriedClick, extra)
        }
    }

}
