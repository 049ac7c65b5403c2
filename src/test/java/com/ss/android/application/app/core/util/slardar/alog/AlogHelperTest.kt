package com.ss.android.application.app.core.util.slardar.alog

import android.util.Log
import com.ss.android.agilelogger.ALog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlogHelperTest {
    /**
     * ALog.level is process-wide, so the level this test changes is put back to VERBOSE for later
     * tests.
     */
    @After
    fun tearDown() {
        ALog.level = Log.VERBOSE
    }

    @Test
    fun aConfigSetsTheLevelLiveAndStoredOnlyWithin2To6() {
        AlogHelper.applyJsonConfig(JSONObject("""{"level":3,"use_public_path":1}"""))
        assertEquals(3, ALog.level)
        assertEquals(3, AlogPrefs.getLevel())
        assertTrue(AlogPrefs.isPublicPathEnabled())

        AlogHelper.applyJsonConfig(JSONObject("""{"level":9,"use_public_path":7}"""))
        assertEquals(3, AlogPrefs.getLevel())
        assertFalse(AlogPrefs.isPublicPathEnabled())

        // reset wins over the level given beside it
        AlogHelper.applyJsonConfig(JSONObject("""{"level":4,"reset_level":true}"""))
        assertEquals(5, ALog.level)
        assertEquals(5, AlogPrefs.getLevel())
        assertTrue(AlogHelper.isLevelAllowed())

        // setLogLevel changes only the live level; the stored value stays at the 5 that the reset
        // wrote.
        AlogHelper.setLogLevel(6)
        assertEquals(6, ALog.level)
        assertEquals(5, AlogPrefs.getLevel())
    }
}
