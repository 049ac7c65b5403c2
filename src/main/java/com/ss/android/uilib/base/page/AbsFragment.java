package com.ss.android.uilib.base.page;

import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.params.EventParamHelper;

/** A page fragment whose events carry its own parameters (chained to nothing). */
public class AbsFragment extends BaseFragment {
    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }
}
