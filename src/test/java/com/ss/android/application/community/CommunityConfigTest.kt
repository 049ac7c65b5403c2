/*
 * Checks that CommunityConfig.applySettings gates some flags on the community-version setting.
 * With that setting off, the topic tab follows its own setting, but photo UGC and forced sign-in
 * stay off even though they are set, and the notification tab stays off. After the version and
 * notification settings are turned on and the same settings applied again, the version flag and
 * all three gated flags are true.
 */
package com.ss.android.application.community

import com.ss.android.application.app.core.AppSettings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityConfigTest {
    @Test
    fun photoUgcAndForcedSignInNeedTheCommunityVersion() {
        // The static config must start outside the community version; the second applySettings
        // changes it, so the state carries over within this test.
        assertFalse(CommunityConfig.IS_COMMUNITY_VERSION)
        val settings = AppSettings().apply {
            mEnablePhotoUgcInCommunity = true
            mIsForceSignInWhenAction = true
            mShowTopicTabInCommunity = true
            mShowUgcTaskCategories = listOf("7")
        }
        CommunityConfig.applySettings(settings)
        assertTrue(CommunityConfig.isShowTopicTab)
        assertFalse(CommunityConfig.isPhotoUgcEnabled)
        assertFalse(CommunityConfig.isForceSignInWhenAction)
        assertFalse(CommunityConfig.isShowNotificationTab)

        settings.mIsCommunityVersion = true
        settings.showNotificationTab = true
        // The same settings object is reused, so the earlier flags are still set and only the
        // version and notification settings differ from the first call.
        CommunityConfig.applySettings(settings)
        assertTrue(CommunityConfig.IS_COMMUNITY_VERSION)
        assertTrue(CommunityConfig.isPhotoUgcEnabled)
        assertTrue(CommunityConfig.isForceSignInWhenAction)
        assertTrue(CommunityConfig.isShowNotificationTab)
    }
}
