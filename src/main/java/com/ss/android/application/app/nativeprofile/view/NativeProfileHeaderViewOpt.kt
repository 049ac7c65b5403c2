/*
 * Profile header view that inflates its layout in init, caches the child views, and is then filled
 * by callers through bindProfile (avatar, name, badge, description, follow arrow), the separate
 * count setters and bindFollowStatus. The follow button gets its colours and loading spinner once
 * at inflation; later presenter and refresh calls go straight to it. Banner show and hide
 * implement BannerView by swapping the banner image with the bottom divider. resetViews restores
 * the placeholder avatar and hides the texts before another profile is bound.
 */
package com.ss.android.application.app.nativeprofile.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.banner.BannerView
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.application.social.FollowStatus
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest2
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VerifyIconHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

/**
 *
 * Make up by Profile UI, User data, Presenter layout.
 */
class NativeProfileHeaderViewOpt @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    BannerView {

  private var avatarView: SSImageView? = null
  /**
   * Public, so callers can reach the name view directly; bindProfile fills or hides it.
   */
  var mAvatarName: SSTextView? = null
  private var postsGroup: View? = null
  private var followingGroup: View? = null
  private var followersGroup: View? = null
  private var postCountView: SSTextView? = null
  private var followingCountView: SSTextView? = null
  private var followersCountView: SSTextView? = null
  private var followArrowView: SSImageView? = null
  private var followArrowBackground: View? = null
  /**
   * Holds the same object as followButton, typed as a plain View.
   */
  private var followButtonView: View? = null
  private var followButton: FollowButton? = null
  private var progressView: CircularProgressView? = null
  var mProfileDescriptionText: AutoCollapseTextView? = null
  private var recommendLayoutStub: ViewStub? = null
  private var bannerPic: SSImageView? = null
  private var bottomLineDivider: View? = null

  /**
   * Property initializers and init blocks run in declaration order, so the null fields above are
   * set first and then filled here; fields declared below this block would reset the found views
   * to null.
   */
  init {
    initViews(context)
  }

  private fun initViews(context: Context) {
    // Passing this as root attaches the inflated children directly to this ConstraintLayout, so
    // the findViewById calls below search them.
    ConstraintLayout.inflate(context, R.layout.native_profile_header_normal_opt, this)
    avatarView = findViewById(R.id.profile_avatar)
    mAvatarName = findViewById(R.id.profile_name)
    postsGroup = findViewById(R.id.view_group_posts)
    followingGroup = findViewById(R.id.view_group_following)
    followersGroup = findViewById(R.id.view_group_followers)
    postCountView = findViewById(R.id.label_text_post_count)
    followingCountView = findViewById(R.id.label_text_following_count)
    followersCountView = findViewById(R.id.label_text_followers_count)
    followButton = findViewById(R.id.profile_follow_btn)
    followButtonView = followButton
    followArrowView = findViewById(R.id.profile_follow_arrow_icon)
    followArrowBackground = findViewById(R.id.profile_follow_arrow_background)
    recommendLayoutStub = findViewById(R.id.recommend_user_layout_stub)
    progressView = findViewById(R.id.loading_progress_view)
    mProfileDescriptionText = findViewById(R.id.profile_description)
    // Descriptions collapse to two lines.
    mProfileDescriptionText?.setMaxLines(2)
    bannerPic = findViewById(R.id.banner_pic)
    bottomLineDivider = findViewById(R.id.profile_bottom_line_divider)
    followButton?.setColors(R.color.C3_test, R.color.C0_test)
    // The button is handed the spinner view found above.
    followButton?.setProgressView(progressView)
  }

  /**
   * A null model leaves every view unchanged. Counts and follow state are not bound here; callers
   * set them through their own setters. The arrow shows only when the profile is not the current
   * user's and the host activity is not the user's own profile page.
   */
  fun bindProfile(model: ProfileInfoModel?, listener: OnClickListener?) {
    model?.run {
      loadAvatar(model.avatarUrl, model.name, listener)
      setVerifyBadge(model.verify)
      setDescription(model.description)
      updateFollowArrow(
          !NativeProfileNavigator.isCurrentUser(model.userId) &&
              !NativeProfileHelper.isMyProfilePage(
                  ActivityUtils.getActivity(context)
              ))
    }
  }

  private fun updateFollowArrow(show: Boolean) {
    // The arrow and its background always switch together.
    ViewUtils.updateVisibility(followArrowBackground, if (show) View.VISIBLE else View.GONE)
    ViewUtils.updateVisibility(followArrowView, if (show) View.VISIBLE else View.GONE)
  }

  /**
   * Count views.
   */
  fun setPostCount(
    count: Int,
    clickListener: OnClickListener?
  ) {
    // text
    postCountView?.text = NumberFormatter.format(count.toLong())
    // group
    if (clickListener != null) {
      postsGroup?.setOnClickListener(clickListener)
    }
  }

  fun setFollowingCount(
    count: Long,
    clickListener: OnClickListener?
  ) {
    // text
    followingCountView?.text = NumberFormatter.format(count)
    // group
    if (clickListener != null) {
      followingGroup?.setOnClickListener(clickListener)
    }
  }

