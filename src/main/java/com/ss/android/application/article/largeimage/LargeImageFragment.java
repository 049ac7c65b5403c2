/*
 * Shows a full-screen, swipeable gallery of images on top of an activity's content, with per-page
 * load progress, retry, saving to disk and a row of share buttons. Callers build it with
 * newInstance, which packs the image list and start index into arguments, then call show or
 * showInContainer to place it in a container view; dismiss removes it again. The transitionState
 * field, shared by onCreate, the preview loader in onCreateView, onStart, onStop, startTransition
 * and animateTransition, moves through values 0 to 5 and decides whether an opening zoom animation
 * runs or the pager appears directly. The inner ImagePagerAdapter inflates and recycles page views
 * tagged with PageHolder objects, and progress messages, page selection and retry clicks look up
 * those holders to update a single page.
 */
package com.ss.android.application.article.largeimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.event.ImageDialogEvent;
import com.ss.android.application.app.image.ImageViewTouch;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ShareButtonBinder;
import com.ss.android.application.article.share.ShareHelper;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.detailaction.ShareAction;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.listener.ProgressListener;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.manager.ImageDownloadManager;
import com.ss.android.framework.image.service.ImageService;
import com.ss.android.framework.imageloader.base.ImageLoaderFactory;
import com.ss.android.framework.imageloader.base.listener.DrawableTarget;
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener;
import com.ss.android.framework.imageloader.base.request.ImageRequest2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.ClickPosition;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.ImageViewTouchViewPager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 用于显示大图的 Fragment
 * <p>
 * 调用 {@link #show(Activity, FragmentManager, String, Rect, boolean, boolean)} 来显示。
 */
public class LargeImageFragment extends BaseFragment implements SwipeHelper.PageSelectListener,
    MessageHandler.MessageListener, ProgressListener<String> {

  public static final String TAG = "d";

  /**
   * Looks in the shared large-image container and dismisses the fragment found there if it is of
   * this class; isInstance is false for null, so an empty container returns false and nothing
   * happens.
   */
  public static boolean dismissIfShown(FragmentManager fm) {
    Class<LargeImageFragment> clazz = LargeImageFragment.class;
    Fragment fragment = fm.findFragmentById(R.id.large_image_container);
    if (clazz.isInstance(fragment)) {
      ((LargeImageFragment) fragment).dismiss();
      return true;
    }
    return false;
  }

  /**
   * Empty marker posted on the default EventBus from onDetach, so listeners learn that the viewer
   * has left its activity.
   */
  public static class DismissEvent {
  }

  /**
   * A null or empty list leaves the fragment without arguments, and onCreate then removes it again
   * at once. The position is stored unchecked: with 3 images and position 5, the pager lands on
   * its last page, but updatePageNumber(5) gives 6 > 3 and the page label stays empty.
   */
  public static LargeImageFragment newInstance(List<ImageInfo> imageInfos, List<ImageInfo> stickerInfos, int position) {
    LargeImageFragment dialog = new LargeImageFragment();
    if (imageInfos != null && imageInfos.size() != 0) {

      Bundle arg = new Bundle();
      ImageInfo[] imageInfoArray = new ImageInfo[imageInfos.size()];
      imageInfos.toArray(imageInfoArray);
      arg.putParcelableArray("image_info_array", imageInfoArray);
      arg.putInt("current_index", position);
      dialog.setArguments(arg);
    }

    return dialog;

  }

  /**
   * Receives share-button clicks and the close-button click; dismiss sets it back to null so no
   * callback arrives after removal.
   */
  public static interface ShareListener {
    void onShareClicked(ShareAction shareItem, PagePosition position);
    void onClose();
  }

  ShareListener shareListener;
  /**
   * Full list returned by the share provider; populateShareButtons shows at most the first three
   * entries.
   */
  List<ShareAction> shareItems;

  public void setShareListener(ShareListener shareListener) {
    this.shareListener = shareListener;
  }

  /**
   * Uses the default container id, which makes showInContainer create the container under
   * android.R.id.content when it is missing.
   */
  public void show(Activity activity, FragmentManager fm, String tag, Rect sourceRect, boolean showPageNumber, boolean showShareBar) {
    showInContainer(activity, fm, R.id.large_image_container, tag, sourceRect, showPageNumber, showShareBar);
  }

  /**
   * Returns silently when the activity is null or finishing or fm is null. Only for the default
   * container id does it switch to the activity's support FragmentManager and build the container;
   * for any other id the caller must already have that view in place. Since imageUrl and
   * sourceRect are cleared here, a later startTransition finds no source rect and shows the pager
   * without the zoom animation.
   */
  public void showInContainer(Activity activity, FragmentManager fm, int containerId, String tag, Rect sourceRect, boolean showPageNumber, boolean showShareBar) {
    if (activity == null || activity.isFinishing() || fm == null) {
      return;
    }
    if (R.id.large_image_container == containerId) {
      // 需要添加容器
      if (activity instanceof FragmentActivity) {
        // 根据 activity 的不同继而修改 FragmentManager
        fm = ((FragmentActivity) activity).getSupportFragmentManager();
      }

      // The container hangs under the activity's content view; without one nothing is shown.
      ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
      if (decorView == null) {
        return;
      }
      ViewGroup container = (ViewGroup) decorView.findViewById(containerId);
      if (container == null) {
        // Added as the last child at full size so it draws over the existing content;
        // fitsSystemWindows false keeps it from taking window-inset padding.
        container = new FrameLayout(decorView.getContext());
        container.setId(containerId);
        container.setFitsSystemWindows(false);
        decorView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
    this.showPageNumber = showPageNumber;
    this.showShareBar = showShareBar;
    this.imageUrl = null;
    this.sourceRect = null;
    // commitAllowingStateLoss lets the transaction go through after the activity has saved its
    // state instead of throwing; replace drops whatever fragment held the container before.
    fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(containerId, this, this.getClass().getName()).commitAllowingStateLoss();
  }

  boolean showPageNumber;
  private boolean showShareBar;

  /**
   * The isAdded guard makes repeated calls no-ops, so ImageDialogEvent(false) is posted once per
   * removal. Only an exit fade is set because the fragment is leaving.
   */
  public void dismiss() {
    if (this.isAdded()) {
      getFragmentManager().beginTransaction().setCustomAnimations(0, android.R.anim.fade_out).remove(this).commitAllowingStateLoss();
      EventBus.getDefault().post(new ImageDialogEvent(false));
      this.shareListener = null;
    }
  }

  /**
   * Built with this fragment as its listener, so messages sent here come back to handleMessage.
   */
  private final MessageHandler handler = new MessageHandler(this);

  /**
   * Never null: starts empty and onCreate falls back to an empty array, so the adapter always gets
   * an array.
   */
  private ImageInfo[] imageInfos = new ImageInfo[0];
  private int initialIndex = -1;
  private String imageUrl;
  /**
   * -1 means no page has been selected through the listener yet, which makes the first
   * onPageSelected2 skip the zoom reset.
   */
  private int currentPage = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The SwipeHelper builds the opening animations and gets this fragment as its listener, which
    // is how onTransitionEnd is reached.
    swipeHelper = new SwipeHelper( 0, 300, this);
    Bundle arg = getArguments();
    if (arg != null) {
      this.batchAction = new BatchActionHelper(getContext(), AppData.getInstance());
      this.shareHelper = new ShareHelper((AbsActivity)getActivity(), mEventParamHelper, this.batchAction, 204);
      Parcelable[] parcelableArray = arg.getParcelableArray("image_info_array");
      // A missing key or an array of another type yields null here and is replaced by an empty
      // array below.
      imageInfos = ImageInfo[].class.isInstance(parcelableArray) ? (ImageInfo[]) parcelableArray : null;
      if (imageInfos == null) {
        imageInfos = new ImageInfo[0];
      }
      initialIndex = arg.getInt("current_index");
      // State 1 marks a pending preview; with an empty imageUrl the state is 0 and the method
      // returns before posting ImageDialogEvent(true).
      if (!TextUtils.isEmpty(imageUrl)) {
        transitionState = 1;
      } else {
        transitionState = 0;
        return;
      }
    } else {
      // Without arguments there is nothing to show, so the fragment removes itself with no
      // animation.
      getFragmentManager().beginTransaction().setCustomAnimations(0, 0).remove(this).commitAllowingStateLoss();
    }
    EventBus.getDefault().post(new ImageDialogEvent(true));
  }


  LargeImageRootRelativeLayout rootLayout;

  View backgroundView;
  SSImageView transitionView;

  Drawable transitionDrawable;
  int transitionState = 0;
  private BatchActionHelper batchAction;
  private ShareHelper shareHelper;

  private View bottomShareBar;
  private LinearLayout shareContainer;
  private ImageView sharePicView;
  ImageViewTouchViewPager imagePager;

  View saveTextView;

  TextView pageNumberView;

  ImagePagerAdapter pagerAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.full_image_dlg, container, false);

    rootLayout = root.findViewById(R.id.full_image_root);
    saveTextView= root.findViewById(R.id.save_textview);

    pageNumberView = root.findViewById(R.id.page_number);
    imagePager = root.findViewById(R.id.image_pager);
    sharePicView = root.findViewById(R.id.share_pic);
    shareContainer = root.findViewById(R.id.share_container);
    bottomShareBar = root.findViewById(R.id.bottom_share_bar_container);

    pagerAdapter = new ImagePagerAdapter(getContext());
    pagerAdapter.setImages(imageInfos);
    imagePager.setAdapter(pagerAdapter);

    // Jumps without smooth scroll, and the page listener is only attached afterwards, so this jump
    // does not reach onPageSelected2; the label is set directly instead. Example: opened at index
    // 2 and swiped to 3, onPageSelected2(3) sees oldPosition -1, skips the zoom reset and stores
    // 3.
    imagePager.setCurrentItem(initialIndex, false);
    updatePageNumber(initialIndex);
    populateShareButtons();
    imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        LargeImageFragment.this.onPageSelected2(position);
      }
    });

    saveTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LargeImageFragment.this.saveCurrentImage();
      }
    });

    // The close button only tells the listener; the listener decides whether to dismiss.
    sharePicView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (shareListener != null) {
          shareListener.onClose();
        }
      }
    });

    backgroundView = root.findViewById(R.id.bg_view);

    transitionView = (SSImageView) root.findViewById(R.id.transition_view);
    // transitionDrawable is null on a first creation and after onStop, so the transition view
    // starts empty until the preview load succeeds.
    transitionView.setImageDrawable(transitionDrawable);

    if (rootLayout instanceof LargeImageRootRelativeLayout) {
      LargeImageRootRelativeLayout r = (LargeImageRootRelativeLayout) rootLayout;
      // The drag helper works on the pager as content and on backgroundView as the backdrop; a
      // drag that ends in dismissal calls dismiss below.
      r.setDraggableLargeImageHelper(new DragHelper(rootLayout));
      r.setContentViewId(imagePager.getId());
      r.setBgViewId(backgroundView.getId());
      DragHelper.DragListener dragListener = new DragHelper.DragListener() {
        @Override
        public void onDrag(float percentage) {
          isAdded();
        }

        @Override
        public void onDragDismiss() {
          if (isAdded()) {
            dismiss();
            shareListener = null;
          }
        }

        @Override
        public void onDragCancel() {
        }
      };
      r.setOnDragListener(dragListener);
    }

    // The preview load starts only for a live activity context; isDestroyed exists from API 17, so
    // older versions only check the type.
    if ((getContext() instanceof Activity) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) getContext()).isDestroyed())) {
      ImageLoaderFactory.getInstance()
          .with(this)
          .asDrawable()
          .load(imageUrl)
          .listener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(@Nullable Drawable d) {
              // do nothing
            }

            @Override
            public void onLoadSuccess(@NonNull Bitmap resource, boolean isCache,
                @Nullable ImageRequest2 request2) {
              try {
                Context context = LargeImageFragment.this.getContext();
                if (context != null) {
                  // State 2 means the preview is ready; if the fragment is already resumed it
                  // moves on to 3 and animates now, otherwise onStart picks up state 2 later.
                  transitionDrawable = new BitmapDrawable(context.getResources(), resource);
                  transitionState = 2;
                  if (LargeImageFragment.this.isResumed()) {
                    transitionState = 3;
                    startTransition();
                  }
                } else {
                  // With no context left, state 5 marks the transition as finished and the pager
                  // is shown without animation.
                  transitionState = 5;
                  setTransitionVisible(true);
                }
              } catch (Exception e) {
                Logger.e(TAG, "", e);
              }
            }

            @Override
            public void onLoadFailed(boolean isCache, @Nullable ImageRequest2 request2) {
              // A failed preview leaves no animation: the pager is shown at once, and the state
              // becomes 5 unless no transition was ever pending (0).
              transitionDrawable = null;
              if (transitionView != null) {
                transitionView.setImageDrawable(null);
                transitionView.setVisibility(View.INVISIBLE);
                setTransitionVisible(true);
                if (transitionState != 0) {
                  transitionState = 5;
                }
              }
            }
          }).into(transitionView);
    }
    return root;
  }

  private void populateShareButtons() {
    shareContainer.removeAllViews();
    // Builds a share article limited to three named channels and asks the provider for its
    // matching actions.
    Article article = Article.createForShare(null, new String[]{"facebook_story", "whatsapp_apk", "xender"});
    shareItems = ShareProvider.getInstance().getShareItems(article);
    if (shareItems == null) {
      return;
    }

    final LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
    for (int i = 0; i < shareItems.size() && i < 3; i++) {
      final ShareAction shareItem = shareItems.get(i);
      final SSImageView view = (SSImageView) inflater.inflate(R.layout.picture_share_item, shareContainer, false);
      // Actions with their own icon resource get 7 dp padding plus their background; the rest are
      // drawn by ShareButtonBinder with the same padding value.
      if (shareItem.getIconResId() > 0) {
        int padding = (int) ViewUtils.dpToPx(getContext(), 7);
        view.setPadding(padding, padding, padding,padding);
        view.setImageResource(shareItem.getIconResId());
        view.setBackgroundResource(shareItem.getBackgroundResId());
      }
      else {
        ShareButtonBinder.bindIcon(view, shareItem, 7);
      }
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (shareListener != null) {
            // Every button reports the large-image share position along with its own action.
            shareListener.onShareClicked(shareItem, ClickPosition.LARGE_IMAGE_SHARE);
          }
        }
      });
      shareContainer.addView(view);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // State 0 means no animation: background and pager are shown directly. Any other state hides
    // the pager and backdrop behind the transition view; state 2 means the preview arrived before
    // the fragment resumed, so the animation starts here.
    if (transitionState == 0) {
      backgroundView.setVisibility(View.VISIBLE);
      setTransitionVisible(true);
    } else {
      setTransitionVisible(false);
      backgroundView.setVisibility(View.INVISIBLE);
      if (transitionState == 2) {
        transitionState = 3;
        startTransition();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clearing the preview and resetting the state to 0 means a later onStart shows the pager
    // directly rather than replaying the opening animation.
    transitionView.clearAnimation();
    transitionView.setImageDrawable(null);
    transitionDrawable = null;
    transitionState = 0;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Posted on every detach, whether through dismiss, a drag dismissal or the activity going
    // away.
    EventBus.getDefault().post(new DismissEvent());
  }

  void onPageSelected2(int position) {
    if (imagePager == null) {
      return;
    }
    updatePageNumber(position);

    final int oldPosition = currentPage;
    currentPage = position;
    // Only pages still attached as pager children are searched, and holders are matched by object
    // identity with the old ImageInfo. A page that was already destroyed has its info cleared by
    // recycleView, so no holder matches and no zoom reset happens.
    if (oldPosition >= 0 && oldPosition < pagerAdapter.getCount()) {
      ImageInfo oldImage = pagerAdapter.getImage(oldPosition);
      ImageInfo newImage = pagerAdapter.getImage(position);

      if (oldImage != null && newImage != null) {
        PageHolder oldHolder = null;
        int childCount = imagePager.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View child = imagePager.getChildAt(i);
          Object tag = child.getTag();
          PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
          if (holder != null) {
            if (holder.info == oldImage) {
              oldHolder = holder;
            }
          }
        }
        // reset the zoom of the page that was left
        if (oldHolder != null && oldHolder.imageView.getDrawable() != null) {
          oldHolder.imageView.zoomTo(1, 300);
        }
      }
    }
  }

  /**
   * Turns the 0-based position into a 1-based label: position 0 of 5 gives "1/5". An initial index
   * of -1 or an empty adapter leaves the text empty.
   */
  private void updatePageNumber(int position) {
    if (pagerAdapter == null || pageNumberView == null) {
      return;
    }
    int totalCount = pagerAdapter.getCount();
    String pageNumText = "";
    position += 1;
    if (position > 0 && position <= totalCount && totalCount > 0) {
      pageNumText = "" + (position) + "/" + (totalCount);
    }
    pageNumberView.setText(pageNumText);
  }

  void saveCurrentImage() {
    if (imagePager == null) {
      return;
    }

    // The save runs inside the callback given to requireLogin with the "favourite" source; the
    // current page is read when the callback runs, not when the button was tapped.
    SpipeData.getInstance().requireLogin((AppCompatActivity) getActivity(), "favourite", new Function0<Unit>() {
      @Override
      public Unit invoke() {
        int index = imagePager.getCurrentItem();
        ImageInfo imageInfo = pagerAdapter.getImage(index);
        if (imageInfo == null) {
          return Unit.INSTANCE;
        }
        ImageService.DownloadCallback downloadCallback = new ImageService.DownloadCallback() {
          @SuppressLint("StringFormatInvalid")
          @Override
          public void onDownloadSuccess(final File saveFile) {
            // The toast shows the folder of the saved file, taken from its parent path.
            ToastUtils.show(getContext().getString(R.string.toast_download_successful, saveFile.getParent()), 0);
          }

          @Override
          public void onDownloadFailed(String url, Throwable e) {
            ToastUtils.show(R.string.toast_download_failed, 0);
          }
        };
        // Downloads the same URL form that loadImage displays, so the saved file matches what is
        // on screen.
        ImageDownloadManager.getInstance(getContext()).download(getActivity(), ImageInfo.getUrlFromImageInfo(imageInfo, false), downloadCallback);

        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void onDownloadProgress(int percent, String key) {
    final int progress = percent;
    // Progress is sent through the handler with the percent in arg1 and the key in obj, under the
    // same what-code that handleMessage switches on, so view updates happen in handleMessage
    // instead of on the calling thread.
    Message message = handler.obtainMessage(257);
    message.arg1 = progress;
    message.obj = key;
    handler.sendMessage(message);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 257:
        if (imagePager != null && pagerAdapter != null) {
          int progress = msg.arg1;
          String cachKey = (msg.obj instanceof String) ? (String) msg.obj : null;
          if (cachKey == null) {
            return;
          }
          // Messages can still arrive after removal; a detached fragment ignores them.
          if (!isAdded()) {
            return;
          }
          // Clamps to 0..99, so 100% is never shown: -5 becomes 0 and 120 becomes 99, and
          // showLoadResult hides the progress views once loading ends.
          if (progress < 0) {
            progress = 0;
          }
          if (progress >= 100) {
            progress = 99;
          }

          int childCount = imagePager.getChildCount();
          for (int i = 0; i < childCount; i++) {
            View child = imagePager.getChildAt(i);
            Object tag = child.getTag();
            PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
            if (holder != null) {
              // holder.cacheKey is the image key plus ".dat", so progress keys must have that same
              // form to reach a page.
              if (cachKey.equals(holder.cacheKey)) {
                holder.progressView.setProgress(progress);
                holder.progressText.setText(progress + "%");

              }
            }
          }
        }
        break;
      default:
        break;
    }
  }

  SwipeHelper swipeHelper;

  /**
   * Touches the view only when the state actually changes; a null view is ignored.
   */
  void setViewEnabled(View view, boolean enabled) {
    if (view != null && view.isEnabled() != enabled) {
      view.setEnabled(enabled);
    }
  }

  /**
   * true is the resting state with the pager showing and the transition view hidden; false is the
   * animating state, where the pager and page label are hidden behind the transition view. The
   * share bar follows showShareBar in both.
   */
  void setTransitionVisible(boolean visible) {
    if (visible) {
      transitionView.clearAnimation();
      transitionView.setVisibility(View.INVISIBLE);
      imagePager.setVisibility(View.VISIBLE);
      pageNumberView.setVisibility(showPageNumber ? View.VISIBLE : View.INVISIBLE);
      bottomShareBar.setVisibility(showShareBar ? View.VISIBLE : View.INVISIBLE);
    } else {
      transitionView.clearAnimation();
      transitionView.setVisibility(View.VISIBLE);
      imagePager.setVisibility(View.INVISIBLE);
      pageNumberView.setVisibility(View.INVISIBLE);
      bottomShareBar.setVisibility(showShareBar ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Screen bounds of the image the viewer opens from; animateTransition shifts it into the
   * parent's coordinates.
   */
  private Rect sourceRect;

  /**
   * Runs only in state 3. Without a usable rect or preview drawable it falls back to state 5 and
   * shows the pager. If the root has no width yet, it waits for the next global layout, removes
   * the listener with the method the API level offers, and then animates once.
   */
  void startTransition() {
    if (transitionState != 3) {
      return;
    }
    if (sourceRect == null || sourceRect.width() <= 0 || sourceRect.height() <= 0 || transitionDrawable == null) {
      backgroundView.setVisibility(View.VISIBLE);
      setTransitionVisible(true);
      transitionState = 5;
      return;
    }
    if (rootLayout.getWidth() <= 0) {
      rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }

          animateTransition();
        }
      });
    } else {
      animateTransition();
    }
  }

  void animateTransition() {
    // Checked again because this can run later, after layout.
    if (sourceRect == null || sourceRect.width() <= 0 || sourceRect.height() <= 0 || transitionDrawable == null) {
      backgroundView.setVisibility(View.VISIBLE);
      setTransitionVisible(true);
      transitionState = 5;
      return;
    }
    // State 4 marks the animation as running; onTransitionEnd swaps the views back once it
    // completes.
    transitionState = 4;
    Logger.debug(TAG, "animateTransition: " + Thread.currentThread());

    backgroundView.setVisibility(View.VISIBLE);
    setTransitionVisible(false);

    Rect rect = new Rect(sourceRect);
    float scaleX;
    float translateY;
    float translateX;

    View parentView = (View) transitionView.getParent();
    int[] parentOffset = new int[2];
    parentView.getLocationOnScreen(parentOffset);
    // sourceRect is in screen coordinates; subtracting the parent's screen location turns it into
    // the parent's own coordinates, where the animation runs.
    rect.offset(-parentOffset[0], -parentOffset[1]);
    // The first value put into translateX is the width the drawable takes when fitted into the
    // parent. Example: a 2000x1000 drawable in a 1080x1920 parent is wider but fits in height, so
    // it gets 1080. If both sides are too large, the smaller of the two ratios wins.
    if (transitionDrawable.getIntrinsicWidth() > parentView.getWidth() && transitionDrawable.getIntrinsicHeight() <= parentView.getHeight()) {
      translateX = parentView.getWidth();
    } else if (transitionDrawable.getIntrinsicWidth() <= parentView.getWidth() && transitionDrawable.getIntrinsicHeight() > parentView.getHeight()) {
      translateX = (float) transitionDrawable.getIntrinsicWidth() * (float) parentView.getHeight() / (float) transitionDrawable.getIntrinsicHeight();
    } else if (transitionDrawable.getIntrinsicWidth() > parentView.getWidth() && transitionDrawable.getIntrinsicHeight() > parentView.getHeight()) {
      if (((float) parentView.getWidth()) / transitionDrawable.getIntrinsicWidth() > ((float) parentView.getHeight()) / transitionDrawable.getIntrinsicHeight()) {
        translateX = (float) transitionDrawable.getIntrinsicWidth() * (float) parentView.getHeight() / (float) transitionDrawable.getIntrinsicHeight();
      } else {
        translateX = parentView.getWidth();
      }
    } else {
      translateX = transitionDrawable.getIntrinsicWidth();
    }

    float translateFactor = translateX;
    // Height the thumbnail would have when stretched to the parent's width: a 270x135 rect in a
    // 1080-wide parent gives 135*1080/270 = 540.
    float scaledHeight = (float) rect.height() * (float) parentView.getWidth() / (float) rect.width();

    translateX = rect.left;
    translateY = rect.top;
    // With the numbers above, the start scale is 270/1080 = 0.25, the end factor 1080/1080 = 1,
    // and the end y offset (1920-540)/2 = 690, so the image grows from the thumbnail's corner to a
    // centred full-width position.
    scaleX = (float) rect.width() / translateFactor;
    float targetTranslateY = (parentView.getHeight() - scaledHeight) / 2;

    float decorToBoundsFactor = (float) parentView.getWidth() / (float) translateFactor;

    transitionView.setImageDrawable(transitionDrawable);
    //hardware rendering on, making it even smoother
    transitionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    AnimationSet imageScaleAnim = swipeHelper.createTransitionSet(scaleX, decorToBoundsFactor, translateX, 0, translateY, targetTranslateY);
    Animation bgFadeAnim = swipeHelper.createFadeAnimation(0, 1);
    transitionView.clearAnimation();
    transitionView.startAnimation(imageScaleAnim);
    backgroundView.clearAnimation();
    backgroundView.startAnimation(bgFadeAnim);
  }

  @Override
  public void onTransitionEnd() {
    // Posted to the view's queue so the view swap runs on the UI thread after the current
    // animation callback returns. The share bar is left untouched because
    // setTransitionVisible(false) already set it.
    transitionView.post(new Runnable() {
      @Override
      public void run() {
        transitionView.setLayerType(View.LAYER_TYPE_NONE, null);;
        backgroundView.setLayerType(View.LAYER_TYPE_NONE, null);
        transitionView.setVisibility(View.INVISIBLE);
        imagePager.setVisibility(View.VISIBLE);
        pageNumberView.setVisibility(showPageNumber ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }

  /**
   * Page views are kept on a stack: destroyItem pushes to the front and instantiateItem takes from
   * the front, so the most recently removed page is reused first.
   */
  private class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    LayoutInflater inflater;
    final LinkedList<View> recycledViews = new LinkedList();
    final List<ImageInfo> images = new ArrayList<ImageInfo>();

    public ImagePagerAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    void setImages(ImageInfo[] images) {
      this.images.clear();
      if (images != null) {
        Collections.addAll(this.images, images);
      }
      notifyDataSetChanged();

    }

    public ImageInfo getImage(int position) {
      return (position >= 0 && position < images.size() ? images.get(position) : null);

    }

    @Override
    public int getCount() {
      return images.size();
    }

    /**
     * When the list is empty, every page is reported as gone, so notifyDataSetChanged removes the
     * stale views; otherwise the base behaviour keeps them.
     */
    @Override
    public int getItemPosition(Object object) {
      if (images.isEmpty()) {
        return POSITION_NONE;
      } else {
        return super.getItemPosition(object);
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View recycled = (recycledViews.size() > 0 ? recycledViews.removeFirst() : null);
      View view = createPageView(position, recycled, container);
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
        Object object) {
      if (object == null) {
        return;
      }
      View view = (View) object;
      container.removeView(view);
      recycledViews.addFirst(view);
      recycleView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The page view itself is the key object that instantiateItem returns.
      return (view == object);
    }

    private View createPageView(int position, View recycleView, ViewGroup container) {
      PageHolder holder;
      View page;
      if (recycleView == null) {
        holder = new PageHolder();
        page = inflater.inflate(R.layout.full_image_page, container, false);
        holder.bindViews(page, true);
        page.setTag(holder);
      } else {
        page = recycleView;
        holder = (PageHolder) page.getTag();
      }
      ImageInfo image = images.get(position);
      holder.loaded = false;
      holder.info = image;
      holder.cacheKey = null;
      // The ".dat" suffix gives the key form that handleMessage compares progress keys against;
      // without an mKey, no progress reaches this page.
      if (image.mKey != null) {
        holder.cacheKey = image.mKey + ".dat";
      }
      loadImage(holder);
      return page;
    }

    /**
     * Clearing info and cacheKey stops progress messages and the zoom reset in onPageSelected2
     * from matching this detached view.
     */
    void recycleView(View view) {
      if (view == null) {
        return;
      }
      Object tag = view.getTag();
      PageHolder holder = tag instanceof PageHolder ? (PageHolder) tag : null;
      if (holder == null) {
        return;
      }
      holder.info = null;
      holder.cacheKey = null;
      holder.imageView.reset();
    }

    void loadImage(PageHolder holder) {
      holder.imageView.setVisibility(View.GONE);
      // Without a remote URL or a local URI the page stays empty, and the progress spinner is
      // hidden rather than left spinning.
      if (holder.info == null || (holder.info.mImageInfoUrl == null && holder.info.mLocalUri == null)) {
        holder.progressView.setVisibility(View.GONE);
        return;
      }
      holder.progressView.setVisibility(View.VISIBLE);
      holder.progressView.setProgress(0.0F);
      holder.progressText.setVisibility(View.VISIBLE);
      holder.progressText.setText("");
      holder.retryView.setVisibility(View.GONE);
      // The save button is shared by all pages, so it stays disabled while any page load is
      // pending, until showLoadResult runs for a page.
      setViewEnabled(saveTextView, false);
      final String url = ImageInfo.getUrlFromImageInfo(holder.info, false);
      ImageLoaderFactory.getInstance()
          .with(holder.imageView)
          .load(url)
          .placeholder(R.drawable.default_simple_image_holder_listpage)
          .listener(new DrawableTarget() {
            @Override
            public void onLoadFailed(boolean isCache, @Nullable ImageRequest2 request2) {
              showLoadResult(holder, false);
              Logger.debug(TAG, "onImageLoaded");
            }

            @Override
            public void onLoadStarted(@Nullable Drawable d) {
              //do nothing
            }

            @Override
            public void onLoadSuccess(@NonNull Drawable drawable, boolean isCache,
                @Nullable ImageRequest2 request2) {
              // The holder may have been recycled for another image by the time the load finishes;
              // only a result whose URL still matches the holder's image is shown. Saving is
              // hidden for images shown from a local URI.
              if (url.equals(ImageInfo.getUrlFromImageInfo(holder.info, false))) {
                showLoadResult(holder, true);
                Logger.debug(TAG, "onAfterLoad");
                ViewUtils.setVisibility(saveTextView, !TextUtils.isEmpty(holder.info.mLocalUri) ? View.INVISIBLE : View.VISIBLE);
              }
            }
          }).into(holder.imageView);

    }

    void showLoadResult(PageHolder holder, boolean success) {
      // Results that arrive after the fragment is detached are ignored.
      if (holder == null || !isAdded()) {
        return;
      }
      holder.progressView.setVisibility(View.GONE);
      holder.progressText.setVisibility(View.GONE);
      // A failure hides both the image and the save button, shows the retry view and a toast;
      // success shows the image and enables saving.
      if (!success) {
        ViewUtils.setVisibility(saveTextView, View.GONE);
        holder.imageView.setVisibility(View.GONE);
        setViewEnabled(saveTextView, false);
        ViewUtils.setVisibility(holder.retryView, View.VISIBLE);
        ToastUtils.show(R.string.image_loaded_failure, 0);
      } else {
        ViewUtils.setVisibility(saveTextView, View.VISIBLE);
        holder.imageView.setVisibility(View.VISIBLE);
        setViewEnabled(saveTextView, true);
      }
    }

  }

  /**
   * Holds the views of one pager page together with the image it shows; the page view keeps it as
   * its tag, so other code finds it through getTag.
   */
  private class PageHolder {
    ImageViewTouch imageView;
    SSImageView gifView;
    CircularProgressView progressView;
    TextView progressText;
    View retryView;
    ImageInfo info;
    boolean loaded = false;
    /**
     * Key that progress messages are matched against; null when the image has no key.
     */
    String cacheKey;

    @SuppressLint("WrongConstant")
    void bindViews(View view, boolean isImage) {
      progressView = (CircularProgressView) view
          .findViewById(R.id.progress);
      progressText = view
          .findViewById(R.id.progress_text);
      retryView = view.findViewById(R.id.retry);
      ViewUtils.setVisibility(retryView, View.GONE);
      imageView = (ImageViewTouch) view.findViewById(R.id.full_image);
      gifView = view.findViewById(R.id.full_gif_image);
      // The touch view is given the GIF view so the two can be used together.
      imageView.gifView = gifView;
      if (isImage) {
        imageView.setFitToWidth(true);
      }

      // The zoomable image is drawn with a software layer.
      ViewCompat.setLayerType((View) imageView, View.LAYER_TYPE_SOFTWARE, null);

      progressView.setVisibility(View.GONE);

      // 点击以后退出界面
      imageView.setMyOnClickListener(closeClickListener);
      imageView.setDoubleTapListener(new ImageViewTouch.DoubleTapListener() {
        @Override
        public void onDoubleTap() {
          Log.d("jdoe", "double taptap");
        }
      });
      retryView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Retry reloads the same holder with the image it currently points to.
          loadPage(PageHolder.this);
        }
      });
    }
  }

  /**
   * Does nothing before onCreateView has built the adapter.
   */
  void loadPage(PageHolder holder) {
    if (pagerAdapter != null) {
      pagerAdapter.loadImage(holder);
    }
  }

  /**
   * One instance is shared by every page.
   */
  final View.OnClickListener closeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      dismiss();
    }
  };

}
