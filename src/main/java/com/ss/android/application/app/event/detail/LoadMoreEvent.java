package com.ss.android.application.app.event.detail;

import com.ss.android.framework.statistic.event.Event;

/** The "load more" of an article's related items tapped. */
public class LoadMoreEvent extends Event {
    @Override
    public String getTagName() {
        return "related_load_more";
    }
}
