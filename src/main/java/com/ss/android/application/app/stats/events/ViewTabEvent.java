package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent4;

/**
 * The view a list page's events come from, and the tab it sits under.
 */
public class ViewTabEvent extends StatisticEvent4 {
    @SerializedName("view")
    public String mView;
    @SerializedName("view_tab")
    public String mViewTab;
}
