package com.ss.android.application.article.opinion

import com.ss.android.application.app.core.AppSettings
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpinionSettingsHolderTest {

    @Test
    fun serverSettingsAreKeptUntilNewOnesCome() {
        assertEquals(5, OpinionSettingsHolder.settingsHolder.value.feedMaxLines)
        assertFalse(OpinionSettingsHolder.settingsHolder.value.innerOpinionSetting.isEnabled)

        OpinionSettingsHolder.importFromAppConfig(GsonProvider.getDefaultGson().fromJson(
            "{\"opinion_settings\":{\"feed_max_lines\":3}}", AppSettings::class.java))
        assertEquals(3, OpinionSettingsHolder.settingsHolder.value.feedMaxLines)

        // Settings without an opinion part leave the stored one alone.
        OpinionSettingsHolder.importFromAppConfig(AppSettings())
        assertEquals(3, OpinionSettingsHolder.settingsHolder.value.feedMaxLines)
    }
}
