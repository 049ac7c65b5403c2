package com.ss.android.application.app.guide;

/**
 * A guide tip to show: the action that shows it, and how long it stays before the next may show.
 */
public class GuideTask {
    private long duration;
    private Runnable action;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public Runnable getAction() {
        return action;
    }
}
