/*
 * Implements the share manager's ErrorHandler by forwarding each handled throwable to
 * ErrorReporter.
 */
package com.ss.android.application.article.share.refactor

import com.ss.android.framework.statistic.ErrorReporter
import com.ss.i18n.share.manager.ErrorHandler

object ShareErrorReporter : ErrorHandler {
    override fun handle(e: Throwable) {
        ErrorReporter.report(e)
    }
}
