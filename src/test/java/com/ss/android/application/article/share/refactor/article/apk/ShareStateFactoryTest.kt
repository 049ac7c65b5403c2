/*
 * Checks how ShareStateFactory builds a ShareState from BuzzSpModel's multi-share strategy and the
 * stored share times. A state is null for a disabled strategy. With strategy 3 the state turns apk
 * sharing on only when the other limits allow it, and then carries a share model built from the
 * event params. It also checks that resetShareRecordIfExpired clears the daily counters once a day
 * has passed and leaves them alone within the same day.
 */
package com.ss.android.application.article.share.refactor.article.apk

import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShareStateFactoryTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * These params show up in the apk share model: share_position becomes share_apk_position, and
     * group_id is copied as is.
     */
    private val helper = EventParamHelper().put("group_id", "123").put("share_position", "detail_bottom")

    private fun strategy(block: BuzzSpModel.MultiShareStrategy.() -> Unit) {
        // Replaces the whole strategy, so any field the block does not set keeps
        // MultiShareStrategy's default.
        BuzzSpModel.multiShareStrategy.value = BuzzSpModel.MultiShareStrategy().apply(block)
    }

    @Test
    fun disabledStrategyGivesNoShareState() {
        strategy { shareStrategy = -1 }
        assertNull(ShareStateFactory.create(context, "detail", helper))
    }

    @Test
    fun apkStrategyWithinLimitsEnablesApkShareWithItsInjectContent() {
        strategy {
            shareStrategy = 3
            minShareTimes = 1
            wPlanSkipVideoChooseDialog = true
            shareTextContent = "Get the app"
        }
        // A last apk share time of zero keeps the interval check from blocking the share.
        BuzzSpModel.buzzPreApkShareTime.value = 0L

        val state = ShareStateFactory.create(context, "detail", helper)!!

        assertTrue(state.apkEnabled)
        assertTrue(state.canShareApk())
        // With apk sharing on, the share url is the strategy's shareTextContent.
        assertEquals("Get the app", state.getShareUrl())
        val json = state.shareModel!!.toJson()
        assertEquals("detail_bottom", json.getString("share_apk_position"))
        // The source is "w_apk" for this strategy.
        assertEquals("w_apk", json.getString("apk_source"))
        assertEquals("123", json.getString("group_id"))
    }

    @Test
    fun apkShareIsOffForOtherStrategiesWifiOnlyOffWifiAndInsideTheInterval() {
        // Strategy 1 still yields a state, but with apk sharing off and no share model.
        strategy { shareStrategy = 1; minShareTimes = 1 }
        val other = ShareStateFactory.create(context, "detail", helper)!!
        assertFalse(other.apkEnabled)
        assertNull(other.shareModel)

        // With the Wi-Fi restriction set, apk sharing stays off in this test's environment.
        strategy { shareStrategy = 3; minShareTimes = 1; wifiRestrict = true }
        assertFalse(ShareStateFactory.create(context, "detail", helper)!!.apkEnabled)

        strategy { shareStrategy = 3; minShareTimes = 1; minApkShareInterval = 60_000L }
        // The last apk share happened now and the interval is 60 000 ms, so the next share falls
        // inside it.
        BuzzSpModel.buzzPreApkShareTime.value = System.currentTimeMillis()
        assertFalse(ShareStateFactory.create(context, "detail", helper)!!.apkEnabled)

        // minShareTimes 0 still yields a state, but apk sharing is off even with the interval
        // clear.
        strategy { shareStrategy = 3; minShareTimes = 0 }
        BuzzSpModel.buzzPreApkShareTime.value = 0L
        assertNotNull(ShareStateFactory.create(context, "detail", helper))
        assertFalse(ShareStateFactory.create(context, "detail", helper)!!.apkEnabled)
    }

    @Test
    fun dailyCountersAreResetOnlyOnceANewDayHasStarted() {
        // Exactly 24 hours before now, so the stored share times belong to an earlier day.
        val yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000
        BuzzSpModel.buzzPreShareTime.value = yesterday
        BuzzSpModel.buzzTodayShareTimes.value = 5
        BuzzSpModel.buzzPreApkShareTime.value = yesterday

        // Resets today's share count to 0 and the apk share time to 0, and moves the last share
        // time up to now.
        ShareStateFactory.resetShareRecordIfExpired()

        assertEquals(0, BuzzSpModel.buzzTodayShareTimes.value)
        assertEquals(0L, BuzzSpModel.buzzPreApkShareTime.value)
        assertTrue(BuzzSpModel.buzzPreShareTime.value > yesterday)

        BuzzSpModel.buzzTodayShareTimes.value = 2
        // The last share time now falls on today, so a second call leaves the count of 2
        // untouched.
        ShareStateFactory.resetShareRecordIfExpired()
        assertEquals(2, BuzzSpModel.buzzTodayShareTimes.value)
    }
}
