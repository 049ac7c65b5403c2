package com.ss.android.application.article.detail;

import com.ss.android.framework.statistic.event.StatisticEvent4;

/** A page that tells the events of what it opens where they came from. */
public interface SourceParamProvider {
    StatisticEvent4 buildSourceParam(boolean z);

    StatisticEvent4 getSourceParam();
}
