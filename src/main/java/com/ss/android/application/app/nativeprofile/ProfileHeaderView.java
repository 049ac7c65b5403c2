/*
 * Contract for a profile header widget. Callers push follow state, avatar, description, verify
 * badge and counts into it, and each setter takes the click listener to attach to that element.
 * getView exposes the header's root view. Follower and following counts are long, while the post
 * count is int.
 */
package com.ss.android.application.app.nativeprofile;

import android.view.View;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.framework.statistic.params.EventParamHelper;

public interface ProfileHeaderView {
  void bindFollowStatus(FollowStatus followStatus, FollowButton.OnFollowListener followListener, EventParamHelper eventParamHelper, View.OnClickListener onClickListener);

  View getView();

  /**
   * Takes three strings and the listener for avatar taps.
   */
  void loadAvatar(String str, String str2, String str3, View.OnClickListener onClickListener);

  void setDescription(String str);

  void setFollowVisibility(boolean z);

  void setFollowersCount(long j, View.OnClickListener onClickListener);

  void setFollowingCount(long j, View.OnClickListener onClickListener);

  void setPostCount(int i, View.OnClickListener onClickListener);

  void setVerifyBadge(String str, View.OnClickListener onClickListener);

  /**
   * z chooses the arrow state, and the listener is attached alongside it.
   */
  void updateFollowArrow(boolean z, View.OnClickListener onClickListener);
}
