package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.article.master.R;

/** A follow notification row (type 110): the row of NotificationView with a follow button. */
public class NotificationFollowView extends NotificationView {
    // No initializer: the super constructor sets it (in setupViews) before this class's fields would be.
    FollowButton followButton;

    public NotificationFollowView(Context context) {
        super(context);
    }

    public NotificationFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.notification_follow_view_content;
    }

    @Override
    void setupViews() {
        followButton = findViewById(R.id.notification_follow_btn);
        followButton.setEventParamHelper(statisticLogger);
    }

    public void setFollowing(FollowStatus followStatus) {
        followButton.setFollowStatus(followStatus);
    }

    public void setBlockUserPresenter(BlockUserPresenter2 presenter) {
        followButton.setBlockUserPresenter(presenter);
    }
}
