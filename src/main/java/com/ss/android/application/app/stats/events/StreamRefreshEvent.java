package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;

/**
 * A list page loaded anew, and what started it ("Auto", "Pull Down").
 */
public class StreamRefreshEvent extends ListRefreshEvent {
    @SerializedName("refresh_by")
    public String mStreamRefreshBy;

    public StreamRefreshEvent() {
        super("stream_refresh");
    }

    @Override
    protected String refreshType() {
        return "Pull Down".equals(mStreamRefreshBy) ? "pull" : "auto";
    }
}
