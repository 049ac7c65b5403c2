package com.ss.android.application.app.event.detail;

import com.ss.android.framework.statistic.event.Event;

/** A keyword under an article tapped. */
public class KeywordClickEvent extends Event {
    @Override
    public String getTagName() {
        return "keyword_click";
    }
}
