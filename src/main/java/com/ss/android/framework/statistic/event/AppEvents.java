/*
 * Defines the app enter, exit and page-stay events. Each event's tag is its name, and its public
 * fields, which Gson serializes under their annotated names, are its parameters. Callers fill the
 * fields before reporting the event. The page-stay event can also take a page helper's parameters,
 * which combineMapV3 merges over any same-named fields.
 */
package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.params.EventParamHelper;

/** The app's own enter, exit and page-stay events. */
public final class AppEvents {
    private AppEvents() {
    }

    public static class EnterEvent extends StatisticEvent2 {
        @SerializedName("enter_page")
        public String mEnterPage;

        @Override
        public String getTagName() {
            return "app_enter";
        }
    }

    public static class ExitEvent extends StatisticEvent2 {
        @SerializedName("exit_page")
        public String mExitPage;
        /** Seconds since the app was entered. */
        @SerializedName("stay_time")
        public double mStayTime;

        @Override
        public String getTagName() {
            return "app_exit";
        }
    }

    public static class PageStayEvent extends StatisticEvent2 {
        @SerializedName("page")
        public String mPage;
        @SerializedName("stay_time")
        public double mStayTime;

        @Override
        public String getTagName() {
            return "page_stay";
        }

        /** Adds the page's parameters to this event; returns the event. */
        public PageStayEvent withParams(EventParamHelper helper) {
            // A null helper leaves the event as it is, and returning this lets the call be chained
            // after construction.
            if (helper != null) {
                combineMapV3(helper.getParams());
            }
            return this;
        }
    }
}
