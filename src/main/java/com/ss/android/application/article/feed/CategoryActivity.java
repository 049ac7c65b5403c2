/*
 * Shows one category's feed as a whole screen, holding a single FeedContentFragment in a
 * FrameLayout built in code. The category and title come from the intent extras. The container's
 * view id is generated on first launch and kept in the saved state, so a fragment restored by its
 * tag returns to the same container. Either way the fragment is marked as the selected page, which
 * lets it load.
 */
package com.ss.android.application.article.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.statistic.event.PageEvent;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * One category's feed as a screen of its own: the "category" extra's feed, whose events carry the
 * screen's page parameters.
 */
public class CategoryActivity extends AbsActivity {
    private static final String FEED_TAG = "category_feed";
    private static final String KEY_CONTAINER_ID = "category_container_id";

    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // A fresh generated id after recreation would not match the container the restored
        // fragment was added to, so the saved id is reused.
        mContainerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        root.setId(mContainerId);
        setContentView(root);
        String category = getIntent().getStringExtra("category");
        setTitle(getIntent().getStringExtra("title"));
        // After recreation the fragment manager has already restored the tagged feed, so adding
        // another would leave two feeds.
        if (getSupportFragmentManager().findFragmentByTag(FEED_TAG) == null) {
            FeedContentFragment feed = new FeedContentFragment();
            Bundle args = new Bundle();
            args.putString("category", category);
            feed.setArguments(args);
            feed.setCategoryItem(new CategoryItem(category, getIntent().getStringExtra("title")));
            getSupportFragmentManager().beginTransaction().add(root.getId(), feed, FEED_TAG).commitNow();
            // The feed is the screen's only page, so it is marked selected and loads its first
            // page once its list is ready.
            feed.onPageSelected();
        } else {
            ((FeedContentFragment) getSupportFragmentManager().findFragmentByTag(FEED_TAG)).onPageSelected();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /** The screen's parameters: the category it shows. */
    public PageEvent getPageEvent(boolean withCategory) {
        PageEvent event = new PageEvent();
        // With withCategory false, the event carries no parameters.
        if (withCategory) {
            try {
                event.combineJsonObject(new org.json.JSONObject().put("category_name", getIntent().getStringExtra("category")));
            } catch (org.json.JSONException e) {
                // a string under a fixed key cannot fail
            }
        }
        return event;
    }
}
