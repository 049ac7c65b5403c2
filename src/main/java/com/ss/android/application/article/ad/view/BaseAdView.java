/*
 * Base frame for native ad views. The constructor inflates the subclass layout, looks up the child
 * views by id, then runs onPreInit, initListeners and onPostInit in that order. bindAd fills the
 * icon, title, body, label, call-to-action, advertiser, media and AdChoices from a valid AdInfo.
 * unbindAd clears these views, releases the ad and detaches the scroll listener. For VAST ads,
 * AdChoices view-tracking fires when the icon container becomes globally visible, which a scroll
 * listener and the wasGloballyVisible flag detect.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bytedance.vast.model.Icon;
import com.ss.android.application.article.ad.model.ad.AdExtraInfo;
import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.application.article.ad.model.ad.ClickableAdModel;
import com.ss.android.application.article.ad.model.ad.VastAdModel;
import com.ss.android.application.article.ad.preference.AdSettings;
import com.ss.android.application.article.ad.util.AdUtils;
import com.ss.android.application.article.video.VideoTracker;
import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Collection;
import java.util.List;

public abstract class BaseAdView extends FrameLayout implements AdView {

  /**
   * Child view ids looked up in initViews; findViewById leaves the matching field null when the
   * subclass layout lacks an id.
   */
  protected static final int APP_ICON_ID;
  protected static final int TITLE_ID;
  protected static final int CONTENT_IMAGE_ID;
  protected static final int VIDEO_PLAY_ICON_ID;
  protected static final int VIDEO_DURATION_ID;
  protected static final int MEDIA_CONTAINER_ID;
  protected static final int BODY_ID;
  protected static final int LABEL_ID;
  protected static final int POP_ICON_ID;
  protected static final int CALL_TO_ACTION_ID;
  protected static final int ADVERTISER_ID;
  protected static final int RIGHT_CLOSE_ID = R.id.ad_right_close;
  protected static final int RIGHT_CLOSE_WITH_NUMBER_ID = R.id.ad_right_close_with_number;
  protected static final int BACK_ID = R.id.ad_back;
  protected static final int BOTTOM_DIVIDER_ID;
  protected static final int TOP_DIVIDER_ID;
  protected static final int AD_CHOICE_LOGO_ID = R.id.ad_choice_logo;
  private static final String TAG = "a";

  static {
    APP_ICON_ID = R.id.ad_app_icon;
    TITLE_ID = R.id.ad_title;
    CONTENT_IMAGE_ID = R.id.ad_content_image;
    VIDEO_PLAY_ICON_ID = R.id.ad_video_play_icon;
    VIDEO_DURATION_ID = R.id.ad_video_duration_label;
    MEDIA_CONTAINER_ID = R.id.ad_media_content_container;
    BODY_ID = R.id.ad_body;
    LABEL_ID = R.id.ad_label;
    POP_ICON_ID = R.id.ad_pop_icon;
    CALL_TO_ACTION_ID = R.id.ad_call_to_action_button;
    ADVERTISER_ID = R.id.ad_advertiser;
    BOTTOM_DIVIDER_ID = R.id.bottom_ad_divider;
    TOP_DIVIDER_ID = R.id.ad_top_divider;
  }

  protected AdInfo ad;
  protected Context context;
  protected View rootView;
  protected SSImageView appIconView;
  protected TextView titleView;
  protected SSImageView contentImageView;
  protected SSImageView videoPlayIconView;
  protected SSTextView videoDurationView;
  protected ViewGroup mediaContainer;
  protected TextView bodyView;
  protected LinearLayout adChoicesContainer;
  protected TextView labelView;
  protected ImageView popIconView;
  protected TextView callToActionView;
  protected TextView advertiserView;
  protected View bottomDivider;
  protected View topDivider;
  protected AdClickListeners adClickListeners;
  /**
   * Placeholder shown while a remote image loads; a subclass can change it before binding.
   */
  protected int defaultImageResId = R.drawable.default_simple_image_holder_listpage;
  /**
   * Last global visibility seen for the AdChoices container. View tracking fires only on a
   * false-to-true change, and unbindAd resets it so a rebound ad is tracked again.
   */
  private boolean wasGloballyVisible = false;
  /**
   * Added to the AdChoices container's tree observer for VAST ads, so each scroll rechecks the
   * container's visibility.
   */
  private ViewTreeObserver.OnScrollChangedListener scrollListener =
      new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
          checkViewVisibility(adChoicesContainer);
        }
      };

  public BaseAdView(Context context) {
    super(context);
    this.context = context;
    // getLayoutId is called here during construction, before subclass field initializers have run,
    // so it must not depend on subclass fields.
    initViews();
    addView(rootView);

    // The hooks run after rootView is attached, so subclasses see the full hierarchy in onPreInit
    // and initListeners.
    onPreInit();
    initListeners();
    onPostInit();
  }

  abstract protected int getLayoutId();

  protected void initViews() {
    // Inflated with this as parent for layout params but not attached; the constructor adds it.
    rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
    appIconView = (SSImageView) rootView.findViewById(APP_ICON_ID);
    titleView = (TextView) rootView.findViewById(TITLE_ID);
    contentImageView = (SSImageView) rootView.findViewById(CONTENT_IMAGE_ID);
    videoPlayIconView = (SSImageView) rootView.findViewById(VIDEO_PLAY_ICON_ID);
    videoDurationView = (SSTextView) rootView.findViewById(VIDEO_DURATION_ID);
    mediaContainer = (ViewGroup) rootView.findViewById(MEDIA_CONTAINER_ID);
    bodyView = (TextView) rootView.findViewById(BODY_ID);
    labelView = (TextView) rootView.findViewById(LABEL_ID);
    popIconView = (ImageView) rootView.findViewById(POP_ICON_ID);
    callToActionView = (TextView) rootView.findViewById(CALL_TO_ACTION_ID);
    advertiserView = (TextView) rootView.findViewById(ADVERTISER_ID);
    bottomDivider = rootView.findViewById(BOTTOM_DIVIDER_ID);
    topDivider = rootView.findViewById(TOP_DIVIDER_ID);
  }

  protected void onPreInit() {}
  protected void onPostInit() {}
  protected abstract void initListeners();

  @Override
  public void setFromContext(AdViewContext context) {}

  @Override
  public void bindAd(AdInfo info) {
    // A null or invalid ad returns early, leaving any previous binding and ad in place.
    if (info == null || !info.isValid()) {
      Logger.d(TAG, "bindAd, ad is null or inValid");
      return;
    }
    this.ad = info;
    // Only the app icon hides when empty. Text views are made visible, and with an empty value
    // they keep their text from before, which unbindAd has cleared to "".
    setAppIcon(true);
    setTitle(false);
    setBody(false);
    setLabel(false);
    setupPopIcon();
    setCallToActionBtn(false);
    bindContent();
    setAdvertiserText(false);
    // Registers this view and the call-to-action button with the ad for clicks; subclasses can
    // pass extra views.
    registerClickViews(null);
    // Runs last, after the content views are bound.
    bindAdChoices();
  }

  abstract public String getLogTag();

  @Override
  public void unbindAd(boolean isRelease) {
    // Views are reset while ad is still set; releaseAd then nulls it, so bindAdChoices and
    // trackIconViews return early until the next bindAd.
    resetAppIcon();
    resetTitle();
    resetLabel();
    resetCallToAction();
    resetAdvertiser();
    resetContentImage();
    hideMediaContainer();
    hideDividers();
    resetBody();
    releaseAd(isRelease);
    unregisterScrollListener();
    wasGloballyVisible = false;
  }

  @Override
  public ViewGroup getPinView() {
    // May be null when the layout has no media container.
    return mediaContainer;
  }

  protected void hideDividers() {
    if (bottomDivider != null) bottomDivider.setVisibility(GONE);
    if (topDivider != null) topDivider.setVisibility(GONE);
  }

  @Override
  public void setAdClickListeners(AdClickListeners listeners) {
    adClickListeners = listeners;
  }

  protected void setCallToActionBtn(boolean hideIfEmpty) {
    bindText(callToActionView, ad.getCallToAction(), hideIfEmpty);
  }

  protected void setAdvertiserText(boolean hideIfEmpty) {
    bindText(advertiserView, cleanAdvertiserName(ad.getAdvertiser()), hideIfEmpty);
  }

  // we want to remove strings like ".com", ".org" or "www." from advertiser name
  private String cleanAdvertiserName(String advertiserName) {
    if (StringUtils.isEmpty(advertiserName)) {
      return advertiserName;
    }
    try {
      if (advertiserName.startsWith("www.") || advertiserName.startsWith("WWW.")) {
        advertiserName = advertiserName.substring(4, advertiserName.length());
      }
      // cut everything from the first domain suffix on
      advertiserName = stripSuffix(advertiserName, ".com");
      advertiserName = stripSuffix(advertiserName, ".edu");
      advertiserName = stripSuffix(advertiserName, ".org");
      advertiserName = stripSuffix(advertiserName, ".COM");
      advertiserName = stripSuffix(advertiserName, ".EDU");
      advertiserName = stripSuffix(advertiserName, ".ORG");
    } catch (Exception ignored) {}
    return advertiserName;
  }

  /**
   * Cuts at the first occurrence of suffix anywhere in the string, not only at its end:
   * "shop.company" with ".com" gives "shop".
   */
  private String stripSuffix(String s, String suffix) {
    if (s.contains(suffix)) {
      String prefix = s.substring(0, s.indexOf(suffix));
      return prefix;
    }
    return s;
  }

  protected void setAppIcon(boolean hideIfEmpty) {
    bindImage(appIconView, ad.getIconUrl(), hideIfEmpty);
  }

  protected void setTitle(boolean hideIfEmpty) {
    bindText(titleView, ad.getTitle(), hideIfEmpty);
  }

  /**
   * Returns true only when a load starts. A null view or an empty url returns false. With
   * hideIfEmpty false, an empty url leaves the view visible with whatever image it had.
   */
  protected boolean bindImage(SSImageView view, String u, boolean hideIfEmpty) {
    if (view != null) {
      view.setVisibility(VISIBLE);
      if (!StringUtils.isEmpty(u)) {
        view.placeholder(defaultImageResId).load(u);
        return true;
      } else if (hideIfEmpty) {
        view.setVisibility(GONE);
      }
    }
    return false;
  }

  protected void bindText(TextView view, String text, boolean hideIfEmpty) {
    if (view != null) {
      view.setVisibility(VISIBLE);
      if (!StringUtils.isEmpty(text)) {
        view.setText(text);
      } else if (hideIfEmpty) {
        view.setVisibility(GONE);
      }
    }
  }

  protected void setBody(boolean hideIfEmpty) {
    bindText(bodyView, ad.getBody(), hideIfEmpty);
  }

  /**
   * If the label is non-empty and the source-label setting is on, a comma and the source name are
   * appended, so label "Ad" from source "X" becomes "Ad,X". doHide is passed as hideIfEmpty.
   */
  protected void setLabel(boolean doHide) {
    String label = ad.getLabel();
    if (!StringUtils.isEmpty(label)
        && com.ss.android.application.app.core.AppSettings.getInstance().isAdSourceLabelEnabled()) {
      label += "," + ad.getAdSource().getName();
    }
    bindText(labelView, label, doHide);
  }

  /**
   * The icon is always shown when present. The click listener comes from adClickListeners, so
   * setAdClickListeners must run before bindAd for it to attach.
   */
  protected void setupPopIcon() {
    if (popIconView != null) {
      popIconView.setVisibility(View.VISIBLE);
      if (adClickListeners != null) {
        popIconView.setOnClickListener(adClickListeners.getPopIconClickListener());
      }
    }
  }

  /**
   * Extras bind first; if neither video nor media view applies, the static content image is bound
   * instead.
   */
  protected void bindContent() {
    onBindExtras();
    if (!tryBindVideo()) {
      bindContentImage();
    }
  }

  protected void onBindExtras() {}

  /**
   * Video ads with a model go to the video container when canShowMedia allows. Otherwise, an ad
   * that supports a media view gets the container, unless isDirectAd. Otherwise the container is
   * hidden and false sends the caller to the content image.
   */
  protected boolean tryBindVideo() {
    if (hasAdInfo(ad) && isVideoAd(ad) && canShowMedia()) {
      bindVideoContainer();
      return true;
    } else if (ad.supportsMediaView() && !isDirectAd() && mediaContainer != null) {
      mediaContainer.setVisibility(View.VISIBLE);
      ad.bindMediaView(mediaContainer);
      return true;
    } else {
      hideMediaContainer();
      return false;
    }
  }

  /**
   * Subclass hook; returning false routes video ads to the media-view or image branch.
   */
  protected boolean canShowMedia() {
    return true;
  }

  /**
   * Without a media container nothing is shown here, yet tryBindVideo still returns true, so no
   * fallback image is bound.
   */
  protected void bindVideoContainer() {
    if (mediaContainer != null) {
      mediaContainer.setVisibility(View.VISIBLE);
      ViewUtils.setVisibility(videoDurationView, VISIBLE);
      ViewUtils.setVisibility(videoPlayIconView, VISIBLE);

      if (adClickListeners != null) {
        mediaContainer.setOnClickListener(adClickListeners.getMediaClickListener());
        // The container is clickable only when a media click listener exists.
        mediaContainer.setClickable(adClickListeners.getMediaClickListener() != null);
      }

      bindDuration();
      bindContentImage();
    }
  }

  /**
   * Only tracker-backed ads supply VideoInfo. Its duration in seconds is formatted by
   * secondsToTimer; otherwise the label keeps the "" that hideMediaContainer set.
   */
  protected void bindDuration() {
    AdTracker.VideoInfo vi = AdInfo.isTrackerAd(ad) ? ((AdTracker) ad.getSourceAd()).getVideoInfo() : null;
    if (vi != null) {
      ViewUtils.setText(videoDurationView, StringUtils.secondsToTimer(vi.mDuration));
    }
  }

  /**
   * contentImageView is used without a null check, so the layout must contain CONTENT_IMAGE_ID
   * whenever the ad has an image url. An empty url leaves the view unchanged and returns false.
   */
  protected boolean bindContentImage() {
    if (!StringUtils.isEmpty(ad.getImageUrl())) {
      contentImageView.setVisibility(View.VISIBLE);
      contentImageView.placeholder(defaultImageResId).load(ad.getImageUrl());
      return true;
    }
    return false;
  }

  // Shows the AdChoices icons in the top-end corner of this view
  protected void bindAdChoices() {
    if (ad == null) return;
    if (ad.hasAdChoices()) {
      ViewUtils.setVisibility(adChoicesContainer, VISIBLE);
      // Created on first use and laid over the whole view with END|TOP gravity; later binds reuse
      // it and clear its old icons.
      if (adChoicesContainer == null) {
        // always add ad choices to the top-end corner of this view
        adChoicesContainer = new LinearLayout(getContext());
        LayoutParams adParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.END | Gravity.TOP);
        addView(adChoicesContainer, adParams);
      } else {
        adChoicesContainer.removeAllViews();
      }
      // For VAST, each Icon with at least one click adds one view, using that first click's
      // through-url and tracking urls. If there are no icons, the container is hidden.
      if (ad.getAdModel().isVast()) {
        final List<Icon> icons = ((VastAdModel) ad.getAdModel()).getIcons();
        adChoicesContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        if (icons != null && !icons.isEmpty()) {
          for (Icon icon : icons) {
            if (icon.clickList != null && icon.clickList.size() > 0) {
              addAdChoiceIcon(icon.staticResource, icon.clickList.get(0).clickThrough,
                  icon.clickList.get(0).clickTracking);
            }
          }
        } else {
          ViewUtils.setVisibility(adChoicesContainer, GONE);
        }
      } else if (ad.extraInfo != null && ad.extraInfo.mIsDsp) {
        AdExtraInfo.AdChoiceLogo logo = ad.extraInfo.mAdChoiceLogo;
        String imageUrl = null;
        if (logo != null && logo.mUrlList != null && !logo.mUrlList.isEmpty()) {
          imageUrl = logo.mUrlList.get(0).url;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
          addAdChoiceIcon(imageUrl, null, null);
        }
      } else {
        ViewUtils.setVisibility(adChoicesContainer, GONE);
      }
    }
  }

  /**
   * Each icon is a 16dp square with a 4dp left margin, appended in order. A null image url falls
   * back to the bundled AdChoices drawable.
   */
  private void addAdChoiceIcon(String imageUrl, final String clickUrl, final Collection<String> trackingUrls) {
    SSImageView adChoiceIcon = new SSImageView(getContext());
    adChoiceIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    int iconSize = (int) ViewUtils.dp2px(getContext(), 16);
    LinearLayout.LayoutParams iconLayoutParams =
        new LinearLayout.LayoutParams(iconSize, iconSize);
    iconLayoutParams.leftMargin = (int) ViewUtils.dp2px(getContext(), 4);
    adChoicesContainer.addView(adChoiceIcon, iconLayoutParams);

    if (imageUrl != null) {
      adChoiceIcon.loader().load(imageUrl);
    } else {
      adChoiceIcon.setImageResource(R.drawable.vector_adchoice);
    }

    if (clickUrl != null) {
      adChoiceIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ((ClickableAdModel) ad.getAdModel()).openClickThrough(clickUrl, null);
          if (trackingUrls != null) {
            for(String url : trackingUrls) {
              VideoTracker.sendTrackingUrl(url);
            }
          }
        }
      });
    }
  }

  /**
   * Only an attached, shown, visible view is checked. Tracking fires on each change to globally
   * visible, so scrolling off screen and back counts twice.
   */
  void checkViewVisibility(View v) {
    if (v != null && v.getVisibility() == VISIBLE && v.getParent() != null && v.isShown()) {
      Rect outRect = new Rect();
      boolean isGloballyVisible = v.getGlobalVisibleRect(outRect);

      if (wasGloballyVisible != isGloballyVisible) {
        wasGloballyVisible = isGloballyVisible;

        if (isGloballyVisible) trackIconViews();
      }
    }
  }

  /**
   * Sends every icon's view-tracking url, including icons skipped at bind for having no clicks.
   */
  private void trackIconViews() {
    if (ad == null || !ad.hasAdChoices() || !ad.getAdModel().isVast()) return;
    final List<Icon> icons = ((VastAdModel) ad.getAdModel()).getIcons();
    if (icons != null && !icons.isEmpty()) {
      for(Icon icon : icons) {
        VideoTracker.sendTrackingUrl(icon.viewTracking);
      }
    }
  }

  protected void registerClickViews(List<View> pendingViews) {
    // bindAd passes null for pendingViews.
    ad.registerViewForInteraction(this, callToActionView, pendingViews);
  }

  /**
   * Removes the click listener only from clickable views, then clears content by view type.
   * Visibility is unchanged, so a hidden view stays hidden until the next bind shows it.
   */
  protected void resetView(View view) {
    if (view == null) {
      return;
    }
    if (view.isClickable()) {
      view.setOnClickListener(null);
    }
    if (view instanceof ImageView) {
      ((ImageView) view).setImageBitmap(null);
    } else if (view instanceof TextView) {
      ((TextView) view).setText("");
    } else if (view instanceof RatingBar) {
      ((RatingBar) view).setRating(0f);
    }
  }

  protected void resetTitle() {
    resetView(titleView);
  }

  protected void resetLabel() {
    resetView(labelView);
  }

  protected void resetCallToAction() {
    resetView(callToActionView);
  }

  protected void resetAdvertiser() {
    resetView(advertiserView);
  }

  protected void resetAppIcon() {
    resetView(appIconView);
  }

  /**
   * The ad frees its own resources with isRelease passed through, then the view forgets it.
   */
  private void releaseAd(boolean isRelease) {
    if (ad != null) {
      ad.release(isRelease);
    }
    ad = null;
  }

  private void resetContentImage() {
    // Handed to AdUtils.release rather than cleared like the other views.
    releaseObject(contentImageView);
  }

  /**
   * Shared by unbindAd and the no-media branch of tryBindVideo; it also clears the duration text
   * and hides the play icon.
   */
  protected void hideMediaContainer() {
    if (mediaContainer != null) {
      mediaContainer.setVisibility(View.GONE);
      mediaContainer.setOnClickListener(null);
    }
    ViewUtils.setVisibility(videoDurationView, View.GONE);
    ViewUtils.setText(videoDurationView, "");
    ViewUtils.setVisibility(videoPlayIconView, View.GONE);
  }
  /**
   * The listener is removed before the container is hidden; a later VAST bind adds it again.
   */
  protected void unregisterScrollListener() {
    if (adChoicesContainer != null) {
      adChoicesContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
      ViewUtils.setVisibility(adChoicesContainer, GONE);
    }
  }

  protected void resetBody() {
    resetView(bodyView);
  }

  protected <T> void releaseObject(T obj) {
    AdUtils.release(obj);
  }
  protected boolean hasAdInfo(AdInfo info) {
    return info != null && info.getAdModel() != null;
  }
  protected boolean isVideoAd(AdInfo info) {
    return hasAdInfo(info) && info.getAdModel().isVideo();
  }

  // Google ads only use the media view when the setting allows it
  private boolean isDirectAd() {
    // Ads that isGoogleAd rejects are never direct; for the others, the media-view setting
    // decides.
    return AdInfo.isGoogleAd(ad) && !AdSettings.getInstance().enableGoogleAdUsingMediaView.getValue();
  }
}
