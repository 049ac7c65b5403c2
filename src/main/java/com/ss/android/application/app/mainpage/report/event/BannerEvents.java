/*
 * Describes the statistic event sent when a banner of a feed banner card is shown. The public
 * fields carry its parameters under their SerializedName keys, and getTagName gives the event's
 * name, banner_show.
 */
package com.ss.android.application.app.mainpage.report.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * Events of the feed's banner cards.
 */
public class BannerEvents {
    /** A banner of a banner card came into view. */
    public static class BannerShowEvent extends StatisticEvent2 {
        /**
         * This flag is transient, so Gson's default settings leave it out of the serialized keys
         * and it stays on the object.
         */
        public transient boolean visible;
        @SerializedName("is_first_banner")
        public int mIsFirstBanner;
        @SerializedName("show_time_gap")
        public long mShowTimeGap;
        @SerializedName("banner_id")
        public long mBannerId;
        @SerializedName("activity_name")
        public String mActivityName;
        @SerializedName("banner_list")
        public String mBannerList;
        @SerializedName("show_by")
        public String mShowBy;

        @Override
        public String getTagName() {
            return "banner_show";
        }
    }
}
