package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent4;

import java.util.Map;

/** The statistics of a detail page: its item, where it was opened from, how it is viewed, and its events. */
public interface DetailStatisticCallback {
    SpipeItem getSpipeItem();

    StatisticEvent4 getSourceParam();

    StatisticEvent4 getViewParams(boolean allParams);

    void logDetailEvent(StatisticEvent event, Article article, Map<String, Object> extra);
}
