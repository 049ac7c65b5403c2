package com.ss.android.application.article.subscribe;

import android.app.Activity;

import com.ss.android.application.article.subscribe.list.FollowListActivity;

/** The screens of the subscribe part that other parts open by class. */
public final class SubscribeRouter {
    /** The list of whom a user follows (or of a user's followers). */
    public static final Class<? extends Activity> followListActivity = FollowListActivity.class;

    private SubscribeRouter() {
    }
}
