package com.ss.android.application.app.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent4;

/** The parameter groups that the events of a detail page carry: where it was opened from, how it is viewed, and which article. */
public final class DetailEvents {
    private DetailEvents() {
    }

    /** An article's ids. */
    public static class ArticleParams extends StatisticEvent4 {
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("aggr_type")
        public int mAggrType;
    }

    /** Where the page was opened from. */
    public static class SourceParams extends StatisticEvent4 {
        @SerializedName("source")
        public String mSource;
    }

    /** How a video page is viewed: the view and its tab. */
    public static class VideoViewParams extends StatisticEvent4 {
        @SerializedName("view")
        public String mView;
        @SerializedName("view_tab")
        public String mViewTab;
    }
}
