/*
 * Builds a shareable Article from the current profile and hands it to ShareHelper, and shows the
 * profile avatar in a LargeImageFragment. The controller is the viewer's share listener, so shares
 * started inside the viewer go through the same article-building path, and closing the viewer
 * dismisses it. Construction needs the host page's activity, which must be an AbsActivity for the
 * ShareHelper cast. setProfileInfo swaps the model without rebuilding the helpers, and every share
 * rebuilds the article from whatever model is current.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.PageContext;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.nativeprofile.helper.ProfileBadgeHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ShareHelper;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.ShareAction;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.model.ClickPosition;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;

public class ProfileShareController implements LargeImageFragment.ShareListener {
  private final BatchActionHelper batchActionHelper;
  private LargeImageFragment imageViewer;
  private NativeProfileHost host;
  private ProfileInfoModel profileInfo;
  private EventParamHelper statParams;
  private Activity activity;
  private ShareHelper shareHelper;
  private Article shareArticle;

  public ProfileShareController(ProfileInfoModel profileInfoModel, NativeProfileHost nativeProfileHost) {
    this.profileInfo = profileInfoModel;
    this.host = nativeProfileHost;
    this.activity = nativeProfileHost.getPage().getActivity();
    this.batchActionHelper = new BatchActionHelper(this.activity, AppData.getInstance());
    // Derives its statistics parameters from the page's own helper, adding share_type "user".
    this.statParams = new EventParamHelper(this.host.getPage().getEventParamHelper(), getClass().getName());
    this.statParams.put("share_type", "user");
    this.shareHelper = new ShareHelper((AbsActivity) this.host.getPage().getActivity(), this.statParams,
        this.batchActionHelper, 203);
  }

  protected boolean isOwnProfile() {
    if (this.profileInfo.getUserId() == SpipeData.getInstance().getUserId()) {
      return true;
    }
    return false;
  }

  /**
   * Sharing and the avatar preview need a host, a bound profile and a page.
   */
  private boolean isReady() {
    if (this.host != null && this.profileInfo != null && this.host.getPage() != null) {
      return true;
    }
    return false;
  }

  public void setProfileInfo(ProfileInfoModel profileInfoModel) {
    this.profileInfo = profileInfoModel;
  }

  public void shareProfile() {
    if (isReady()) {
      prepareShareArticle();
      this.shareHelper.share(this.shareArticle, ClickPosition.PROFILE, 2);
    }
  }

  @Override
  public void onClose() {
    dismissAvatarPreview();
  }

  @Override
  public void onShareClicked(ShareAction detailAction, PagePosition pagePosition) {
    if (isReady()) {
      prepareShareArticle();
      this.shareHelper.share(this.shareArticle, detailAction.getType(), pagePosition);
    }
  }

  /**
   * The article and statistics parameters are rebuilt on every share, so they always reflect the
   * latest profile set.
   */
  private void prepareShareArticle() {
    // The profile's user id goes in as the second constructor argument and later as mMediaId.
    this.shareArticle = new Article(0, this.profileInfo.getUserId(), 0);
    // The name is substituted into the profile_share_text format string.
    String format = String.format(this.activity.getResources().getString(R.string.profile_share_text),
        this.profileInfo.getName());
    this.shareArticle.mShareUrl = this.profileInfo.getShareUrl();
    this.shareArticle.mTitle = format;
    this.shareArticle.mAuthorName = this.profileInfo.getName();
    this.shareArticle.mAuthorAvatar = new ImageInfo(this.profileInfo.getAvatarUrl(), 0, 0);
    this.shareArticle.mAuthorAvatar.mLocalUri = this.profileInfo.getAvatarUrl();
    this.shareArticle.mMediaId = this.profileInfo.getUserId();
    this.shareArticle.mWrapType = 1;
    // Example: 5 followings and 12 followers give "5 <following label> · 12 <follower label>" with
    // localized labels.
    this.shareArticle.mAuthorBriefIntro = this.profileInfo.getFollowingsCount() + " " + this.activity.getString(R.string.profile_following) + " · " + this.profileInfo.getFollowersCount() + " " + this.activity.getString(R.string.profile_follower);
    this.shareArticle.mContent = this.profileInfo.getDescription();
    this.shareArticle.authorVerify = this.profileInfo.getVerify();
    this.statParams.put("homepage_type", isOwnProfile() ? "own_user_homepage" : "other_user_homepage");
    this.statParams.put("media_id", this.profileInfo.getMediaId());
    this.statParams.put("user_id", this.profileInfo.getUserId());
    // A page context is attached only when the host also implements PageContext.
    if (this.host instanceof PageContext) {
      this.shareHelper.setPageContext((PageContext) this.host);
    }
    this.shareHelper.setSource(5);
  }

  public void handleEvent(String str, String str2) {
    if (!isReady()) {
    }
  }

  public void shareProfileCard() {
    prepareShareArticle();
    // Uses the same article as shareProfile, differing only in the third argument, 17 instead of
    // 2.
    this.shareHelper.share(this.shareArticle, ClickPosition.PROFILE, 17);
  }

  public void reportHomepageStats() {
    ProfileInfoModel profileInfoModel = this.profileInfo;
    if (profileInfoModel != null) {
      ProfileBadgeHelper.onVerifyBadgeClick(profileInfoModel.getVerify(), "homepage",
          String.valueOf(this.profileInfo.getUserId()), isOwnProfile());
    }
  }

  public void trackEditClick() {
    if (this.host != null) {
      ProfileBadgeHelper.onPunsterBadgeClick(this.activity, isOwnProfile());
    }
  }

  public void showAvatar(View view) {
    if (isReady()) {
      ImageInfo imageInfo = new ImageInfo(this.profileInfo.getAvatarUrl(), 0, 0);
      imageInfo.mImageInfoUrl = this.profileInfo.getAvatarUrl();
      // An empty avatar URL shows no preview.
      if (!TextUtils.isEmpty(this.profileInfo.getAvatarUrl())) {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(imageInfo);
        Rect rect = new Rect();
        // top and bottom both get (screen height + view height) / 2, for example 1920 and 200 give
        // 1060, and the rect spans the full screen width.
        rect.top = (ViewUtils.getScreenHeight((Context) this.activity) + view.getHeight()) / 2;
        rect.left = 0;
        rect.right = ViewUtils.getScreenWidth((Context) this.activity);
        rect.bottom = (ViewUtils.getScreenHeight((Context) this.activity) + view.getHeight()) / 2;
        boolean m = StatisticConfig.isEnabled();
        // A single-image list opened at index 0.
        this.imageViewer = LargeImageFragment.newInstance(arrayList, null, 0);
        // Shares chosen inside the viewer call back into onShareClicked, and closing calls
        // onClose.
        this.imageViewer.setShareListener(this);
        this.imageViewer.show(this.host.getPage().getActivity(), this.host.getPage()
                .getFragmentManager(),
            this.profileInfo.getAvatarUrl(), rect, false, m);
      }
    }
  }

  public boolean dismissAvatarPreview() {
    LargeImageFragment largeImageFragment = this.imageViewer;
    // Returns false when no viewer was shown or it has already been removed, so back presses pass
    // through.
    if (largeImageFragment == null || !largeImageFragment.isAdded()) {
      return false;
    }
    this.imageViewer.dismiss();
    return true;
  }
}
