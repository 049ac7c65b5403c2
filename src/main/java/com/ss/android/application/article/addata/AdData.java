package com.ss.android.application.article.addata;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent4;

/**
 * The ad of a feed cell as the list keeps it: its id, whether the user dismissed it, and when it
 * was last shown (0 to show it again).
 */
public class AdData {
    public long id;
    public String logExtra;
    public boolean dismissed;
    /** When the ad was last shown, in ms; 0 when it is to be shown anew. */
    public long showTime;

    /** Whether the cell's ad is one: it has an id. */
    public static boolean isValid(AdData ad) {
        return ad != null && ad.id > 0;
    }

    /** The ad's parameters of the list's events. */
    public StatisticEvent4 toEvent() {
        AdEvent event = new AdEvent();
        event.adId = id;
        event.logExtra = logExtra;
        return event;
    }

    /** The parameters toEvent gives. */
    public static class AdEvent extends StatisticEvent4 {
        @SerializedName("ad_id")
        public long adId;
        @SerializedName("log_extra")
        public String logExtra;
    }
}
