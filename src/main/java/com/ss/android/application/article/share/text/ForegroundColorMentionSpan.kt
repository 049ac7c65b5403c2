/*
 * A foreground-colour span that also carries mention data: user and forum ids, a link, the source
 * text, a URL preview and a rich-span type.
 */
package com.ss.android.application.article.share.text

import android.text.style.ForegroundColorSpan
import com.ss.android.application.article.article.UrlPreviewModel

class ForegroundColorMentionSpan(color: Int) : ForegroundColorSpan(color) {
    var mentionUserId: Long? = 0L
    var forumId: Long? = 0L
    var link: String? = null
    var srcContent: CharSequence? = null
    var urlPreview: UrlPreviewModel? = null
    var richSpanType: Int = 0
}