  fun setFollowersCount(
    count: Long,
    clickListener: OnClickListener?
  ) {
    // text
    followersCountView?.text = NumberFormatter.format(count)
    // group
    if (clickListener != null) {
      followersGroup?.setOnClickListener(clickListener)
    }
  }

  /**
   * For a non-empty URL the image is circle-cropped, and the current avatar drawable serves as the
   * placeholder, falling back to the default face vector. The click listener is attached only in
   * onResourceReady, so a load that never succeeds leaves this call's listener unset. An empty URL
   * loads the default face, also without a listener.
   */
  private fun loadAvatar(url: String, name: String, listener: OnClickListener?) {
    if (!StringUtils.isEmpty(url)) {
      ImageLoaderFactory.getLoader().with(this).asDrawable().load(url).placeholder(
          avatarView?.drawable ?:
          (VectorDrawableCompat.create(
              resources,
              R.drawable.vector_pic_face, null
          ) as Drawable))
          .circleCrop()
          .listener(object : DrawableTarget {
            override fun onResourceReady(res: Drawable, isFirst: Boolean, request: ImageRequest2?) {
              avatarView?.setImageDrawable(res)
              if (listener != null) {
                avatarView?.setOnClickListener(listener)
              }
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
          }).into(avatarView)
    } else {
      ImageLoaderFactory.getLoader().with(this).loadResource(R.drawable.vector_pic_face)
          .into(avatarView)
    }
    // Whitespace-only names count as blank and hide the name view.
    if (name.isBlank()) {
      ViewUtils.updateVisibility(mAvatarName, View.GONE)
    } else {
      mAvatarName?.text = name
      ViewUtils.updateVisibility(mAvatarName, View.VISIBLE)
    }
  }

  private fun setDescription(description: String?) {
    // Null, empty and whitespace-only descriptions all hide the view; content is set only when it
    // is shown.
    if (description.isNullOrBlank()) {
      ViewUtils.setVisibility(mProfileDescriptionText, View.GONE)
    } else {
      ViewUtils.setVisibility(mProfileDescriptionText, View.VISIBLE)
      mProfileDescriptionText?.setContent(description)
    }
  }

  /**
   * Status, callback and event parameters go straight to the follow button.
   */
  fun bindFollowStatus(
      status: FollowStatus,
      callback: FollowButton.FollowActionCallBackListener,
      eventParamHelper: EventParamHelper
  ) {
    followButton?.setFollowStatus(status)
    followButton?.setFollowActionCallBackListener(callback)
    followButton?.setEventParamHelper(eventParamHelper)
  }

  fun setFollowVisibility(isVisible: Boolean) {
    ViewUtils.setVisibility(followButton, if (isVisible) View.VISIBLE else View.GONE)
  }

  private fun setVerifyBadge(verify: String) {
    // A non-numeric verify string falls back to 0, so "abc" is looked up as type 0.
    val info = UserTypeUtils.getVerifyInfo(verify.toIntOrNull() ?: 0)
    // 20dp is converted to pixels and used for both width and height of the badge.
    val size = ViewUtils.dpToPx(context, 20).toInt()
    val drawable = VerifyIconHelper.getAuthIcon(resources, info?.auth_type, size, size)
    // The badge is placed at the end (right) of the name text; a null drawable removes any earlier
    // badge.
    mAvatarName?.setCompoundDrawables(null, null, drawable, null)
  }

  /**
   * Returns this view itself.
   */
  fun getView(): View {
    return this
  }

  fun getFollowArrowView(): SSImageView? {
    return followArrowView
  }

  fun getFollowArrowBackground(): View? {
    return followArrowBackground
  }

  fun getFollowBtn(): FollowButton? {
    return followButton
  }

  /**
   * The stub is inflated by callers; this view only keeps the reference.
   */
  fun getRecommendWrapperLayoutViewStub(): ViewStub? {
    return recommendLayoutStub
  }

  fun bindPresenter(presenter: BlockUserPresenter2) {
    if (followButton != null) {
      followButton?.setBlockUserPresenter(presenter)
    }
  }

  fun refreshFollow(isFollow: Boolean, userName: String, id: Long) {
    if (followButton != null) {
      // The follow button refreshes from its own state.
      followButton?.refreshStatus()
    }
  }

  /**
   * The banner and bottom divider are shown one at a time: showing the banner hides the divider,
   * and hideBanner reverses both.
   */
  override fun showBanner(imgRes: Drawable, listener: OnClickListener) {
    ViewUtils.setVisibility(bannerPic, View.VISIBLE)
    ViewUtils.setVisibility(bottomLineDivider, View.GONE)
    bannerPic?.setImageDrawable(imgRes)
    bannerPic?.setOnClickListener(listener)
  }

  override fun hideBanner() {
    ViewUtils.setVisibility(bottomLineDivider, View.VISIBLE)
    ViewUtils.setVisibility(bannerPic, View.GONE)
  }

  /**
   * Only the avatar, name and description are reset; counts, badge, follow state and banner keep
   * their current values.
   */
  fun resetViews() {
    avatarView?.setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null) as Drawable)
    ViewUtils.updateVisibility(mAvatarName, View.GONE)
    ViewUtils.updateVisibility(mProfileDescriptionText, View.GONE)
  }

  fun release() {

  }
}
