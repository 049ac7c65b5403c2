package com.ss.android.framework.statistic

import com.ss.android.uilib.base.IExceptionReporter

/**
 * The app's exception reporter for the registry: hands each exception to ErrorReporter.
 */
class ExceptionReporterImpl : IExceptionReporter {
    override fun report(e: Throwable) {
        ErrorReporter.report(e)
    }
}
