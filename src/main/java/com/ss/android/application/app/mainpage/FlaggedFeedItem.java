/*
 * Feedback record that passes its six identifiers straight to FeedbackBase and adds two public
 * boolean flags, both false until set.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.feedback.FeedbackBase;

public class FlaggedFeedItem extends FeedbackBase {
    public boolean primaryFlag = false;
    public boolean secondaryFlag = false;

    public FlaggedFeedItem(String gid, long adId, long downloadId, int direction, long groupId, int websiteId) {
        super(gid, adId, downloadId, direction, groupId, websiteId);
    }
}
