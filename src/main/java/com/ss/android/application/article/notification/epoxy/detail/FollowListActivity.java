/*
 * Hosts the follow-list screen. On creation it builds a FollowListFragment, passes it the
 * launching intent's extras as its arguments, and places it in the notification layout's fragment
 * container before setting up the title bar and title.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.os.Bundle;

import com.ss.android.article.master.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class FollowListActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FollowListFragment followListFragment = new FollowListFragment();
        if (getIntent() != null) {
            // The extras carry the message id and type that the fragment reads in onViewCreated.
            followListFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, followListFragment).commit();
        setupTitleBar();
        setTitle(R.string.notification_follow_list_title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notification_activity;
    }
}
