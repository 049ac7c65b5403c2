package com.ss.android.application.article.dislike.action;

import com.ss.android.framework.statistic.event.ReportItem;

import java.util.List;

/** Hears what the user chose in the dislike dialog. */
public interface DislikeCallback {
    /** Not interested in the item, for the reasons ticked (possibly none). */
    void onDislike(List<? extends ReportItem> list);

    /** Report the item: the share panel with its report and shield options follows. */
    void onShield(ReportItem item);

    /** Block the item's source. */
    void onBlock(ReportItem item);
}
