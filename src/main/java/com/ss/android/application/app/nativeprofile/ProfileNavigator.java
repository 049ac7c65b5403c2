/*
 * Static navigation helpers for the profile page. Two of them start the follow list activity from
 * SubscribeRouter, filled with the profile's user id, name and whether it is the viewer's own.
 * attachFragment reaches the login navigator through the app bootstrap holder. isSelf decides the
 * "is_myself" extra by comparing against the signed-in account.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.article.subscribe.SubscribeRouter;
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder;
import com.ss.android.article.pagenewark.bootstrap.NavigatorProvider;
import com.ss.android.nativeprofile.ProfileInfoModel;

public class ProfileNavigator {
  public static void openFollowersList(Context context, ProfileInfoModel profileInfoModel) {
    // Nothing opens when the count is 0, so tapping an empty followers count does nothing.
    if (context != null && profileInfoModel != null && profileInfoModel.getFollowersCount() > 0) {
      Intent intent = new Intent(context, SubscribeRouter.followListActivity);
      intent.putExtra("category_name", "");
      // Both list launches send an empty category name and category id -1.
      intent.putExtra("category_id", -1);
      intent.putExtra("is_follower", true);
      // Only the followers list carries the anonymous follower data.
      intent.putExtra("anonymous_followers", profileInfoModel.getAnonymousFollowers());
      intent.putExtra("user_id", profileInfoModel.getUserId());
      intent.putExtra("user_name", profileInfoModel.getName());
      intent.putExtra("is_myself", isSelf(profileInfoModel.getUserId()));
      context.startActivity(intent);
    }
  }

  public static void openFollowingList(Context context, ProfileInfoModel profileInfoModel) {
    if (context != null && profileInfoModel != null && profileInfoModel.getFollowingsCount() > 0) {
      Intent intent = new Intent(context, SubscribeRouter.followListActivity);
      intent.putExtra("category_name", "");
      intent.putExtra("category_id", -1);
      intent.putExtra("is_following", true);
      intent.putExtra("user_id", profileInfoModel.getUserId());
      intent.putExtra("is_myself", isSelf(profileInfoModel.getUserId()));
      intent.putExtra("user_name", profileInfoModel.getName());
      context.startActivity(intent);
    }
  }

  public static void attachFragment(Fragment fragment) {
    NavigatorProvider provider = AppBootstrapHolder.getInstance().getNavigatorProvider();
    // Silently does nothing when the bootstrap holder has no navigator provider or login
    // navigator.
    if (provider != null && provider.getLoginNavigator() != null) {
      provider.getLoginNavigator().showLoginFragment(fragment);
    }
  }

  public static boolean isSelf(long j) {
    long userId = SpipeData.getInstance().getUserId();
    // Non-positive ids also count as self. For example, j = 0 returns true even when the signed-in
    // id is 42.
    if (j <= 0 || userId == j) {
      return true;
    }
    return false;
  }
}
