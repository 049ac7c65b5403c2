package com.ss.android.application.app.core;

import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Gives a player the statistics parameters of the page it plays in, for the events it reports.
 */
public interface LogCallback {
    EventParamHelper getEventParamHelper();
}
