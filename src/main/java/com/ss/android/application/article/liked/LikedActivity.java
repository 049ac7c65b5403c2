package com.ss.android.application.article.liked;

import com.ss.android.application.article.feed.EditableListActivity;
import com.ss.android.article.master.R;

/**
 * The user's liked articles as a screen over LikedArticleFragment; in edit mode the bottom bar
 * unlikes the picked items.
 */
public class LikedActivity extends EditableListActivity<LikedArticleFragment> {
    public LikedActivity() {
        super(R.layout.liked_activity, R.id.liked_edit, R.id.liked_back, R.id.liked_fragment_container, "liked_list");
    }

    @Override
    protected LikedArticleFragment createFragment() {
        return new LikedArticleFragment();
    }

    @Override
    protected void applyEditMode(LikedArticleFragment fragment, boolean edit) {
        fragment.setEditMode(edit);
        fragment.setBottomBarVisible(edit);
    }

    /** Shows the Edit button only when there is something to edit. */
    public void setEditButtonVisible(boolean visible) {
        setEditButtonShown(visible);
    }

    /** The list's items changed: Edit shows while it has some. */
    public void onItemsStateChanged(boolean hasItems, boolean force) {
        setEditButtonVisible(hasItems);
    }
}
