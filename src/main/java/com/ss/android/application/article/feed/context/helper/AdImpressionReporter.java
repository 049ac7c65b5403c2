/*
 * Reports one ad impression for a cell whose ad is valid. It searches the adapter positions in the
 * range given by the layout manager for a card whose cell carries an ad with the same id, and that
 * card's ArticleCardHolder reports using a merged event. The event combines the optional category
 * tracker, the ad's own event data, the cell's extra JSON and the article's log payload. The
 * search stops at the first match, so one call reports at most once. An invalid ad, a null
 * RecyclerView or a layout manager that is not a LinearLayoutManager reports nothing.
 */
package com.ss.android.application.article.feed.context.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.Events.CategoryMapEvent;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feedad.AdData;
import com.ss.android.application.article.feed.holder.card.ArticleCardHolder;
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder;
import com.ss.android.application.article.feed.holder.card.FeedCardHolder;
import com.ss.android.framework.statistic.event.StatisticEvent4;

public class AdImpressionReporter {
    /**
     * 在可见的卡片中找到同一个广告, 用该cell的统计数据上报一次
     */
    public static void reportAdImpressions(CellRef cellRef, RecyclerView recyclerView, StatisticEvent4 categoryEvent) {
        AdData feedAdData = cellRef.ad;
        if (!AdData.isValid(feedAdData)) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        CategoryMapEvent extraEvent = new CategoryMapEvent();
        if (categoryEvent != null) {
            extraEvent.combineEvent(categoryEvent);
        }
        extraEvent.combineEvent(feedAdData.toEvent());
        extraEvent.combineJsonObject(cellRef.extraJson);
        if (cellRef.article != null) {
            extraEvent.mLogPb = cellRef.article.mLogPb;
        }

        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Both bounds are inclusive: the loop visits each position from firstVisibleItem through
        // lastVisibleItem.
        int firstVisibleItem = layoutManager.i();
        int lastVisibleItem = layoutManager.k();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // findViewHolderForAdapterPosition returns null for a position with no bound holder,
            // and the instanceof check below then skips it.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof BaseFeedHolder.ItemHolder) {
                BaseFeedHolder.ItemHolder itemHolder = (BaseFeedHolder.ItemHolder) viewHolder;
                if (itemHolder.getFeedHolder() instanceof FeedCardHolder) {
                    FeedCardHolder doujinCardHolder = (FeedCardHolder) itemHolder.getFeedHolder();
                    // This cast requires every FeedCardHolder's card holder to be an
                    // ArticleCardHolder; any other type throws ClassCastException.
                    ArticleCardHolder cardImpressionHolder = (ArticleCardHolder) doujinCardHolder.getCardHolder();
                    CellRef blockFeedItemCell = cardImpressionHolder.cellRef;
                    if (blockFeedItemCell != null && blockFeedItemCell.isAd()) {
                        AdData focusAdItem = blockFeedItemCell.ad;
                        // Matching is by ad id, not by cell identity, so a different CellRef
                        // showing the same ad still reports with the merged event.
                        if (AdData.isValid(feedAdData) && focusAdItem.id == feedAdData.id) {
                            cardImpressionHolder.reportAdImpression(blockFeedItemCell, cardImpressionHolder.position, extraEvent, true);
                            // Stopping here means the impression is reported once per call, even
                            // when the same ad appears in several visible cards.
                            break;
                        }
                    }
                }
            }

        }
    }
}
