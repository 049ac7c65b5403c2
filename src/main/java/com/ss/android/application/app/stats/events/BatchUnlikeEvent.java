package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Liked items were unliked together from the likes list: how many.
 */
public class BatchUnlikeEvent extends StatisticEvent2 {
    @SerializedName("count")
    public int count;

    @Override
    public String getTagName() {
        return "batch_unlike";
    }

    /** The v3 form, with the page's parameters added. */
    public StatisticEvent2 toV3(EventParamHelper helper) {
        BatchUnlikeEvent v3 = new BatchUnlikeEventV3();
        v3.count = count;
        v3.combineMapV3(ListRefreshEvent.paramsOf(this));
        v3.combineMapV3(helper != null ? helper.getParams() : null);
        return v3;
    }

    /** The v3 form of BatchUnlikeEvent. */
    public static class BatchUnlikeEventV3 extends BatchUnlikeEvent {
        @Override
        public String getTagName() {
            return "batch_unlike_v3";
        }
    }
}
