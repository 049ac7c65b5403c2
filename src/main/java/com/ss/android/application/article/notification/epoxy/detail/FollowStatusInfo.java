/*
 * Adds a user id, name and avatar URL to a follow status and narrows equality so the user id and
 * user name must also match.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.text.TextUtils;

import com.ss.android.application.social.FollowStatus;

public class FollowStatusInfo extends FollowStatus {
  public String userId;
  public String userName;
  public String avatarUrl;

  @Override
  public int hashCode() {
    return super.hashCode() + (userId == null ? 0 : userId.hashCode());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof FollowStatusInfo && super.equals(o)) {
      // The avatar URL is ignored here and in hashCode.
      return TextUtils.equals(userId, ((FollowStatusInfo) o).userId) && TextUtils.equals(((FollowStatusInfo) o).userName, userName);
    }
    return false;
  }
}
