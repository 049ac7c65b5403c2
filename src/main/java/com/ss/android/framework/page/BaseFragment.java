package com.ss.android.framework.page;

import androidx.fragment.app.Fragment;

import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.PageComponent;

/**
 * Base of the app's fragments: the parameters its statistics events carry, and whether its views
 * may be touched.
 */
public class BaseFragment extends Fragment implements PageComponent {
    protected EventParamHelper mEventParamHelper = new EventParamHelper(null, getClass().getName());
    /** A page opened from outside (a push): stay_tt, and the task and intent to go back to (stay_tt 0). */
    protected int stayTt = -1;
    protected int previousTaskId;
    protected String previousTaskIntent;
    /** Cleared after the page's first back press. */
    protected boolean isFirstBack = true;
    /** Whether the page was opened for one item alone, not from a list. */
    protected boolean viewSingleId;

    /** Whether the fragment is attached and its view is made, so that its views may be updated. */
    public boolean isViewValid() {
        return isAdded() && getView() != null;
    }

    /** Whether the fragment is resumed. */
    public boolean isActive() {
        return isResumed();
    }
}
