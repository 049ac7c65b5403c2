package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.application.article.share.core.ChannelTextShareInfo
import com.ss.android.application.social.impl.SignInHintDialog

/**
 * Both helper references are nullable, so callers must handle their absence.
 */
class TextShareContent(val formatShareText: String, val channelTextShareInfo: ChannelTextShareInfo?, val signInDialogHelper: SignInHintDialog?) : ShareContent()
