/*
 * A RelativeLayout that draws a video and its controls: a texture or surface render view,
 * play/pause button, seek bar, share and replay panel, error overlay, bitrate chooser and a
 * fullscreen comment bar. The player drives it through the VideoContainer methods (setVideoMode,
 * updateProgress, showError, showCompleteLayout and the visibility setters), and user input flows
 * back out through the registered SeekListeners: clicks via notifyClick, seek-bar tracking, and
 * double taps. Root-view touches go through a GestureDetector for taps and through hand-written
 * swipe tracking reported to a weakly held SwipeCallback. Shared fields isFullScreen, videoType,
 * flags, article and currentBitrate decide which overlays may show, and a 5000 ms posted runnable
 * hides the controls. setArticle must come before calls that read article.mWrapType, and
 * bindRootTouchListener must run before taps or swipes on the root view do anything.
 */
package com.ss.android.application.article.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.DoubleTapGuideManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.app.tag.util.FeedTagHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ShareButtonBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.bitrate.VideoBitrate;
import com.ss.android.application.article.video.view.BitrateChoiceView;
import com.ss.android.application.article.video.view.VideoActionView;
import com.ss.android.application.article.video.view.VideoCommentView;
import com.ss.android.application.article.video.view.VideTimeMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoTipLayout;
import com.ss.android.application.article.video.view.VideoTouchMoveIndicatorView;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.detailaction.ShareAction;
import com.ss.android.framework.imageloader.base.ImageLoaderFactory;
import com.ss.android.framework.imageloader.base.listener.DrawableTarget;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.setting.SettingManager;
import com.ss.android.framework.statistic.event.ClickPosition;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.sliding.PagerEnabledSlidingPaneLayout;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements OnTouchListener for the root view only; bindRootTouchListener is what registers this
 * instance, while the seek bar gets its own listener from getOnTouchListener.
 */
public class NativeRenderView extends RelativeLayout implements View.OnTouchListener, VideoContainer {
  static final String TAG = "NativeRenderView";
  protected SeekBar seekBar;
  protected ProgressBar secondProgressBar;
  protected TextView titleView;
  protected SSImageView pauseView;
  protected VideTimeMoveIndicatorView timeMoveIndicator;
  protected VideoTipLayout replayLayout;
  protected SSImageView bgImage;
  protected LinearLayout bottomBarContainer;
  protected TextureView textureView;
  protected SurfaceView surfaceView;
  /**
   * Set only by setVideoMode; it gates the headset reaction, hides the inline title, picks which
   * settings button shows and turns on the edge filter for swipes.
   */
  protected boolean isFullScreen = false;
  /**
   * Decided once in initView from settings; it picks which render view is visible, which callback
   * receives the RenderCallback, which view getPlayerView returns and how isSurfaceReady checks
   * readiness.
   */
  protected boolean useSurfaceView = false;
  private TextureSurfaceListener textureListener;
  private SurfaceCallback surfaceCallback;
  private View bottomBar;
  private VideoTouchMoveIndicatorView touchMoveIndicator;
  private TextView timeElapsed;
  private TextView timeRemain;
  private View soundEnableWrapper;
  private ImageView fullscreenBtn;
  private View progressBar;
  SSImageView soundEnableView;
  View moreInfoView;
  private TextView bitrateIcon;
  LinearLayout retryLayout;
  VideoTipLayout errorRetryLayout;
  View coverBg;
  View nextVideoLayout;
  ImageView videoBackBtn;
  View fullscreenTitleLayout;
  private ImageView fullscreenBackBtn;
  private ImageView rightCloseBtn;
  private TextView fullscreenTitle;
  private SSImageView fullscreenSettingBtn;
  private View nextVideoCloseView;
  private View nextVideoPlayView;
  private VolumeWaveView volumeWave1;
  private VolumeWaveView volumeWave2;
  private VolumeWaveView volumeWave3;
  private VolumeWaveView volumeWave4;
  private Map<VideoContainer.RenderCallback, Object> renderCallbacks;
  /**
   * Used as a concurrent set: each listener is stored as its own value, so adding the same
   * listener twice keeps one entry, and every outbound click, double tap and seek event is sent to
   * all keys in no fixed order.
   */
  Map<VideoPlayer.SeekListener, Object> seekListeners;
  /**
   * True between start and stop of a seek-bar drag; updateProgress skips the seek bar while it is
   * set so playback updates do not move the thumb under the user's finger.
   */
  boolean isSeeking = false;
  View doubleTapTipView;
  private View settingView;
  VideoActionView fullScreenActionView;
  private List<ShareAction> shareActions = new ArrayList<>();
  View shareLayout;
  ValueAnimator animator;
  private Article article;
  private IMediaPlayer mediaPlayer;
  private boolean isPortrait = true;
  /**
   * Stays -1 until setVideoMode runs; the visibility rules compare it with 0, 1, 3, 6, 8, 9 and
   * 11.
   */
  private int videoType = -1;
  /**
   * -1 means no headset state is known yet; the receiver stores the first broadcast it gets
   * without acting on it.
   */
  int headsetState = -1;

  private boolean horizontalSwipeEnabled = false;
  private boolean verticalSwipeEnabled = false;
  /**
   * Held weakly so this view does not keep the swipe callback alive; onTouch reads it per event
   * and treats a cleared reference like no callback.
   */
  private WeakReference<SwipeCallback> renderSwipeCallback;
  /**
   * Swipe origin in view pixels; reset on each ACTION_DOWN and moved to the current point after
   * every reported step of at least 10 px, so later deltas are relative to the last step.
   */
  private int touchStartX;
  private int touchStartY;
  private boolean dragStarted;
  private boolean touchConsumed;
  private boolean horizontalDrag;
  private int touchSlop;
  private GestureDetector gestureDetector;
  View bitrateChoiceView;
  private View bitrateToastView;
  /**
   * Width in pixels (20dp) of the top and right bands where fullscreen drags are ignored.
   */
  private int edgeThreshold;
  View rootView;
  /**
   * Null until setCurrentBitrate; the chooser compares bitrates by their definition value, not by
   * identity.
   */
  VideoBitrate currentBitrate = null;
  private LinearLayout bitrateLayout;
  private TextView bitrateInfoView;
  private TextView resolutionInfoView;
  /**
   * Bit mask; only bit 1 is checked, and while it is set the inline title is kept hidden.
   */
  private int flags;

