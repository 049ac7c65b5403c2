package com.ss.android.uilib.base.page;

import android.os.Bundle;

import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * A fragment that is a whole page: its event params start with those its opener passed in its
 * arguments; it may take the back key (handleBackPressed) and may be shown as one item only
 * (viewSingleId, a page opened from a push).
 */
public class BasePageFragment extends BaseFragment {
    protected EventParamHelper eventParamHelper = mEventParamHelper;
    protected boolean viewSingleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            for (String key : arguments.keySet()) {
                eventParamHelper.put(key, arguments.get(key));
            }
        }
    }

    public EventParamHelper getEventParamHelper() {
        return eventParamHelper;
    }

    /** True when the page took the back key; a plain page does not. */
    public boolean handleBackPressed() {
        return false;
    }
}
