package com.ss.android.application.article.history;

import com.ss.android.application.article.feed.EditableListActivity;
import com.ss.android.article.master.R;

/**
 * The user's reading history as a screen over HistoryFragment; in edit mode the bottom bar offers
 * Delete and Clear all.
 */
public class HistoryActivity extends EditableListActivity<HistoryFragment> {
    public HistoryActivity() {
        super(R.layout.history_activity, R.id.history_edit, R.id.history_back, R.id.history_fragment_container,
                "history_list");
    }

    @Override
    protected HistoryFragment createFragment() {
        return new HistoryFragment();
    }

    @Override
    protected void applyEditMode(HistoryFragment fragment, boolean edit) {
        fragment.setEditMode(edit);
        fragment.setBottomBarVisible(edit);
    }

    /** Edit can be tapped only when there is something to edit. */
    public void setEditEnabled(boolean enabled) {
        setEditButtonShown(enabled);
    }

    /** The list's items changed: Edit shows while it has some. */
    public void updateEditButton(boolean hasItems, boolean force) {
        setEditEnabled(hasItems);
    }
}
