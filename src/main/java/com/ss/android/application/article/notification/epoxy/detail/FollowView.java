/*
 * Renders one follow-list row. Each constructor inflates a merged cell layout into this
 * ConstraintLayout, binds its avatar, name, follow button and shining view, and gives the follow
 * button a fixed follow_source tracking parameter. The setters then fill in the name, avatar,
 * follow state, click handler and optional decorations.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.PunsterIconHelper;
import com.ss.android.uilib.utils.ShiningViewUtils;

public class FollowView extends ConstraintLayout {

    SSImageView avatar;

    SSTextView name;

    FollowButton follow;

    ShiningView shiningView;

    public FollowView(Context context) {
        super(context);
        initViews();
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the cell's children directly, so
        // ButterKnife.bind(this) can find them by id right after.
        inflate(getContext(), R.layout.follow_view_merge_cell, this);
        ButterKnife.bind(this);
        final EventParamHelper eventParamHelper = new EventParamHelper(getClass().getName());
        eventParamHelper.put("follow_source", "notification_multi_followers_detail");
        follow.setEventParamHelper(eventParamHelper);
    }

    public void setText(CharSequence text) {
        name.setText(text);
    }

    public void setLabel(String label) {
    }

    public void setFollowing(FollowStatus followStatus) {
        // The status is copied into a new FollowStatus, so the button holds its own instance
        // rather than the caller's.
        follow.setFollowStatus(new FollowStatus(followStatus));
    }

    public void setContentListener(View.OnClickListener listener) {
        // The listener is set on the whole row rather than on a single child.
        this.setOnClickListener(listener);
    }

    public void setBlockUserPresenter(BlockUserPresenter2 blockUserPresenter) {
        if (follow != null) {
            follow.setBlockUserPresenter(blockUserPresenter);
        }
    }

    public void setAvatar(String url) {
        avatar.loader()
                .placeholder(R.drawable.ic_user_avatar_default)
                .load(url);
    }

    public void setShowPunsterIcon(String userInfender) {
        // The punster icon is applied to the name view only when the community setting enables it;
        // otherwise the name is left as it is.
        if (CommunityConfig.SettingsWriter.shouldShowPunsterIcon()) {
            PunsterIconHelper.bind(name, userInfender);
        }
    }

    public void setShiningView(String followSrc) {
        // In lite mode the shining view is left untouched.
        if (!AppConfig.LITE_MODE) {
            ShiningViewUtils.showVerify(shiningView, followSrc);
        }
    }
}
