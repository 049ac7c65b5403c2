/*
 * Statistics event "ugc_entrance_click"; the page field records which page's entry was tapped.
 */
package com.ss.android.application.article.opinion.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** The floating post entry of a page was tapped. */
public class OpinionEntranceClickEvent extends StatisticEvent2 {
    @SerializedName("page")
    private String page;

    @Override
    public String getTagName() {
        return "ugc_entrance_click";
    }

    public void setPage(String page) {
        this.page = page;
    }
}
