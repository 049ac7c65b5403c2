package com.ss.android.application.app.stats.events;

import com.ss.android.framework.statistic.event.StatisticEvent4;

/**
 * A list page's parameters gathered from several parameter sets, later ones winning.
 */
public class CategoryMapEvent extends StatisticEvent4 {
    /** Adds the map's entries as parameters. */
    public void combineMap(java.util.Map<String, String> params) {
        combineJsonObject(new org.json.JSONObject(params));
    }

    public void combineEvent(StatisticEvent4... params) {
        for (StatisticEvent4 param : params) {
            if (param != null) {
                combineJsonObject(param.toJson());
            }
        }
    }
}
