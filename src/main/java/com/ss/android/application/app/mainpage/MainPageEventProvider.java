package com.ss.android.application.app.mainpage;

import com.ss.android.framework.statistic.event.PageEvent;

/**
 * An activity that hosts feed pages and gives the parameters of its own page to their events.
 */
public interface MainPageEventProvider {
    PageEvent getPageEvent(boolean withCategory);
}