  /**
   * Pauses the video through the listeners when the headset is plugged or unplugged in fullscreen.
   */
  private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A plug or unplug broadcast in fullscreen shows the time indicator with empty text and, if
      // the video is active, reports a click on pauseView to the listeners, the same path a tap on
      // that button takes.
      if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
        int state = intent.getIntExtra("state", -1);
        // The headset broadcast is sticky, so registering delivers the current state at once; that
        // first value is only stored, and later ones are compared against it.
        if (headsetState == -1) {
          headsetState = state;
          return;
        }
        // Acts only on a real change in fullscreen; a repeated state or a change outside
        // fullscreen just updates headsetState.
        if (isFullScreen && headsetState != state) {
          timeMoveIndicator.setVisibility(VISIBLE);
          timeMoveIndicator.setProgressInfo(true, 0, "");
          if (VideoCenter.getInstance().isActive()) {
            notifyClick(pauseView);
          }
        }
        headsetState = state;
      }
    }
  };

  /**
   * Posted on the tip view by showDoubleTapTip and cancelled there before each repost, so repeated
   * calls restart the countdown.
   */
  private final Runnable hideTipRunnable = new Runnable() {
    @Override
    public void run() {
      hideDoubleTapTip();
    }
  };

  /**
   * Handles single and double taps on the root view.
   */
  private GestureDetector.SimpleOnGestureListener gestureListener
      = new GestureDetector.SimpleOnGestureListener() {

    // Called only after the double-tap timeout passes without a second tap, so a single tap and a
    // double tap never both act; its return value does not reach onTouchEvent.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      clickListener.onClick(rootView);
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // A double tap goes first to the fullscreen action view, then to the listeners, and if
      // neither handles it, it falls back to a root click; returning true on this second
      // ACTION_DOWN is what makes onTouch enter its consumed mode.
      if (isFullScreen && fullScreenActionView != null
          && fullScreenActionView.handleDoubleTap(NativeRenderView.this)) {
        return true;
      } else if (dispatchDoubleTap(NativeRenderView.this)) {
        return true;
      } else {
        clickListener.onClick(rootView);
        return true;
      }
    }

    // Returning false keeps GestureDetector.onTouchEvent false on a tap's up event, so a plain
    // single tap never switches onTouch into consumed mode.
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }
  };

  /**
   * Every branch except the visible sound icon ends in notifyClick, so the listeners see each
   * click after the local view updates; share icons made by createShareView use this listener too
   * and, with no matching id, go straight to notifyClick with their ShareAction tag.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // rootView is still null until bindRootTouchListener runs, and the gesture listener passes
      // it in as is.
      if (v == null) {
        return;
      }
      if (v.getId() == R.id.root_view) {
        handleRootClick();
      } else if (v.getId() == R.id.pause_video) {
        // Only the listeners are notified.
      } else if (v.getId() == R.id.replay_btn
          || v.getId() == R.id.share_layout_replay) {
        // Restores the title background that showCompleteLayout cleared, so the title is readable
        // again once it is shown.
        if (titleView != null) {
          titleView.setBackgroundResource(R.drawable.black_desc_gradient);
          ViewUtils.setVisibility(titleView, View.GONE);
        }
        ViewUtils.setVisibility(moreInfoView, View.GONE);
        setControlsVisible(false);
        scheduleHideControls(false);
        ViewUtils.setVisibility(shareLayout, View.GONE);
      } else if (v.getId() == R.id.error_retry) {
        ViewUtils.setVisibility(retryLayout, GONE);
        ViewUtils.setVisibility(errorRetryLayout, GONE);
      } else if (v.getId() == R.id.next_video_close
          || v.getId() == R.id.next_video_play) {
        // Listeners are removed before cancel so the animator's cancel and end callbacks do not
        // run for a layout that is being closed.
        if (animator != null) {
          animator.removeAllListeners();
          animator.cancel();
          animator = null;
        }
        ViewUtils.setVisibility(nextVideoLayout, GONE);
        ViewUtils.setVisibility(shareLayout, View.VISIBLE);
        ViewUtils.setVisibility(videoBackBtn, View.VISIBLE);
      } else if (v.getId() == R.id.video_back) {
        // Only the listeners are notified.
      } else if (v.getId() == R.id.bitrate_icon) {
        // Controls, cover and pause button are hidden first so the bitrate chooser does not sit
        // over them.
        setControlsVisible(false);
        ViewUtils.setVisibility(coverBg, GONE);
        ViewUtils.setVisibility(pauseView, GONE);
        showBitrateChoice();
      } else if (v.getId() == R.id.sound_enable_wrapper) {
        // While the sound icon is visible, a tap on its larger wrapper is reported as a tap on the
        // icon itself, and the wrapper click is not sent.
        if (ViewUtils.isVisible(soundEnableView)) {
          notifyClick(soundEnableView);
          return;
        }
      }

      notifyClick(v);
    }
  };

  /**
   * Posted 5000 ms ahead by scheduleHideControls(true); it hides the bottom bar and every overlay
   * that a root tap made visible.
   */
  private Runnable hideControlsRunnable = new Runnable() {
    @Override
    public void run() {
      updateControlsVisibility(false);
      ViewUtils.setVisibility(titleView, GONE);
      ViewUtils.setVisibility(coverBg, GONE);
      ViewUtils.setVisibility(moreInfoView, GONE);
      ViewUtils.setVisibility(pauseView, GONE);
      ViewUtils.setVisibility(fullscreenTitleLayout, GONE);
    }
  };

  public NativeRenderView(Context context) {
    super(context);
    initView(context);
  }

  public NativeRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);

  }

  /**
   * Runs from both constructors, so an override of initView or getLayout runs before any subclass
   * field initialisers. The layout must be inflated before the lookups, and views looked up here
   * without null checks must exist in every layout getLayout returns.
   */
  protected void initView(Context context) {
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setClickable(true);
    LocaleUtils.updateLocale(context);
    inflate(getContext(), getLayout(), this);
    this.useSurfaceView = SettingManager.getInstance().isSurfaceViewEnabled()
        || AppData.getInstance().isSurfaceViewForced();
    textureView = (TextureView) findViewById(R.id.texture_view);
    textureListener = new TextureSurfaceListener();
    // Both render views get their listeners whatever the mode; setRenderCallback later decides
    // which one passes events on.
    textureView.setSurfaceTextureListener(textureListener);
    surfaceView = (SurfaceView) findViewById(R.id.surface_view);
    surfaceCallback = new SurfaceCallback();
    surfaceView.getHolder().addCallback(surfaceCallback);
    if (useSurfaceView) {
      ViewUtils.updateVisibility(surfaceView, View.VISIBLE);
      ViewUtils.updateVisibility(textureView, View.GONE);
    } else {
      ViewUtils.updateVisibility(surfaceView, View.GONE);
      ViewUtils.updateVisibility(textureView, View.VISIBLE);
    }
    this.timeElapsed = (TextView) findViewById(R.id.time_elapsed);
    this.timeRemain = (TextView) findViewById(R.id.time_remain);
    this.bottomBar = findViewById(R.id.bottom_bar);
    this.coverBg = findViewById(R.id.cover_bg);
    initSeekBar();
    this.soundEnableWrapper = findViewById(R.id.sound_enable_wrapper);
    this.soundEnableView = (SSImageView) findViewById(R.id.sound_enable_normal_video);
    soundEnableWrapper.setOnClickListener(clickListener);
    this.fullscreenBtn = (ImageView) findViewById(R.id.fullscreen_btn);
    fullscreenBtn.setOnClickListener(clickListener);
    pauseView = (SSImageView) findViewById(R.id.pause_video);
    touchMoveIndicator = (VideoTouchMoveIndicatorView) findViewById(R.id.mp4_media_touch_move_indicator_view);
    timeMoveIndicator = (VideTimeMoveIndicatorView) findViewById(R.id.mp4_media_time_move_indicator_view);
    pauseView.setOnClickListener(clickListener);
    progressBar = findViewById(R.id.progress_bar);
    secondProgressBar = (ProgressBar) findViewById(R.id.second_progessbar);
    titleView = (TextView) findViewById(R.id.title);
    this.errorRetryLayout = (VideoTipLayout) findViewById(R.id.error_retry);
    this.retryLayout = (LinearLayout) findViewById(R.id.retry_layout_bg);
    errorRetryLayout.setTip(R.drawable.video_share_to_reply_bg,
        R.drawable.vector_ic_refresh,
        R.string.video_error_tip);
    errorRetryLayout.setOnClickListener(clickListener);
    this.replayLayout = (VideoTipLayout) findViewById(R.id.share_layout_replay);
    if (replayLayout != null) {
      replayLayout.setTip(R.drawable.video_share_to_reply_bg,
          R.drawable.vector_ic_video_replay,
          R.string.replay);
      replayLayout.setOnClickListener(clickListener);
    }

    initNextVideoViews();
    this.renderCallbacks = new ConcurrentHashMap<>();
    this.seekListeners = new ConcurrentHashMap<>();
    this.bgImage = (SSImageView) findViewById(R.id.bg_image);
    this.videoBackBtn = (ImageView) findViewById(R.id.video_back);
    videoBackBtn.setOnClickListener(clickListener);
    this.fullscreenTitleLayout = findViewById(R.id.video_fullscreen_title_layout);
    this.fullscreenBackBtn = (ImageView) findViewById(R.id.video_fullscreen_back);
    this.fullscreenTitle = (TextView) findViewById(R.id.video_fullscreen_title);
    this.fullscreenSettingBtn = (SSImageView) findViewById(R.id.fullscreen_video_setting);
    fullscreenSettingBtn.setOnClickListener(clickListener);
    fullscreenBackBtn.setOnClickListener(clickListener);
    this.rightCloseBtn = (ImageView) findViewById(R.id.video_right_close);
    rightCloseBtn.setOnClickListener(clickListener);
    this.volumeWave1 = (VolumeWaveView) findViewById(R.id.volume_icon_1);
    this.volumeWave2 = (VolumeWaveView) findViewById(R.id.volume_icon_2);
    this.volumeWave3 = (VolumeWaveView) findViewById(R.id.volume_icon_3);
    this.volumeWave4 = (VolumeWaveView) findViewById(R.id.volume_icon_4);
    this.settingView = findViewById(R.id.video_setting);
    settingView.setOnClickListener(clickListener);
    moreInfoView = findViewById(R.id.feed_video_info_more);
    moreInfoView.setOnClickListener(clickListener);
    bottomBarContainer = findViewById(R.id.bottom_bar_container);
    shareLayout = findViewById(R.id.share_layout);
    // At this point article is still null; setArticle rebuilds the share panel once an article is
    // known.
    updateShareLayout();
    this.bitrateIcon = (TextView) findViewById(R.id.bitrate_icon);
    bitrateIcon.setOnClickListener(clickListener);
    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setIsLongpressEnabled(false);
    // Converted once here; onTouch compares raw pixel positions against it.
    edgeThreshold = (int) ViewUtils.dipToPx(context, 20.0f);
    bitrateLayout = findViewById(R.id.bitrate_layout);
    bitrateInfoView = findViewById(R.id.bitrate_info);
    resolutionInfoView = findViewById(R.id.resolution_info);
    // Lite mode hides both settings buttons and the more-info button for the life of the view.
    if (AppConfig.liteMode || videoType == 11) {
      fullscreenSettingBtn.setVisibility(GONE);
      settingView.setVisibility(GONE);
      moreInfoView.setVisibility(GONE);
    }
  }

  /**
   * On ACTION_DOWN, parent interception is blocked both by the standard request and by walking the
   * ancestors; up or cancel turns only the ancestor flags back off. Returning false leaves the
   * SeekBar to handle the touch itself.
   */
  protected View.OnTouchListener getOnTouchListener() {
    return new OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
          case MotionEvent.ACTION_DOWN: {
            if (getParent() != null) {
              getParent().requestDisallowInterceptTouchEvent(true);
              setParentInterceptEnabled(NativeRenderView.this, true);
            }
            break;
          }
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            setParentInterceptEnabled(NativeRenderView.this, false);
            break;
          default:
            break;
        }
        return false;
      }
    };
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initSeekBar() {
    seekBar = (SeekBar) findViewById(R.id.video_seekbar);
    seekBar.setOnTouchListener(getOnTouchListener());
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekProgress, int progress, boolean fromUser) {
        Logger.debug(TAG, "onSeekProgressChanged progress: " + progress + " fromUser: " + fromUser);
        for (VideoPlayer.SeekListener listener : seekListeners.keySet()) {
          listener.onProgressChanged(seekProgress, progress, fromUser);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekProgress) {
        isSeeking = true;
        Logger.debug(TAG, "onStartTrackingTouch");
        for (VideoPlayer.SeekListener listener : seekListeners.keySet()) {
          listener.onStartTrackingTouch(seekProgress);
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekProgress) {
        isSeeking = false;
        for (VideoPlayer.SeekListener listener : seekListeners.keySet()) {
          listener.onStopTrackingTouch(seekProgress);
        }
      }
    });
  }

  private void initNextVideoViews() {
    nextVideoLayout = findViewById(R.id.next_video_layout);
    if (nextVideoLayout != null) {
      nextVideoLayout.setOnClickListener(clickListener);
    }
    nextVideoCloseView = findViewById(R.id.next_video_close);
    if (nextVideoCloseView != null) {
      nextVideoCloseView.setOnClickListener(clickListener);
    }
    nextVideoPlayView = findViewById(R.id.next_video_play);
    if (nextVideoPlayView != null) {
      nextVideoPlayView.setOnClickListener(clickListener);
    }

  }

  /**
   * Rebuilds the share row: a null list (sharing switched off) or an empty one hides the row and
   * title; otherwise at most four actions are kept and one fixed extra action (type 7) is added.
   * Each icon is 40dp, or 48dp in lite mode, with half that as the icon size and 8dp side margins;
   * for 40dp that gives a 20dp icon inset 10dp on each side.
   */
  private void updateShareLayout() {
    if (this.shareLayout == null)
      return;
    LinearLayout shareLayoutContainer = (LinearLayout) this.shareLayout.findViewById(R.id
        .share_layout_container);
    ShareProvider shareProvider = ShareProvider.getInstance();
    List<ShareAction> actions = getShareActionList();
    if (actions != null) {
      shareLayoutContainer.setVisibility(View.VISIBLE);
      shareLayoutContainer.removeAllViews();
      shareLayout.findViewById(R.id
          .share_layout_title).setVisibility(VISIBLE);
      if (actions.size() > 4) {
        actions = actions.subList(0, 4);
      }
      if (actions.size() == 0) {
        shareLayoutContainer.setVisibility(GONE);
        shareLayout.findViewById(R.id
            .share_layout_title).setVisibility(GONE);
        return;
      }
      // Added after the empty check, so an empty list never shows the extra action alone.
      actions.add(shareProvider.getShareAction(7));
      for (ShareAction action : actions) {
        int width = AppConfig.liteMode ? 48 : 40;
        int iconSize = width / 2;
        View view = createShareView(action, iconSize, width);
        if (view == null) {
          continue;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(getContext(), width), (int) ViewUtils.dpToPx(getContext(), width));
        params.leftMargin = (int) ViewUtils.dpToPx(getContext(), 8);
        params.rightMargin = (int) ViewUtils.dpToPx(getContext(), 8);
        shareLayoutContainer.addView(view, params);
      }
    } else {
      shareLayoutContainer.setVisibility(GONE);
      shareLayout.findViewById(R.id
          .share_layout_title).setVisibility(GONE);
    }
  }

  /**
   * The second argument is the icon size and the third the view size; the inset on each side is
   * (size - icon) / 2 dp, for example (40 - 20) / 2 = 10dp, or (24 - 12) / 2 = 6dp in the
   * fullscreen bar. Type 8 and actions with no icon resource are drawn by ShareButtonBinder
   * instead.
   */
  private View createShareView(ShareAction action, int padding, int size) {
    SSImageView view = new SSImageView(getContext());
    if (action.getType() != 8 && action.getIconResId() > 0) {
      int iconPadding = (int) ViewUtils.dpToPx(view.getContext(), (size - padding) / 2);
      view.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
      // Loads the remote icon with the vector resource as placeholder, so the local icon shows
      // until or unless the URL loads.
      ImageLoaderFactory.getLoader().with(view)
          .load(action.getIconUrl())
          .dontAnimate()
          .placeholder(VectorDrawableCompat.create(getContext().getResources(), action.getIconResId(), null))
          .into(view);
      view.setBackgroundResource(action.getBackgroundResId());
    } else {
      ShareButtonBinder.bindIcon(view, action, (size - padding) / 2);
    }
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    view.setTag(action);
    view.setOnClickListener(clickListener);
    return view;
  }

  /**
   * Returns null when the article's share switch is off; callers treat null as sharing disabled,
   * which differs from an empty list only in updateShareLayout's branch.
   */
  private List<ShareAction> getShareActionList() {
    ShareProvider shareProvider = ShareProvider.getInstance();

    ShareProvider.ShareActionConfig config = Article.getShareConfig(article,
        new String[]{"facebook_story"});
    if (!config.shareSwitch.isEnabled()) {
      return null;
    }
    List<ShareAction> actions = shareProvider.getShareActions(config);
    return actions;
  }

  private void hideTitleIfNeeded() {
    if (hasFlag(1)) {
      ViewUtils.updateVisibility(titleView, GONE);
    }
  }

  /**
   * True only when every bit of flag is set; with flags 3, hasFlag(1) is true, and with flags 2 it
   * is false.
   */
  private boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  /**
   * Setting bit 1 hides the title at once; clearing it later does not show the title again here,
   * which is left to setTitleVisible.
   */
  @Override
  public void setFlags(int flags) {
    this.flags = flags;
    hideTitleIfNeeded();
  }

  public int getFlags() {
    return flags;
  }

  /**
   * Fits the video inside the container keeping its aspect ratio. With a 1080x608 container (ratio
   * about 1.78) and a 720x1280 video (0.5625), the video is narrower, so the size is 608 × 0.5625
   * = 342 by 608; a 1920x800 video (2.4) becomes 1080 by 1080 / 2.4 = 450. A zero-sized container
   * leads to a zero side and nothing is resized.
   */
  @Override
  public void adjustVideoSize(int videoWidth, int videoHeight) {
    ViewGroup.LayoutParams params = getLayoutParams();
    if (params == null) {
      return;
    }
    // MATCH_PARENT is replaced by the current laid-out size; any other value is taken as the fixed
    // size in the layout params.
    int containerWidth = params.width == ViewGroup.LayoutParams.MATCH_PARENT ? getWidth() : params.width;
    int containerHeight = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? getHeight() : params.height;

    if (videoWidth > 0 && videoHeight > 0) {
      float containerRatio = (float) containerWidth / containerHeight;
      float videoRatio = (float) videoWidth / videoHeight;
      float destWidth;
      float destHeight;
      boolean isWhRatioCloser = videoRatio > containerRatio;
      if (isWhRatioCloser) {
        destHeight = containerWidth / videoRatio;
        destWidth = containerWidth;
      } else {
        destWidth = containerHeight * videoRatio;
        destHeight = containerHeight;
      }
      if ((int) destWidth > 0 && (int) destHeight > 0) {
        try {
          // Any exception from resizing is swallowed, and the render view keeps its previous size.
          setPlayerSize((int) destWidth, (int) destHeight);
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Resizes only the active render view; this container keeps its own size.
   */
  public void setPlayerSize(int videoWidth, int videoHeight) {
    ViewUtils.setSize(this.getPlayerView(), videoWidth, videoHeight);
  }

  /**
   * Both callbacks are reset first, so after each call exactly one of them holds the
   * RenderCallback, chosen by useSurfaceView.
   */
  @Override
  public void setRenderCallback(VideoContainer.RenderCallback renderCallback) {
    textureListener.reset();
    surfaceCallback.reset();
    if (!useSurfaceView) {
      textureListener.setRenderCallback(renderCallback);
    } else {
      surfaceCallback.setRenderCallback(renderCallback);
    }
  }

  @Override
  public void addSeekListener(VideoPlayer.SeekListener seekListener) {
    this.seekListeners.put(seekListener, seekListener);
  }

  @Override
  public void setRenderSwipeCallback(SwipeCallback renderSwipeCallback) {
    if (renderSwipeCallback == null) {
      this.renderSwipeCallback = null;
    } else {
      this.renderSwipeCallback = new WeakReference<>(renderSwipeCallback);
    }
  }

  @Override
  public void setCanSwipe(boolean horizontal, boolean vertical) {
    this.horizontalSwipeEnabled = horizontal;
    this.verticalSwipeEnabled = vertical;
  }

  /**
   * The bottom bar shows only when asked and when neither the share panel nor the error overlay is
   * visible. Type 6 shows the title with the controls outside fullscreen; 8, 9 and 11 never show
   * it; other types also need the back button hidden. Showing controls also dismisses the
   * double-tap tip.
   */
  @Override
  public void setControlsVisible(boolean visible) {
    if (visible) {
      hideDoubleTapTip();
    }
    boolean controlsVisible = visible && (shareLayout == null || shareLayout.getVisibility() != VISIBLE)
        && errorRetryLayout.getVisibility() != View.VISIBLE;
    updateControlsVisibility(controlsVisible);
    if (videoType == 6) {
      setTitleVisible(visible && !isFullScreen);
    } else if (videoType != 8
        && videoType != 9
        && videoType != 11){
      setTitleVisible(visible && videoBackBtn.getVisibility() != View.VISIBLE && !isFullScreen);
    } else {
      setTitleVisible(false);
    }
    ViewUtils.setVisibility(fullscreenTitleLayout, (visible && isFullScreen) ? VISIBLE : GONE);
    // For types 9 and 11 in fullscreen, the fullscreen title text and settings button stay hidden
    // even when the title bar is shown; this reads article, so it needs setArticle first.
    if (isFullScreen &&
        (videoType == 9
            || videoType == 11)) {
      updateFullscreenTitle(false);
    }
  }

  /**
   * With flag bit 1 set, titleView is left untouched; the more-info button follows the title only
   * while the sound icon is hidden and lite mode is off.
   */
  @Override
  public void setTitleVisible(boolean visible) {
    if (visible) {
      hideDoubleTapTip();
    }
    if (!hasFlag(1)) {
      ViewUtils.setVisibility(titleView, visible ? View.VISIBLE : View.GONE);
    }
    boolean showMoreInfo = !ViewUtils.isVisible(soundEnableView) && visible;
    showMoreInfo = showMoreInfo && !AppConfig.liteMode;
    ViewUtils.setVisibility(moreInfoView, showMoreInfo ? VISIBLE : GONE);
  }

  /**
   * A null container means fullscreen. Otherwise it walks up through ViewGroup ancestors and
   * returns true only if the container is one of them; true also shows the double-tap tip, which
   * hides title and controls.
   */
  @Override
  public boolean checkContainer(View container) {
    boolean fullscreen = container == null;
    if (container != null) {
      ViewParent parent = this.getParent();
      while (parent != null && parent instanceof ViewGroup && parent != container) {
        parent = parent.getParent();
      }
      fullscreen = parent == container;
    }
    if (fullscreen) {
      showDoubleTapTip((int) DoubleTapGuideManager.getInstance().getTipDuration());
    }
    return fullscreen;
  }

  /**
   * Showing the spinner hides the pause button; hiding the spinner does not bring it back, which
   * is left to updatePauseButton.
   */
  @Override
  public void setLoadingVisible(boolean show) {
    ViewUtils.setVisibility(progressBar, show ? View.VISIBLE : View.GONE);
    if (show) {
      ViewUtils.setVisibility(pauseView, GONE);
    }
  }

  /**
   * Ends playback view state: cancels auto-hide, hides spinner, controls, cover and pause button,
   * and shows the share panel. While that panel is visible, root taps are ignored and
   * setControlsVisible keeps the bottom bar hidden, until the replay click hides it again.
   * More-info shows only outside fullscreen for type 1 without flag bit 1.
   */
  @Override
  public void showCompleteLayout(boolean show) {
    scheduleHideControls(false);
    setLoadingVisible(false);
    updateControlsVisibility(false);
    ViewUtils.setVisibility(coverBg, GONE);
    ViewUtils.setVisibility(pauseView, GONE);
    if (titleView != null) {
      titleView.setBackgroundResource(0);
    }
    boolean showMoreInfo = !isFullScreen && videoType == 1 && !hasFlag(1);
    ViewUtils.setVisibility(titleView, GONE);
    ViewUtils.setVisibility(moreInfoView, showMoreInfo && !AppConfig.liteMode ? VISIBLE : GONE);
    ViewUtils.setVisibility(shareLayout, View.VISIBLE);
  }


  @Override
  public void setTitle(String text) {
    if (titleView != null) {
      titleView.setText(text);
    }
    if (fullscreenTitle != null) {
      fullscreenTitle.setText(text);
    }
  }

  /**
   * Progress is on a 0–1000 scale computed in long arithmetic: 30000 of 120000 ms gives 250. A
   * total of zero gives 0, and the buffered percent is multiplied by 10 onto the same scale.
   */
  @Override
  public void updateProgress(long currentTime, long totalTime, int percent) {
    int progress = totalTime > 0 ? (int) (1000 * currentTime / totalTime) : 0;
    if (seekBar != null && !isSeeking) {
      seekBar.setProgress(progress);
      seekBar.setSecondaryProgress(percent * 10);
    }
    if (secondProgressBar != null) {
      secondProgressBar.setProgress(progress);
      secondProgressBar.setSecondaryProgress(percent * 10);
    }
    if (timeElapsed != null) {
      timeElapsed.setText(StringUtils.milliSecondsToTimer(currentTime));
    }
    if (timeRemain != null) {
      // This label receives the total duration, not the time left.
      timeRemain.setText(StringUtils.milliSecondsToTimer(totalTime));
    }
  }

  @Override
  public void setBottomProgressVisible(boolean show) {
    ViewUtils.setVisibility(secondProgressBar, show ? View.VISIBLE : View.GONE);
  }

  /**
   * Until this runs, root taps and swipes are not handled; the root view is looked up once and
   * cached.
   */
  public void bindRootTouchListener() {
    if (rootView == null) {
      rootView = findViewById(R.id.root_view);
    }
    if (rootView != null) {
      rootView.setOnTouchListener(this);
    }
  }

  @Override
  public void setVideoBackgroundDrawable(Drawable drawable) {
    bgImage.setImageDrawable(drawable);
  }

  @Override
  public void setVideoBackgroundColor(int color) {
    bgImage.setImageResource(color);
  }

  /**
   * Placeholder 0 is passed as the resource to show while the URL loads.
   */
  @Override
  public void loadVideoBackground(String url, DrawableTarget target) {
    bgImage.withTarget(target).placeholder(Integer.valueOf(0)).load(url);

  }

  /**
   * Entering fullscreen resets headsetState and registers the receiver, whose first sticky
   * broadcast only records the state; leaving fullscreen unregisters it, with the exception a
   * receiver that is not registered throws being swallowed.
   */
  @Override
  public void setVideoMode(int type, boolean fullscreen) {
    this.videoType = type;
    this.isFullScreen = fullscreen;
    if (!isFullScreen) {
      timeMoveIndicator.setVisibility(INVISIBLE);
    }
    if (fullscreen) {
      headsetState = -1;
      IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      getContext().registerReceiver(headsetReceiver, filter);
    } else {
      try {
        getContext().unregisterReceiver(headsetReceiver);
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void setBackButtonVisible(boolean visible) {
    ViewUtils.setVisibility(videoBackBtn, visible ? VISIBLE : GONE);
  }

  @Override
  public void setCloseButtonVisible(boolean visible) {
    ViewUtils.setVisibility(rightCloseBtn, visible ? VISIBLE : GONE);
  }

  @Override
  public void setArticle(Article article) {
    this.article = article;
    updateShareLayout();
  }

  /**
   * Reads article.mWrapType, so article must be set; the settings button is hidden for wrap type 3
   * even when shouldShow is true.
   */
  private void updateFullscreenTitle(boolean shouldShow) {
    ViewUtils.setVisibility(fullscreenTitle, shouldShow ? VISIBLE : GONE);
    ViewUtils.setVisibility(fullscreenSettingBtn, shouldShow && article.mWrapType != 3 ? View.VISIBLE : GONE);
  }

  @Override
  public void setIMediaPlayer(IMediaPlayer mediaPlayer) {
    this.mediaPlayer = mediaPlayer;
  }

  /**
   * The error overlay also blocks root taps and the pause button until the retry click hides it.
   */
  @Override
  public void showError(boolean visible) {
    scheduleHideControls(false);
    setLoadingVisible(false);
    ViewUtils.setVisibility(retryLayout, visible ? View.VISIBLE : GONE);
    ViewUtils.setVisibility(errorRetryLayout, visible ? VISIBLE : GONE);
    ViewUtils.setVisibility(progressBar, GONE);
    updateControlsVisibility(false);
    ViewUtils.setVisibility(coverBg, GONE);
    ViewUtils.setVisibility(pauseView, GONE);
  }

  /**
   * The bottom bar and the thin secondary progress bar are opposites, so some progress always
   * shows. The fullscreen action bar needs fullscreen and wrap type other than 3, which reads
   * article whenever that bar exists. The settings button shows only outside fullscreen for types
   * 0 and 3 with lite mode off.
   */
  protected void updateControlsVisibility(boolean visible) {
    boolean isFull = isFullScreen;
    ViewUtils.setVisibility(this.bottomBar, visible ? View.VISIBLE : View.GONE);
    if (fullScreenActionView != null) {
      if (visible && isFull && article.mWrapType != 3) {
        ViewUtils.setVisibility(this.fullScreenActionView.getView(), View.VISIBLE);
      } else {
        ViewUtils.setVisibility(this.fullScreenActionView.getView(), GONE);
      }
    }
    ViewUtils.setVisibility(secondProgressBar, visible ? GONE : View.VISIBLE);
    boolean showSetting = !AppConfig.liteMode && visible && !isFullScreen;
    showSetting = showSetting && (videoType == 0 || videoType == 3);
    ViewUtils.setVisibility(settingView, showSetting ? VISIBLE : GONE);
  }

  /**
   * show true sets the play icon and false the pause icon; visibility is then decided separately
   * by updatePauseButton.
   */
  @Override
  public void updatePlayButton(boolean show, boolean showCover) {
    pauseView.setImageResource(show ? getPlayIcon() : getPauseIcon());
    updatePauseButton(showCover);
  }

  /**
   * The pause button stays hidden while the share panel, error overlay or loading spinner is
   * visible, whatever showCover says.
   */
  public void updatePauseButton(boolean showCover) {
    boolean showPause = showCover && (shareLayout == null || shareLayout.getVisibility() != VISIBLE)
        && errorRetryLayout.getVisibility() != VISIBLE
        && progressBar.getVisibility() != VISIBLE;
    ViewUtils.setVisibility(pauseView, showPause ? View.VISIBLE : GONE);
  }

  /**
   * Any pending hide is always cancelled first, so calling with true again restarts the 5000 ms
   * countdown instead of adding a second one.
   */
  @Override
  public void scheduleHideControls(boolean check) {
    if (check) {
      removeCallbacks(this.hideControlsRunnable);
      postDelayed(this.hideControlsRunnable, 5000);
    } else {
      removeCallbacks(this.hideControlsRunnable);
    }
  }

  void notifyClick(final View v) {
    for (VideoPlayer.SeekListener seekListener : seekListeners.keySet()) {
      seekListener.onClick(v);
    }
  }

  /**
   * Uses a non-short-circuit OR, so every listener is asked even after one has returned true, and
   * the result is true if any of them handled it.
   */
  public boolean dispatchDoubleTap(final View v) {
    boolean result = false;
    for (VideoPlayer.SeekListener seekListener : seekListeners.keySet()) {
      result |= seekListener.onDoubleTap(v);
    }
    return result;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * For the surface view, readiness is the holder's surface being valid; for the texture view, it
   * is the SurfaceTexture being available.
   */
  @Override
  public boolean isSurfaceReady() {
    if (!useSurfaceView) {
      return textureView != null && textureView.isAvailable();
    } else {
      return surfaceView != null && surfaceView.getHolder().getSurface().isValid();
    }
  }

  @Override
  public void setScreenOn(boolean keepScreenOn) {
    super.setKeepScreenOn(keepScreenOn);
  }

  @Override
  public boolean getScreenOn() {
    return super.getKeepScreenOn();
  }

  /**
   * When the feature setting is off, the wave views are left exactly as they are.
   */
  @Override
  public void setVolumeWaveVisible(boolean show) {
    if (!AppData.getInstance().isVolumeWaveEnabled()) {
      return;
    }
    ViewUtils.setVisibility(volumeWave1, show ? VISIBLE : GONE);
    ViewUtils.setVisibility(volumeWave2, show ? VISIBLE : GONE);
    ViewUtils.setVisibility(volumeWave3, show ? VISIBLE : GONE);
    ViewUtils.setVisibility(volumeWave4, show ? VISIBLE : GONE);
  }

  /**
   * Only type 1 shows the sound icon; it then hides settings and more-info. Visibility is set
   * before the icon because setBackgroundIcon skips hidden views. Muted selects the sound-on
   * drawable and unmuted the sound-off one.
   */
  @Override
  public void updateSoundButton(boolean enable, boolean muted) {
    if (enable && this.videoType == 1) {
      ViewUtils.setVisibility(soundEnableView, View.VISIBLE);
      ViewUtils.setVisibility(settingView, GONE);
      setBackgroundIcon(soundEnableView, muted ? R.drawable.venus_vector_video_sound_on : R.drawable.venus_vector_video_sound_off, getContext());
      ViewUtils.setVisibility(moreInfoView, GONE);
    } else {
      ViewUtils.setVisibility(soundEnableView, GONE);
    }
  }

  @Override
  public void setVideoOritation(boolean isPortrait) {
    this.isPortrait = isPortrait;
  }

  /**
   * Replaces any earlier bar, then needs both the container and an article. Commenting is off only
   * for portrait fullscreen. The bar is 40dp tall with an 8dp bottom margin and starts visible
   * only if the bottom bar is visible and wrap type is not 3. Outside lite mode, at most two share
   * icons are added with the fullscreen-bar click position and 4dp side margins.
   */
  @Override
  public void addFullScreenActionView(Context context, EventParamHelper helper, LogCallback logCallback) {
    if (context == null) {
      return;
    }
    removeFullScreenActionView();
    if (bottomBarContainer == null || article == null) {
      return;
    }
    this.fullScreenActionView = new VideoCommentView(context);
    this.fullScreenActionView.setEventParamHelper(helper);
    this.fullScreenActionView.setLogCallBack(logCallback);
    this.fullScreenActionView
        .setTextColor(getResources()
            .getColor(R.color.video_full_screen_action_color));

    this.fullScreenActionView.bindArticle(article);
    boolean canComment = !this.isPortrait || !this.isFullScreen;
    ((VideoCommentView) this.fullScreenActionView).setCommentEnabled(canComment);
    View view = this.fullScreenActionView.getView();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, (int) ViewUtils.dpToPx(getContext(), 40));
    params.bottomMargin = (int) ViewUtils.dpToPx(getContext(), 8);
    bottomBarContainer.addView(view, params);
    boolean show = bottomBar.getVisibility() == View.VISIBLE && this.article.mWrapType != 3;
    ViewUtils.setVisibility(view, show ? VISIBLE : GONE);
    if (shareActions != null && !shareActions.isEmpty()) {
      shareActions.clear();
    }
    this.shareActions = getShareActionList();
    if (this.shareActions != null && !AppConfig.liteMode) {
      // With two or more actions, only the first two are kept; a single action stays as it is.
      if (this.shareActions.size() >= 2) {
        this.shareActions = this.shareActions.subList(0, 2);
      }
      for (ShareAction action : this.shareActions) {
        int size = 24;
        int padding = 12;
        View case_share_b = createShareView(action, padding, size);
        if (view == null) {
          continue;
        }
        action.setClickPosition(ClickPosition.VIDEO_FULLSCREEN_BAR);


        LinearLayout.LayoutParams case_share_p = new LinearLayout.LayoutParams(getResources().
            getDimensionPixelSize(R.dimen.user_action_text_icon_fix_size), getResources().getDimensionPixelSize(
            R.dimen.user_action_text_icon_fix_size));

        case_share_p.leftMargin = (int) ViewUtils.dpToPx(getContext(), 4);
        case_share_p.rightMargin = (int) ViewUtils.dpToPx(getContext(), 4);
        case_share_p.gravity = Gravity.CENTER_VERTICAL;
        ((VideoCommentView) this.fullScreenActionView).addShareView(case_share_b, case_share_p);
      }
    }
  }

  /**
   * Clears the action callback on each share action before removing the bar, so the removed
   * actions stop reporting; errors during removal are swallowed, and the field is cleared in every
   * case.
   */
  @Override
  public void removeFullScreenActionView() {
    if (this.fullScreenActionView != null && this.fullScreenActionView.getView().getParent() != null) {
      try {
        if (shareActions != null) {
          for (ShareAction action : shareActions) {
            action.setActionCallback(null);
          }
        }
        ((ViewGroup) this.fullScreenActionView.getView().getParent()).removeView(this.fullScreenActionView.getView());
      } catch (Exception e) {
      }
    }
    this.fullScreenActionView = null;
  }

  @Override
  public void setVideoFullScreenSetting(boolean show) {
    ViewUtils.setVisibility(fullscreenSettingBtn, show && article.mWrapType != 3 ? View.VISIBLE : GONE);
  }

  @Override
  public void setVideoFullscreenBtn(boolean isFullscreen) {
    fullscreenBtn.setImageResource(isFullscreen ? R.drawable.vector_ic_fullscreen_exit : R.drawable.vector_ic_fullscreen);
  }

  /**
   * Taps go to the GestureDetector and drags to the swipe logic. Once the detector handles an
   * event, such as the second down of a double tap, the rest of that gesture only feeds the
   * detector. The swipe code instead gets a CANCEL copy, so a drag in progress ends cleanly.
   * Events always return true while attached.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    final int action = event.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      // While any swipe direction is enabled, ancestor side-sliding is blocked from the first
      // touch.
      if (horizontalSwipeEnabled || verticalSwipeEnabled) {
        setParentInterceptEnabled(this, true);
      }
      touchConsumed = false;
    }
    if (this.touchConsumed) {
      this.gestureDetector.onTouchEvent(event);
      return true;
    }
    if (this.gestureDetector.onTouchEvent(event)) {
      touchConsumed = true;
      // A copy is changed so the framework's event object is not changed.
      event = MotionEvent.obtain(event);
      event.setAction(MotionEvent.ACTION_CANCEL);
    }
    if (!horizontalSwipeEnabled && !verticalSwipeEnabled) {
      return true;
    }
    final SwipeCallback callback = renderSwipeCallback != null ? renderSwipeCallback.get() : null;
    final int motionEventAction = event.getAction() & MotionEvent.ACTION_MASK;
    switch (motionEventAction) {
      case MotionEvent.ACTION_DOWN: {
        touchStartX = (int) event.getX();
        touchStartY = (int) event.getY();
        dragStarted = false;
        horizontalDrag = false;
        if (callback != null) {
          callback.onSwipeStart();
        }
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        setParentInterceptEnabled(this, false);
        // onSwipeEnd fires only if a drag actually started and its chosen direction is enabled.
        if (dragStarted && callback != null && ((horizontalDrag && horizontalSwipeEnabled) || (!horizontalDrag && verticalSwipeEnabled))) {
          callback.onSwipeEnd(horizontalDrag);
        }
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // In fullscreen, drags starting at the top or right edge are ignored.
        if (isFullScreen
            && (touchStartY <= edgeThreshold
            || (touchStartX + edgeThreshold) > getWidth())) {
          break;
        }
        final float touchX = event.getX();
        final float touchY = event.getY();
        int currentX = (int) touchX;
        int currentY = (int) touchY;
        int diffX = currentX - touchStartX;
        int diffY = currentY - touchStartY;
        // The direction is fixed once per gesture, by the larger axis, when either axis passes the
        // touch slop; the slop is then taken off the first delta, so with slop 16 a move of 24 px
        // is reported as 8.
        if (!dragStarted) {
          if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
            dragStarted = true;
            horizontalDrag = Math.abs(diffX) > Math.abs(diffY);
            diffX = diffX > 0 ? diffX - touchSlop : diffX + touchSlop;
            diffY = diffY > 0 ? diffY - touchSlop : diffY + touchSlop;
          } else {
            break;
          }
        }
        boolean start = false;
        if (horizontalDrag && horizontalSwipeEnabled) {
          // A step counts only when it reaches 10 px along the chosen axis; then the origin moves
          // to the current point. Smaller moves are still reported but add up against the old
          // origin: 7 px is sent as 7 with the origin kept, and a later 13 px is sent and resets
          // it.
          start = Math.abs(diffX) / 10 != 0;
          if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
          }

          if (callback != null) {
            callback.onSwipe(true, diffX, diffY);
          }
        } else if (!horizontalDrag && verticalSwipeEnabled) {
          start = Math.abs(diffY) / 10 != 0;
          if (callback != null) {
            callback.onSwipe(false, diffX, diffY);
          }

          if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
          }
        } else {
          if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        if (start) {
          touchStartX = currentX;
          touchStartY = currentY;
        }
        break;
      }
      default: {
        break;
      }
    }
    return true;
  }


  public void setTimeMoveIndicator(boolean show, int process, String str) {
    if (timeMoveIndicator != null) {
      timeMoveIndicator.setProgressInfo(show, process, str);
    }
  }

  public void setProgressIndicatorVisible(boolean show) {
    ViewUtils.setVisibility(timeMoveIndicator, show ? VISIBLE : View.INVISIBLE);
  }

  public void setVolumnIndicatorVisible(boolean show) {
    ViewUtils.setVisibility(touchMoveIndicator, show ? VISIBLE : View.INVISIBLE);
  }

  public void setVolumnIndicatorProgress(int progress) {
    if (touchMoveIndicator != null) {
      touchMoveIndicator.setProcess(progress);
    }

  }

  /**
   * Root taps are handled in priority order: ignored while the share panel or error overlay is
   * visible, then they close an open bitrate chooser, then a bitrate toast. Otherwise they toggle
   * the controls from the bottom bar's state. Visible leads to hide with auto-hide cancelled;
   * hidden leads to show with a 5000 ms auto-hide.
   */
  void handleRootClick() {
    if (shareLayout != null && shareLayout.getVisibility() == VISIBLE) {
      return;
    }
    if (errorRetryLayout != null && errorRetryLayout.getVisibility() == VISIBLE) {
      return;
    }
    if (bitrateChoiceView != null && bitrateChoiceView.getParent() != null) {
      hideBitrateChoice();
      return;
    }
    if (bitrateToastView != null && bitrateToastView.getParent() != null) {
      hideBitrateToast();
      return;
    }
    boolean create = bottomBar.getVisibility() == VISIBLE;
    scheduleHideControls(!create);
    updatePauseButton(!create);
    ViewUtils.setVisibility(coverBg, create ? GONE : View.VISIBLE);
    setControlsVisible(!create);
  }

  /**
   * A null bitrate is ignored, and the icon keeps its previous label; the label is the definition
   * followed by "P".
   */
  public void setCurrentBitrate(VideoBitrate bitrate) {
    if (bitrate == null) {
      return;
    }
    this.currentBitrate = bitrate;
    ViewUtils.setVisibility(bitrateIcon, View.VISIBLE);
    bitrateIcon.setText(String.valueOf(BitrateUtils.getDefinition(bitrate)) + "P");
  }

  public void hideBitrateInfo(VideoBitrate videoBitrate) {
    ViewUtils.setVisibility(bitrateLayout, View.GONE);
  }

  /**
   * Builds the chooser from the article's bitrate list, keeping the first bitrate per label and
   * then reversing the order. For definitions 360, 480, 480 and 720, the items are 720P, 480P and
   * 360P, and a current 480 selects index 1; a current definition not in the list gives index -1.
   * Needs article with video bitrate info.
   */
  void showBitrateChoice() {
    ViewUtils.setVisibility(coverBg, GONE);
    // An attached chooser starts its exit animation before the new one is added.
    hideBitrateChoice();
    boolean isVerticalMode = getHeight() > getWidth();
    final List<BitrateChoiceView.BitrateItem> bitrateItems = new ArrayList<>();
    List<String> strings = new ArrayList<>();
    int currentDefinition = BitrateUtils.getDefinition(this.currentBitrate);
    for (VideoBitrate cur: article.mVideo.bitrateInfo.getBitrateList()) {
      String bitrateString = String.valueOf(BitrateUtils.getDefinition(cur)) + "P";
      if (!strings.contains(bitrateString)) {
        strings.add(bitrateString);
        bitrateItems.add(new BitrateChoiceView.BitrateItem(bitrateString, cur));
      }
    }
    Collections.reverse(bitrateItems);
    Collections.reverse(strings);
    BitrateChoiceView choiceView = new BitrateChoiceView(getContext());
    // Only bitrate-tagged text items react; picking the current definition just closes the
    // chooser, and any other choice posts a resolution-change event with the item count.
    choiceView.setClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v instanceof TextView && v.getTag() instanceof VideoBitrate) {
          hideBitrateChoice();
          int bitrate = BitrateUtils.getDefinition((VideoBitrate) v.getTag());
          if (bitrate == BitrateUtils.getDefinition(currentBitrate)) {
            return;
          }
          EventBus.getDefault().post(new VideoPlayerController.ManualChangeResolutionEvent(v.getTag(), bitrateItems.size()));
        }
      }
    });
    choiceView.bindData(isVerticalMode, bitrateItems, strings.indexOf(String.valueOf(currentDefinition) + "P"));
    // Taller than wide gives a full-width panel at the bottom; otherwise it is a 120dp panel on
    // the right edge.
    LayoutParams layoutParams = new LayoutParams(isVerticalMode ? LayoutParams.MATCH_PARENT : (int) ViewUtils.dipToPx(getContext(), 120)
        , isVerticalMode ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
    layoutParams.addRule(isVerticalMode ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_RIGHT, TRUE);
    addView(choiceView, layoutParams);
    bitrateChoiceView = choiceView;
    // The panel is kept invisible until after layout so its measured height or width is known as
    // the start offset of the slide-in.
    choiceView.setVisibility(INVISIBLE);
    choiceView.post(new Runnable() {
      @Override
      public void run() {
        choiceView.setVisibility(View.VISIBLE);
        if (isVerticalMode) {
          ObjectAnimator.ofFloat(choiceView, "translationY", choiceView.getHeight(), 0).setDuration(200).start();
        } else {
          ObjectAnimator.ofFloat(choiceView, "translationX", choiceView.getWidth(), 0).setDuration(200).start();
        }
      }
    });

    EventBus.getDefault().post(new VideoPlayerController.ManualResolutionShowEvent(bitrateItems.size()));
  }

  /**
   * Slides the chooser out by its measured size along the axis it came in on, and detaches it and
   * clears the field only when the animation ends, so it stays attached during the 200 ms exit.
   */
  public void hideBitrateChoice() {
    if (bitrateChoiceView != null && bitrateChoiceView.getParent() != null) {
      TranslateAnimation translateAnimation;
      if (getHeight() > getWidth()) {
        translateAnimation = new TranslateAnimation(0, 0, 0, bitrateChoiceView.getMeasuredHeight());
      } else {
        translateAnimation = new TranslateAnimation(0, bitrateChoiceView.getMeasuredWidth(), 0, 0);
      }
      translateAnimation.setDuration(200);
      translateAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          ((ViewGroup)bitrateChoiceView.getParent()).removeView(bitrateChoiceView);
          bitrateChoiceView = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      bitrateChoiceView.startAnimation(translateAnimation);
    }
  }

  /**
   * Shows a 48dp banner at the top for 3000 ms. The highlight starts at the first occurrence of
   * the definition in the formatted text and covers its digits plus one more character; for 720
   * that is 4 characters.
   */
  public void showBitrateChangedToast(int definition) {
    TextView textView = new TextView(getContext());
    textView.setBackgroundResource(R.drawable.black_desc_gradient);
    textView.setTextColor(0xffffffff);
    textView.setTextSize(14);
    textView.setGravity(Gravity.CENTER);
    String text = getResources().getString(R.string.bitrate_changed_toast, String.valueOf(definition));
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new ForegroundColorSpan(0xffffd900), text.indexOf("" + definition), text.indexOf("" + definition) + String.valueOf(definition).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ViewUtils.dipToPx(getContext(), 48));
    layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
    addView(textView, layoutParams);
    bitrateToastView = textView;
    textView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (textView.getParent() != null) {
          ((ViewGroup) textView.getParent()).removeView(textView);
        }
        // Clears the field only if no newer toast replaced it, so a later banner stays reachable
        // by hideBitrateToast.
        if (bitrateToastView == textView) {
          bitrateToastView = null;
        }
      }
    }, 3000);
  }

  public void hideBitrateToast() {
    if (bitrateToastView != null && bitrateToastView.getParent() != null) {
      ((ViewGroup)bitrateToastView.getParent()).removeView(bitrateToastView);
      bitrateToastView = null;
    }
  }

  /**
   * Hides title and controls while the tip shows; those calls pass false, so they do not dismiss
   * the tip, and the hide is rescheduled after delayMills.
   */
  private void showDoubleTapTip(int delayMills) {
    if (doubleTapTipView == null) {
      doubleTapTipView = findViewById(R.id.double_tap_to_like_tip);
    }
    doubleTapTipView.removeCallbacks(hideTipRunnable);
    doubleTapTipView.setVisibility(VISIBLE);
    setTitleVisible(false);
    setControlsVisible(false);
    doubleTapTipView.postDelayed(hideTipRunnable, delayMills);
  }

  /**
   * Called whenever title or controls are shown, so the tip never overlaps them.
   */
  void hideDoubleTapTip() {
    if (doubleTapTipView != null) {
      doubleTapTipView.setVisibility(View.GONE);
    }
  }

  private void setBackgroundIcon(View v, int res, Context context) {
    if (v == null) {
      return;
    }
    // Hidden views are skipped, so callers must make the view visible before setting its icon.
    if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE) {
      return;
    }

    v.setBackgroundDrawable(null);
    v.setBackgroundDrawable(VectorDrawableCompat.create(context.getResources(), res, null));
  }

  public View getPlayerView() {
    return useSurfaceView ? surfaceView : textureView;
  }

  protected int getPlayIcon() {
    return FeedTagHelper.getMediaActionIcon(1);
  }

  protected int getPauseIcon() {
    return FeedTagHelper.getMediaActionIcon(4);
  }

  /**
   * Walks up the view tree. A PagerEnabledSlidingPaneLayout ancestor gets side-sliding switched
   * and ends the walk; an SSViewPager gets intercept type 2 or 0 and the walk continues past it.
   * The walk stops at the first parent that is not a View.
   */
  public void setParentInterceptEnabled(View view, final boolean enabled) {
    if (view == null) {
      return;
    }
    if (view.getParent() != null && view.getParent() instanceof PagerEnabledSlidingPaneLayout) {
      ((PagerEnabledSlidingPaneLayout) view.getParent()).setProhibitSideslip(enabled);
    } else if (view.getParent() != null && view.getParent() instanceof SSViewPager) {
      ((SSViewPager) view.getParent()).setInterceptType(enabled ? 2 : 0);
      setParentInterceptEnabled((View) view.getParent(), enabled);
    } else if (view.getParent() != null && view.getParent() instanceof View) {
      setParentInterceptEnabled((View) view.getParent(), enabled);
    }
  }

  public boolean isBackgroundFitPlayer() {
    return bgImage.getWidth() == getPlayerView().getWidth()
        && bgImage.getHeight() == getPlayerView().getHeight()
        ;
  }

  public void setBackgroundImageAlphaValue(float alpha) {
    bgImage.setAlpha(alpha);
  }

  /**
   * -1 is MATCH_PARENT in both directions, undoing setPlayerSize; the render view must already
   * have layout params.
   */
  public void resetPlayerSize() {
    ViewGroup.LayoutParams layoutParams = getPlayerView().getLayoutParams();
    layoutParams.height = -1;
    layoutParams.width = -1;
    getPlayerView().setLayoutParams(layoutParams);
  }

  /**
   * Override point read during initView, before subclass fields are set.
   */
  protected int getLayout() {
    return R.layout.mp4_media_layout_v460_loading;
  }

  @Override
  public View getView() {
    return this;
  }

  /**
   * Duration is not stored here; time display comes only through updateProgress.
   */
  @Override
  public void setDuration(long duration) {
  }
}
