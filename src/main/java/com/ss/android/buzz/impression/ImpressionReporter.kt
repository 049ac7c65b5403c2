/*
 * Turns batches of recorded impressions into analytics events. reportImpressions walks each valid
 * ImpressionData and each JSON entry in its impression array, strips bookkeeping keys and
 * dispatches on the entry's numeric type to one of three private builders. Each builder combines
 * the entry, the data's extra JSON and values from the EventParamHelper into an event and passes
 * it to EventReporter. Entries are edited in place, so the stored impression arrays lose the
 * removed keys. Any exception stops the whole remaining batch; it is logged and reported, never
 * thrown to the caller.
 */
package com.ss.android.buzz.impression

import android.content.Context
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.impression.ImpressionData
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.utils.ExceptionReporter
import com.ss.android.utils.json.JsonUtils
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 *  每次被调用时，如果context、list或参数为空就直接返回，并不上报。
 */
object ImpressionReporter {

    /**
     * Fully qualified class name, used as the log tag for debug and error output.
     */
    private val TAG = ImpressionReporter::class.java.name

    fun reportImpressions(
        context: Context?,
        list: List<ImpressionData>?,
        c: EventParamHelper?
    ) {

        if (list.isNullOrEmpty() || context == null || c == null) {
            return
        }

        // One try wraps the whole loop, so a single bad entry, such as one with no numeric "type"
        // or an extraJson that is not valid JSON, abandons every entry and data item after it.
        try {
            for (data in list) {

                Logger.debug(TAG, "data.isValid = " + data.isValid())
                // Invalid data is only logged and skipped; it is not reported as an error.
                if (!data.isValid()) {
                    continue
                }
                Logger.debug(TAG, "data.impression_array.length() = " + data.impressionArray.length())
                for (i in 0 until data.impressionArray.length()) {
                    val impressionParams = data.impressionArray.getJSONObject(i)
                    // getInt throws a JSONException when "type" is missing or not numeric, which
                    // lands in the catch below.
                    val type = impressionParams.getInt("type")
                    //去除不需要的key
                    impressionParams.remove("type")
                    // These keys are removed before dispatch, so no builder ever forwards them.
                    impressionParams.remove("timeStamp")
                    impressionParams.remove("time")
                    impressionParams.remove("Event Index")
                    // Type 1 gets a freshly parsed JSONObject for each entry, so the
                    // live_show_params removed there never affects later entries. Types 20 and 30
                    // get the raw extra string, and any other type is reported while the loop goes
                    // on.
                    when (type) {
                        //ImpressionType = 1
                        1 -> reportImpressionWithLiveShow(
                            context,
                            impressionParams,
                            JSONObject(data.extraJson),
                            c)
                        20 -> reportImpressionWithExtra(
                            context, impressionParams, data.extraJson, c)
                        30 -> reportCategoryImpression(
                            context, impressionParams, data.extraJson, c)
                        else -> ExceptionReporter.report(IllegalArgumentException("unknown type: $type"))
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "batch impression exception: $e")
            ExceptionReporter.report(e)
        }
    }

    /**
     * Always sends a plain ImpressionEvent. A second LiveShowImpressionEvent is sent only when the
     * entry holds a live_show_params object.
     */
    private fun reportImpressionWithLiveShow(
        context: Context,
        impressionParams: JSONObject,
        extraJson: JSONObject,
        paramHelper: EventParamHelper
    ) {

        // 缺少 max_duration 时用 duration 补上
        if (!impressionParams.has("max_duration") && impressionParams.has("duration")) {
            // For example {"duration":3000} gains "max_duration":3000, while an existing
            // max_duration is left unchanged.
            impressionParams.put("max_duration", impressionParams.get("duration"))
        }

        // Both removals happen before the first report, so neither event carries the nested
        // objects. as? yields null when the key is absent or is not a JSONObject.
        val liveShowParams = impressionParams.remove("live_show_params") as? JSONObject
        val extraLiveShowParams = extraJson.remove("live_show_params") as? JSONObject

        EventReporter.report(context, BuzzEvents.ImpressionEvent(impressionParams, paramHelper))

        if (liveShowParams != null) {
            // A fresh object receives the entry's live-show values first and the extra's second.
            val mergeExtra = JSONObject()
            JsonUtils.merge(mergeExtra, liveShowParams)
            JsonUtils.merge(mergeExtra, extraLiveShowParams)
            EventReporter.report(
                context,
                BuzzEvents.LiveShowImpressionEvent(impressionParams, extraJson, mergeExtra, paramHelper)
            )
        }
    }

    /**
     * Builder for type 20: the entry, then the raw extra string, then any of three helper params
     * that are present.
     */
    private fun reportImpressionWithExtra(
            context: Context,
            impressionParams: JSONObject,
            extraJson: String, paramHelper: EventParamHelper) {
        val event = BuzzEvents.ImpressionEventV3()
        event.combineJsonObjectV3(impressionParams)
        event.combineJsonObjectV3(extraJson)
        val map = LinkedHashMap<String, Any>().apply {
            // Each key is added only when getParam returns non-null, so missing params are left
            // out rather than sent empty. LinkedHashMap keeps the order team_id, impr_id,
            // topic_id.
            paramHelper.getParam("team_id")?.let { "team_id" to it }?.also { (k, v) -> this[k] = v}
            paramHelper.getParam("impr_id")?.let { "impr_id" to it }?.also { (k, v) -> this[k] = v}
            paramHelper.getParam("topic_id")?.let { "topic_id" to it }?.also { (k, v) -> this[k] = v}
        }
        event.combineMapV3(map)
        EventReporter.report(context, event)
    }

    /**
     * Builder for type 30. Unlike type 20, it always sends all four helper keys.
     */
    private fun reportCategoryImpression(
            context: Context,
            impressionParams: JSONObject,
            extraJson: String,
            paramHelper: EventParamHelper) {
        val event = BuzzEvents.CategoryImpressionEvent()
        val map = LinkedHashMap<String, Any>().apply {
            //如果对应参数为空，则传递空串
            set("enter_from", paramHelper.getParam("enter_from") ?: "")
            set("category_name", paramHelper.getParam("category_name") ?: "")
            set("view_tab", paramHelper.getParam("view_tab") ?: "")
            set("topic_id", paramHelper.getParam("topic_id") ?: "")
        }
        event.combineJsonObjectV3(impressionParams)
        event.combineJsonObjectV3(extraJson)
        // The helper map is combined last, after the entry and the extra string.
        event.combineMapV3(map)
        EventReporter.report(context, event)
    }

}
