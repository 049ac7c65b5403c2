/*
 * Holds two per-ad flags, shown and closed, both false at first; shown can be cleared again, but
 * closed has no reset once marked.
 */
package com.ss.android.application.article.ad.event;

public class AdState {

    private boolean shown = false;
    private boolean closed = false;

    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void markClosed() {
        closed = true;
    }

    public void clearShown() {
        shown = false;
    }
}
