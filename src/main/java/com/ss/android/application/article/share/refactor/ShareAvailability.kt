/*
 * Reads the enableRefactorShare flag from BuzzSpModel's current share test config.
 */
package com.ss.android.application.article.share.refactor

import com.ss.android.buzz.BuzzSpModel

object ShareAvailability {
    fun isEnabled() =
        BuzzSpModel.shareTestConfig.value.enableRefactorShare
}
