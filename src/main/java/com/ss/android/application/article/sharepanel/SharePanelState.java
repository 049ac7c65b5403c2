package com.ss.android.application.article.sharepanel;

/** What happened in the share panel since the last reset: whether the item was reported. */
public class SharePanelState {
    private static final SharePanelState INSTANCE = new SharePanelState();

    private boolean reported;

    public static SharePanelState getInstance() {
        return INSTANCE;
    }

    public boolean isReported() {
        return reported;
    }

    void setReported(boolean reported) {
        this.reported = reported;
    }

    public void reset() {
        reported = false;
    }
}
