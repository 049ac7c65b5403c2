package com.ss.android.application.app.stats.events;

/**
 * A list page loaded its next page.
 */
public class LoadMoreEvent extends ListRefreshEvent {
    public LoadMoreEvent() {
        super("load_more");
    }

    @Override
    protected String refreshType() {
        return "loadmore";
    }
}
