package com.ss.android.buzz.logging

import android.util.Log
import com.ss.android.agilelogger.ALog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The ugc logger writes to the app log by level; errors are also reported. */
@RunWith(RobolectricTestRunner::class)
class AlogLoggerTest {

    private fun logged(msg: String) =
        ShadowLog.getLogs().filter { it.msg == msg }.map { it.tag to it.type }

    @Test
    fun errorsAreReportedAndOtherLevelsOnlyLogged() {
        ALog.level = Log.VERBOSE
        val logger = AlogLogger()
        logger.log(Log.ERROR, "ugc", "upload failed")
        logger.log(Log.WARN, "ugc", "slow upload")
        logger.log(Log.ASSERT, "ugc", "odd level")

        assertEquals(listOf("ugc" to Log.ERROR, "ErrorReporter" to Log.ERROR), logged("upload failed"))
        assertEquals(listOf("ugc" to Log.WARN), logged("slow upload"))
        // A level it does not know is logged as debug.
        assertEquals(listOf("ugc" to Log.DEBUG), logged("odd level"))
    }
}
