package com.ss.android.application.article.model;

/**
 * The item a report is about: its group id, item id and aggregation type.
 */
public class ReportRequest {
    public final long groupId;
    public final long itemId;
    public final int aggrType;

    public ReportRequest(long groupId, long itemId, int aggrType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }
}
