package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a list page was opened from: the source, or the opener's parameters as a JSON string.
 */
public class SourceParamEvent extends StatisticEvent4 {
    @SerializedName("source")
    public String mSource;

    /** Adds the parameters of a JSON object string; an empty or unreadable one adds nothing. */
    public void combineJsonObject(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            combineJsonObject(new JSONObject(json));
        } catch (JSONException e) {
            // not parameters: nothing to add
        }
    }
}
