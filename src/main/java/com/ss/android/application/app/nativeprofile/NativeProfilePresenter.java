/*
 * Drives the profile header view from a ProfileInfoModel and a FollowStatus. init ties the
 * presenter to the host's activity and header and must run before bind, since bind writes to the
 * header unconditionally. bind stores the profile, decides whether it is the viewer's own, creates
 * or updates the shared ProfileShareController, and binds follow state and counts. It then
 * switches the follow button into a sign-in or edit button according to the state code. Taps on
 * header views arrive through onDebouncedClick and are told apart by id; most are gated by
 * canInteract. Follow changes reported by FollowButton adjust the follower count locally.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.nativeprofile.event.SignInEvent;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.helper.NativeProfileNavigator;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.app.page.BackPressHandler;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.application.social.MileVikSignInActivity;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.model.PunsterClickEvent;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

public class NativeProfilePresenter extends DebouncedClickListener
    implements BackPressHandler, FollowButton.OnFollowListener {
  /**
   * Created lazily by bindFollowState or updateFollowState when no helper was set through
   * setStatHelper.
   */
  protected EventParamHelper statHelper;
  private NativeProfileNavigator navigator;
  protected ProfileShareController profileShare;
  protected NativeProfileHeaderViewOpt headerView;
  protected NativeProfileHost host;
  protected boolean isOwnProfile = false;
  protected ProfileInfoModel profileInfo;
  protected Context context;
  protected SpipeData account;

  public NativeProfilePresenter() {
    super(300);
  }

  public void init(NativeProfileHost nativeProfileHost, NativeProfileHeaderViewOpt nativeProfileHeaderViewOpt) {
    // If the host is null or its page has no activity, init does nothing and all fields stay null.
    if (nativeProfileHost != null && nativeProfileHost.getPage().getActivity() != null) {
      this.host = nativeProfileHost;
      this.context = nativeProfileHost.getPage().getActivity();
      this.account = SpipeData.getInstance();
      this.headerView = nativeProfileHeaderViewOpt;
      this.navigator = new NativeProfileNavigator(this.headerView, this.context);
    }
  }

  public void setStatHelper(EventParamHelper eventParamHelper) {
    this.statHelper = eventParamHelper;
  }

  /**
   * For state 1 the follow button becomes a sign-in button. For 3 or 4 it becomes an edit button.
   * Any other state, for example 2, keeps the follow button set up by bindFollowState.
   */
  public void bind(FollowStatus followStatus, ProfileInfoModel profileInfoModel, int state) {
    // bindProfile has to run first, because the follow and count binding read profileInfo and
    // isOwnProfile.
    bindProfile(profileInfoModel);
    bindFollowAndInfo(followStatus, profileInfoModel);
    if (state != 1) {
      if (state == 3 || state == 4) {
        showEditButton();
        return;
      }
      return;
    }
    showSignInButton(profileInfoModel);
  }

  private void bindFollowAndInfo(FollowStatus followStatus, ProfileInfoModel profileInfoModel) {
    // The passed status is bound first, then bindFollowState rebinds from the stored model. The
    // model's values win, and the button is hidden for blocked or own profiles.
    updateFollowState(followStatus);
    bindFollowState();
    this.headerView.bindProfile(profileInfoModel, this);
    bindCounts(profileInfoModel);
  }

  private void bindProfile(ProfileInfoModel profileInfoModel) {
    if (profileInfoModel != null && this.host != null) {
      this.profileInfo = profileInfoModel;
      // Compares the account's user id with the profile's user id.
      this.isOwnProfile = SpipeData.getInstance().getUserId() == this.profileInfo.getUserId();
      // The controller is reused across rebinds so that an open avatar preview stays reachable for
      // back handling.
      if (this.profileShare == null) {
        this.profileShare = new ProfileShareController(this.profileInfo, this.host);
      } else {
        this.profileShare.setProfileInfo(this.profileInfo);
      }
    }
  }

  public void refresh() {
    this.navigator.refresh();
  }

  private void showSignInButton(ProfileInfoModel profileInfoModel) {
    if (this.headerView.getFollowBtn() != null) {
      this.headerView.getFollowBtn().setOnClickListener(view -> this.onSignInClick(view));
      // In the signed-out layout only the following count keeps a click listener; followers and
      // posts show 0 with none.
      this.headerView.setFollowingCount(profileInfoModel.getFollowingsCount(), this);
      this.headerView.setFollowersCount(0, null);
      this.headerView.setPostCount(0, null);
      this.headerView.getFollowBtn().setText(R.string.account_login_confirm);
      this.headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
      this.headerView.getFollowBtn()
          .setTextColor(ContextCompat.getColor(this.context, R.color.C7_test));
      // 8 is View.GONE and 0 is View.VISIBLE.
      ViewUtils.setViewVisibility(this.headerView.getMProfileDescriptionText(), 8);
      ViewUtils.setViewVisibility(this.headerView.getMAvatarName(), 8);
      // Signed out, the profile counts as the user's own, which hid the button: it shows to sign in.
      ViewUtils.setViewVisibility(this.headerView.getFollowBtn(), 0);
    }
  }

  private void onSignInClick(View view) {
    // The completion callback posts SignInEvent only if the account actually ended up logged in.
    MileVikSignInActivity.start(this.context, this.statHelper, "me_tab",
        () -> NativeProfilePresenter.postSignInEvent());
  }

  private static void postSignInEvent() {
    if (SpipeData.getInstance().isLoggedIn()) {
      EventBus.getDefault().post(new SignInEvent());
    }
  }

  private void showEditButton() {
    if (this.headerView.getFollowBtn() != null) {
      this.headerView.getFollowBtn().setOnClickListener(view -> this.onEditClick(view));
      this.headerView.getFollowBtn().setText(R.string.buzz_profile_edit);
      this.headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
      this.headerView.getFollowBtn()
          .setTextColor(ContextCompat.getColor(this.context, R.color.C7_test));
      ViewUtils.setViewVisibility(this.headerView.getMAvatarName(), 0);
      ViewUtils.setViewVisibility(this.headerView.getFollowBtn(), 0);
    }
  }

  private void onEditClick(View view) {
    // Edit clicks go through onFollowClick so that the canInteract gate applies.
    onFollowClick();
  }

  protected void onFollowClick() {
    if (!canInteract()) {
      return;
    }
    openEditProfile();
  }

  protected void openEditProfile() {
    // Hands the page fragment to the login navigator's showLoginFragment through ProfileNavigator.
    ProfileNavigator.attachFragment(this.host.getPage());
  }

  /**
   * The argument only gates the call; the three counts are read from the stored profileInfo.
   */
  public void bindCounts(ProfileInfoModel profileInfoModel) {
    if (profileInfoModel != null) {
      this.headerView.setPostCount(this.profileInfo.getPostCount(), this);
      this.headerView.setFollowingCount(this.profileInfo.getFollowingsCount(), this);
      this.headerView.setFollowersCount(this.profileInfo.getFollowersCount(), this);
    }
  }

  /**
   * Example: with 10 followers and isFollowing false, a status with following true gives 11. With
   * isFollowing true and following false it gives 9. An unchanged flag leaves 10. The flag is
   * stored afterwards, so repeating the same status does not count twice.
   */
  public void applyFollowChange(FollowStatus followStatus) {
    if (this.profileInfo != null && followStatus != null) {
      if (!this.profileInfo.getIsFollowing() && followStatus.following) {
        this.profileInfo.setFollowersCount(this.profileInfo.getFollowersCount() + 1);
      } else if (this.profileInfo.getIsFollowing() && !followStatus.following) {
        this.profileInfo.setFollowersCount(this.profileInfo.getFollowersCount() - 1);
      }
      this.profileInfo.setIsFollowing(followStatus.following);
      bindCounts(this.profileInfo);
    }
  }

  protected void bindFollowState() {
    if (this.profileInfo != null) {
      // Copies every follow-related field from the stored model, so the button reflects the
      // profile rather than any earlier status.
      FollowStatus followStatus = new FollowStatus();
      followStatus.following = this.profileInfo.getIsFollowing();
      followStatus.followed = this.profileInfo.getIsFollowed();
      followStatus.name = this.profileInfo.getName();
      followStatus.avatarUrl = this.profileInfo.getAvatarUrl();
      followStatus.userId = this.profileInfo.getUserId();
      followStatus.description = this.profileInfo.getDescription();
      followStatus.enabled = this.profileInfo.isEnable();
      followStatus.blockedByProfile = this.profileInfo.isBlockedByProfile();
      followStatus.blockingProfile = this.profileInfo.isBlockingProfile();
      if (this.statHelper == null) {
        this.statHelper = new EventParamHelper(getClass().getName());
      }
      this.statHelper.put("position", "user_homepage");
      this.statHelper.put("follow_source", "other_homepage_button");
      this.headerView.bindFollowStatus(followStatus, this, this.statHelper);
      // The follow button is hidden when the profile blocks the viewer or is the viewer's own.
      boolean z = followStatus.blockedByProfile || this.isOwnProfile;
      this.headerView.setFollowVisibility(!z);
    }
  }

  /**
   * Does nothing until a profile is bound. Unlike bindFollowState, visibility here depends only on
   * isOwnProfile.
   */
  public void updateFollowState(FollowStatus followStatus) {
    if (this.profileInfo != null) {
      if (this.statHelper == null) {
        this.statHelper = new EventParamHelper(getClass().getName());
      }
      this.statHelper.put("position", "user_homepage");
      this.statHelper.put("follow_source", "other_homepage_button");
      this.headerView.bindFollowStatus(followStatus, this, this.statHelper);
      if (this.isOwnProfile) {
        this.headerView.setFollowVisibility(false);
      } else {
        this.headerView.setFollowVisibility(true);
      }
    }
  }

  @Override
  public void onFollowClicked(FollowStatus followStatus) {
    ProfileShareController profileShareController = this.profileShare;
    if (profileShareController != null) {
      // Forwards the click to the share controller with the event and source names.
      profileShareController.handleEvent("rt_follow", "other_homepage_button");
    }
  }

  @Override
  public boolean onFollowStatusChanged(boolean z, FollowStatus followStatus) {
    ProfileInfoModel profileInfoModel;
    // Returning false tells the caller the change is not for this profile. The counts are applied
    // only when z is true, but a matching event is claimed either way.
    if (followStatus == null || (profileInfoModel = this.profileInfo) == null || followStatus.userId != profileInfoModel.getUserId()) {
      return false;
    }
    if (z) {
      applyFollowChange(followStatus);
    }
    return true;
  }

  protected boolean canInteract() {
    ProfileShareController profileShareController = this.profileShare;
    // Interaction needs a bound, enabled profile and a share controller, so nothing reacts before
    // the first bind.
    if (profileShareController == null || this.profileInfo == null || !this.profileInfo.isEnable()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean handleBackPressed() {
    ProfileShareController profileShareController = this.profileShare;
    // Consumes the back press only when an avatar preview was showing and has now been dismissed.
    if (profileShareController == null || !profileShareController.dismissAvatarPreview()) {
      return false;
    }
    return true;
  }

  public void release() {
    if (this.headerView != null) {
      this.headerView.release();
    }
  }

  @Override
  public void onDebouncedClick(View view) {
    // The ids are not constants in this build, so the taps are told apart in turn.
    int id = view.getId();
    if (id == R.id.follower_layout || id == R.id.view_group_followers) {
      if (canInteract()) {
        ProfileNavigator.openFollowersList(this.context, this.profileInfo);
      }
    } else if (id == R.id.profile_avatar) {
      if (canInteract()) {
        this.profileShare.showAvatar(this.headerView.getView());
      }
    } else if (id == R.id.profile_edit_btn) {
      if (canInteract()) {
        openEditProfile();
      }
    } else if (id == R.id.profile_report_btn) {
      if (canInteract()) {
        this.profileShare.shareProfileCard();
      }
    } else if (id == R.id.punster_view) {
      // Records the punster badge click through the share controller, then reports a click event
      // tagged own or other homepage.
      this.profileShare.trackEditClick();
      reportPunsterClick();
    } else if (id == R.id.shining_view) {
      if (canInteract()) {
        this.profileShare.reportHomepageStats();
      }
    } else if (id == R.id.view_group_following) {
      if (canInteract()) {
        ProfileNavigator.openFollowingList(this.context, this.profileInfo);
      }
    } else if (id == R.id.view_group_posts) {
      if (canInteract()) {
        // The posts count tap sets the host's title to "post".
        this.host.setTitle("post");
      }
    }
  }

  private void reportPunsterClick() {
    PunsterClickEvent clickEvent = new PunsterClickEvent();
    clickEvent.mTagPosition = this.isOwnProfile ? "own_homepage" : "other_homepage";
    EventReporter.report(clickEvent);
  }

  public void bindPresenter(BlockUserPresenter2 blockUserPresenter2) {
    if (this.headerView != null) {
      this.headerView.bindPresenter(blockUserPresenter2);
    }
  }

  public void refreshFollow(boolean z, String str, long j) {
    if (this.headerView != null) {
      this.headerView.refreshFollow(z, str, j);
    }
  }
}
