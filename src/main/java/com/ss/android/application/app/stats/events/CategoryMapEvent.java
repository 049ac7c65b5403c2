package com.ss.android.application.app.stats.events;

import com.ss.android.framework.statistic.event.StatisticEvent4;

/**
 * A list page's parameters gathered from several parameter sets, later ones winning.
 */
public class CategoryMapEvent extends StatisticEvent4 {
    public void combineEvent(StatisticEvent4... params) {
        for (StatisticEvent4 param : params) {
            if (param != null) {
                combineJsonObject(param.toJson());
            }
        }
    }
}
