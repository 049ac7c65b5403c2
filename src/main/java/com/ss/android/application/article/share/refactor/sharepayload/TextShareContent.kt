package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.application.social.impl.SocialShareInfo

/**
 * Both helper references are nullable, so callers must handle their absence. The text may hold
 * {shortUrl} (the page's link, from [provider]) and {oneLink} (the app link, from [config]).
 */
class TextShareContent(
    content: String,
    shareContent: com.ss.android.application.article.share.core.ShareContent?,
    signInHintDialog: SocialShareInfo?
) : ShareContent() {
    val formatText: String? = content
    val provider = shareContent
    val config = signInHintDialog
}
