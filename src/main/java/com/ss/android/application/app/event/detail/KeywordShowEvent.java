package com.ss.android.application.app.event.detail;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.Event;

/** The keywords under an article shown: how many. */
public class KeywordShowEvent extends Event {
    @SerializedName("entities_count")
    public int mEntitiesCount;

    @Override
    public String getTagName() {
        return "keyword_show";
    }
}
