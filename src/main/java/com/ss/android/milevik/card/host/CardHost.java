/*
 * Declares what a card container supplies to the cards it shows: impression and statistic
 * trackers, refresh and page-selection hooks, state clearing, event reporting, plus its feed id,
 * category, entry time, fragment and card settings.
 */
package com.ss.android.milevik.card.host;

import androidx.fragment.app.Fragment;

import com.ss.android.milevik.card.model.CardConfig;
import com.ss.android.framework.statistic.tracker.StatisticTracker;

import com.bytedance.article.common.impression.ImpressionTracker;

/**
 * Feed卡片展示的容器
 */
public interface CardHost {

    ImpressionTracker getImpressionTracker();

    StatisticTracker getStatisticTracker();

    void refresh();

    void onPageSelected(int position);

    void clearState();

    void reportEvent(long feedIdOrCmtId, String category);

    long getFeedId();

    String getCategory();

    long getEnterTime();

    Fragment getFragment();

    CardConfig getCardConfig();
}
