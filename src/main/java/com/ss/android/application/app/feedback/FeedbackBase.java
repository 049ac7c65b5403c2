package com.ss.android.application.app.feedback;

/**
 * A feedback entry about an item of the feed: the item (gid and its group), the ad and download it
 * came with, if any, the direction of the feedback and the site the item is from.
 */
public class FeedbackBase {
    public final String gid;
    public final long adId;
    public final long downloadId;
    public final int direction;
    public final long groupId;
    public final int websiteId;

    public FeedbackBase(String gid, long adId, long downloadId, int direction, long groupId, int websiteId) {
        this.gid = gid;
        this.adId = adId;
        this.downloadId = downloadId;
        this.direction = direction;
        this.groupId = groupId;
        this.websiteId = websiteId;
    }
}
