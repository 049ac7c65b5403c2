package com.ss.android.uilib.base.page;

import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.params.EventParamHelper;

import org.greenrobot.eventbus.Subscribe;

/** A page fragment whose events carry its own parameters (chained to nothing). */
public class AbsFragment extends BaseFragment {
    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }

    /**
     * A page that registers on EventBus (the football match page) hears that the follow list was
     * read from the device; the base page keeps nothing of it, a page that shows follows refreshes.
     */
    @Subscribe
    public void onSubscribeLocalInit(SubscribeEvents.SubscribeLocalInitEvent event) {
    }
}
