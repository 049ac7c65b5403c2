/*
 * Checks the JSON that ApkInjectContent writes: the position and source go under
 * share_apk_position and apk_source, and the optional extra object's entries are merged in after
 * them, so an extra key with the same name wins.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApkInjectContentTest {

    @Test
    fun extraEntriesAreMergedAfterTheFixedKeysAndMayReplaceThem() {
        val extra = JSONObject().put("group_id", "42").put("apk_source", "from_extra")
        val json = ApkInjectContent("detail", "w_apk", extra).toJson()

        assertEquals("detail", json.getString("share_apk_position"))
        assertEquals("from_extra", json.getString("apk_source"))
        assertEquals("42", json.getString("group_id"))
        // Three keys, not four: the extra apk_source replaced the fixed one instead of adding a
        // second.
        assertEquals(3, json.length())
    }

    @Test
    fun withoutExtraOnlyTheFixedKeysAreWritten() {
        val json = ApkInjectContent("feed", "w_apk", null).toJson()

        assertEquals("feed", json.getString("share_apk_position"))
        assertEquals("w_apk", json.getString("apk_source"))
        assertEquals(2, json.length())
    }
}
