/*
 * Hosts a NotificationFragment in fragment_container, giving it the launching intent's extras as
 * arguments, logs the "detail_source" extra and sets the screen title.
 */
package com.ss.android.application.article.notification;

import android.os.Bundle;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.utils.kit.Logger;

public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationFragment fragment;
        fragment = new NotificationFragment();
        fragment.setArguments(getIntent().getExtras());

        Logger.debug(NotificationConstants.LOG_TAG, "Notification Activity: " + getIntent().getExtras().getString("detail_source"));
        // On re-creation onCreate runs again and replace swaps any restored fragment for a new
        // one. commitAllowingStateLoss lets the transaction run even after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();

        initViews();
        setTitle("Notifications");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notification_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

}
