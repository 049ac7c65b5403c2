/*
 * Statistics event named "ugc_media_choose"; its three fields are serialized under the keys given
 * in their annotations.
 */
package com.ss.android.application.article.opinion.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** The post editor's media chooser closed: which media ("gallery" or "video") and how ("success", "cancel"). */
public class MediaChooseEvent extends StatisticEvent2 {
    @SerializedName("click_by")
    private String clickBy;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("result")
    private String result;

    /**
     * The name under which this event is reported.
     */
    @Override
    public String getTagName() {
        return "ugc_media_choose";
    }

    public void setClickBy(String clickBy) {
        this.clickBy = clickBy;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
