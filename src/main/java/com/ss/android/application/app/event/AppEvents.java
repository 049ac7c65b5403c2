package com.ss.android.application.app.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

import java.util.Map;

/** Events of the app's own loading work. */
public final class AppEvents {
    private AppEvents() {
    }

    /** How a feed query went: its result, why it failed, and how long it took. */
    public static class FeedLoadEvent extends StatisticEvent2 {
        @SerializedName("result")
        public String mResult;
        @SerializedName("failure_cause")
        public String mFailureCause;
        @SerializedName("time_cost")
        public long mTimeCost;
        @SerializedName("start_elapsed_time")
        public long mStartElapsedTime;
        @SerializedName("response_elapsed_time")
        public long mResponseElapsedTime;

        @Override
        public String getTagName() {
            return "feed_load";
        }

        /** The same event under the v3 name, with the given parameters added. */
        public StatisticEvent2 toV3(Map<String, Object> params) {
            final FeedLoadEvent event = new FeedLoadEventV3();
            event.mResult = mResult;
            event.mFailureCause = mFailureCause;
            event.mTimeCost = mTimeCost;
            event.mStartElapsedTime = mStartElapsedTime;
            event.mResponseElapsedTime = mResponseElapsedTime;
            event.combineMapV3(params);
            return event;
        }
    }

    /** The v3 form of FeedLoadEvent. */
    public static class FeedLoadEventV3 extends FeedLoadEvent {
        @Override
        public String getTagName() {
            return "feed_load_v3";
        }
    }
}
