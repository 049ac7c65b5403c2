/*
 * Checks the topic tips setting from TopicTipsGuideModel after AppInit.init has run. Values are
 * compared through their Gson JSON, so the check does not rely on TopicTipsSetting's equals. A
 * value parsed from server JSON and put inside bulkEdit must read back like one built with the
 * same fields.
 */
package com.ss.android.buzz.topictips.settings

import com.ss.android.framework.AppInit
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The topic tips setting reads as the defaults until a bulk edit stores the server's one. */
@RunWith(RobolectricTestRunner::class)
class TopicTipsGuideModelTest {
    private val gson = GsonProvider.getDefaultGson()

    @Test
    fun aBulkEditStoresTheSettingReadBackThroughItsToken() {
        AppInit.init(RuntimeEnvironment.getApplication(), 1)
        val setting = TopicTipsGuideModel.getTopicTipsSetting()
        assertEquals(gson.toJson(TopicTipsSetting()), gson.toJson(setting.value))

        val fromServer = gson.fromJson("""{"enable":false,"topic_detail_show_max_count":5}""", TopicTipsSetting::class.java)
        // The put receives the bulk edit's receiver as its token.
        TopicTipsGuideModel.bulkEdit { setting.put(fromServer, this) }

        assertEquals(gson.toJson(TopicTipsSetting(enable = false, topicDetailShowMaxCount = 5)), gson.toJson(setting.value))
    }
}
