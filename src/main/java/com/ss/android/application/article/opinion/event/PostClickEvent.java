package com.ss.android.application.article.opinion.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** The post button of the editor was tapped, for a post of the given content type. */
public class PostClickEvent extends StatisticEvent2 {
    @SerializedName("click_by")
    private String clickBy;
    @SerializedName("content_type")
    private String contentType;

    @Override
    public String getTagName() {
        return "ugc_post_click";
    }

    public void setClickBy(String clickBy) {
        this.clickBy = clickBy;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
