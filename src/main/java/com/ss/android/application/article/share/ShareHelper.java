package com.ss.android.application.article.share;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Shares the items of a page: its activity, the page's statistics parameters, the helper that
 * tells the server of a share, and the page's share source (such as 204 for a full-screen picture).
 */
public class ShareHelper {
    private final AbsActivity activity;
    private final EventParamHelper eventParamHelper;
    private final BatchActionHelper batchActionHelper;
    private final int source;

    public ShareHelper(AbsActivity activity, EventParamHelper eventParamHelper, BatchActionHelper batchActionHelper,
                       int source) {
        this.activity = activity;
        this.eventParamHelper = eventParamHelper;
        this.batchActionHelper = batchActionHelper;
        this.source = source;
    }
}
