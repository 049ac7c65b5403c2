package com.ss.android.application.article.share.refactor

import com.ss.i18n.share.event.ShareError
import com.ss.i18n.share.event.ShareSdkException
import com.ss.i18n.share.manager.DelegatingErrorHandler
import com.ss.i18n.share.manager.ThrowingErrorHandler
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareErrorReporterTest {

    @After
    fun restoreAppsReporter() {
        DelegatingErrorHandler.setDelegate(ShareErrorReporter)
    }

    @Test
    fun afterTheAppsStartShareSdkErrorsAreOnlyReportedWhileTheDefaultHandlerThrows() {
        val error = ShareSdkException(ShareError.EMPTY_SHARE_CONTEXT)
        DelegatingErrorHandler.handle(error)

        DelegatingErrorHandler.setDelegate(ThrowingErrorHandler)
        assertThrows(IllegalStateException::class.java) { DelegatingErrorHandler.handle(error) }
    }
}
