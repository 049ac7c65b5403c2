/*
 * Checks that OpinionSettingsHolder starts from built-in defaults and takes its values from the
 * opinion_settings part of the server's AppSettings JSON. Each test parses a JSON string into
 * AppSettings, passes it to importFromAppConfig, then reads settingsHolder.value. A later import
 * that has no opinion part, or a null import, must leave the stored value unchanged.
 */
package com.ss.android.application.article.opinion

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.AppInit
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OpinionSettingsHolderTest {

    @Before
    fun setUp() {
        // Runs before each test, so every test starts from an initialised app framework bound to
        // the Robolectric application.
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
    }

    /**
     * Turns a JSON string into AppSettings with the app's shared Gson, just as a server response
     * would be read.
     */
    private fun appSettings(json: String) = GsonProvider.getDefaultGson().fromJson(json, AppSettings::class.java)

    @Test
    fun defaultsHoldUntilTheServerSendsSettings() {
        // Nothing has been imported yet in this test, so these values are the holder's own
        // defaults: 5 feed lines, 280 input characters, comment repost on.
        val settings = OpinionSettingsHolder.settingsHolder.value
        assertEquals(5, settings.feedMaxLines)
        assertEquals(280, settings.editorSetting.inputMaxLength)
        assertTrue(settings.enableCommentRepost)
    }

    @Test
    fun importedSettingsAreStoredAndReadBack() {
        OpinionSettingsHolder.importFromAppConfig(appSettings(
            """{"opinion_settings":{"feed_max_lines":3,"enable_at_user":false,
               "inner_opinion_setting":{"enable":true,"dependence_title":"More posts"}}}"""))

        val settings = OpinionSettingsHolder.settingsHolder.value
        assertEquals(3, settings.feedMaxLines)
        assertEquals(false, settings.enableAtUser)
        assertTrue(settings.innerOpinionSetting.isEnabled)
        assertEquals("More posts", settings.innerOpinionSetting.getDependenceTitle())
    }

    @Test
    fun settingsWithoutOpinionPartLeaveTheStoredValue() {
        // Stores 2 first; the empty object has no opinion_settings and the null has no settings at
        // all, so neither of the next two imports may overwrite it.
        OpinionSettingsHolder.importFromAppConfig(appSettings("""{"opinion_settings":{"feed_max_lines":2}}"""))
        OpinionSettingsHolder.importFromAppConfig(appSettings("{}"))
        OpinionSettingsHolder.importFromAppConfig(null)

        assertEquals(2, OpinionSettingsHolder.settingsHolder.value.feedMaxLines)
    }
}
