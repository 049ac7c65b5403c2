/*
 * Parses AppSettings from JSON with the app's default Gson and passes them to
 * HeloLiveManager.updateCheckPeriod. It reads the outcome from
 * HeloLiveModel.checkAnchorInfoPeriod. A second test checks getLiveStatus after AppInit.
 */
package com.ss.android.buzz.live

import com.ss.android.application.app.core.AppSettings
import com.ss.android.buzz.live.model.HeloLiveModel
import com.ss.android.framework.AppInit
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeloLiveManagerTest {

    @Before
    fun setUp() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
    }

    private fun settings(json: String) = GsonProvider.getDefaultGson().fromJson(json, AppSettings::class.java)

    @Test
    fun theServerSetsHowLongAnAnchorCheckIsReused() {
        HeloLiveManager.updateCheckPeriod(settings("""{"live_settings":{"anchor_info_check_period":5000}}"""))
        // The period keeps the number as given: 5000 in the JSON reads back as 5000L.
        assertEquals(5000L, HeloLiveModel.checkAnchorInfoPeriod.value)

        // Without settings for live the period stays; live settings without a period restore 2 min.
        HeloLiveManager.updateCheckPeriod(settings("{}"))
        assertEquals(5000L, HeloLiveModel.checkAnchorInfoPeriod.value)
        HeloLiveManager.updateCheckPeriod(settings("""{"live_settings":{}}"""))
        // 120000 is the two minutes in milliseconds that the comment above names.
        assertEquals(120000L, HeloLiveModel.checkAnchorInfoPeriod.value)
    }

    @Test
    fun theStatusComesFromTheRegisteredLiveEntry() {
        // getLiveStatus is read right after AppInit, with no live state set by this test, and
        // gives 0.
        assertEquals(0, HeloLiveManager.getLiveStatus())
    }
}
