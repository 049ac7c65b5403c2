/*
 * Converts a Gson JsonObject into a FeedItem.
 */
package com.ss.android.buzz.browser2

import com.google.gson.JsonObject
import com.ss.android.buzz.feed.data.FeedItem

interface FeedDataParser {
    fun parse(json: JsonObject): FeedItem
}
