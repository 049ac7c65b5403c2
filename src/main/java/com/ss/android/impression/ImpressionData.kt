package com.ss.android.impression

import org.json.JSONArray

/**
 * One batch of impressions of a list: each entry of [impressionArray] is one item seen (its "type"
 * and parameters), and [extraJson] (a JSON object's text) holds the parameters common to them.
 */
class ImpressionData(
    val impressionArray: JSONArray,
    val extraJson: String = "{}"
) {
    /** Whether the batch holds any impression to report. */
    fun isValid(): Boolean = impressionArray.length() > 0
}
