package com.ss.android.application.app.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParamHelper;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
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

    /** What the category events share: whether it is a sub-category, and the category before. */
    public abstract static class CategoryEvent extends StatisticEvent2 {
        @SerializedName("is_sub_category")
        public int isSubCategory;
        @SerializedName("source_category")
        public String mSourceCategory;
        /** How the category was entered (a hashtag page's tab: "Click", "Swipe", "Resume"...). */
        @SerializedName("enter_by")
        public String mEnterBy;

        /** v3 (a new event of the v3 class) with this event's parameters and the page's added. */
        protected StatisticEvent2 toV3(CategoryEvent v3, EventParamHelper helper) {
            v3.combineMapV3(paramsOf(this));
            if (helper != null) {
                v3.combineMapV3(helper.getParams());
            }
            return v3;
        }
    }

    /** A feed category was entered. */
    public static class ClickCategoryEvent extends CategoryEvent {
        @Override
        public String getTagName() {
            return "enter_category";
        }

        /** The same event under the v3 name, with the page's parameters added. */
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return toV3(new ClickCategoryEventV3(), helper);
        }
    }

    /** The v3 form of ClickCategoryEvent. */
    public static class ClickCategoryEventV3 extends ClickCategoryEvent {
        @Override
        public String getTagName() {
            return "enter_category_v3";
        }
    }

    /** A feed category was left: how long it was shown, in seconds. */
    public static class StayCategoryEvent extends CategoryEvent {
        @SerializedName("stay_time")
        public double mStayTime;

        @Override
        public String getTagName() {
            return "stay_category";
        }

        /** The same event under the v3 name, with the page's parameters added. */
        public StatisticEvent2 toV3(EventParamHelper helper) {
            return toV3(new StayCategoryEventV3(), helper);
        }
    }

    /** The v3 form of StayCategoryEvent. */
    public static class StayCategoryEventV3 extends StayCategoryEvent {
        @Override
        public String getTagName() {
            return "stay_category_v3";
        }
    }

    /** An event's parameters, the combined ones included. */
    private static Map<String, Object> paramsOf(StatisticEvent2 event) {
        final JSONObject json = event.toParams();
        final Map<String, Object> params = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            params.put(key, json.opt(key));
        }
        return params;
    }
    /** A tap on a notification row: which notification, of which type, with its log_pb. */
    public static class NotificationClickEvent extends com.ss.android.framework.statistic.event.StatisticEvent {
        @SerializedName("notify_id")
        public String mNotifyId;
        @SerializedName("notify_type")
        public int mNotifyType;
        public transient JSONObject logPb;

        public NotificationClickEvent() {
            this("notification_click");
        }

        NotificationClickEvent(String name) {
            super(name);
        }

        /** The same event under the v3 name, with its log_pb and the given parameters added. */
        public StatisticEvent2 toV3(Map<String, Object> params) {
            final NotificationClickEvent event = new NotificationClickEvent("notification_click_v3");
            event.mNotifyId = mNotifyId;
            event.mNotifyType = mNotifyType;
            event.logPb = logPb;
            event.combineJsonObject(logPb);
            event.combineMapV3(params);
            return event;
        }
    }
}
