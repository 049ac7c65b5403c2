/*
 * Gives EventBus a precomputed table of subscriber methods, so registering these classes needs no
 * method scanning. A static initializer builds one SimpleSubscriberInfo per subscriber class and
 * stores it in a map keyed by that class. Each entry lists method names, each method's single
 * event parameter type and a thread mode. EventBus calls getSubscriberInfo with the class being
 * registered: a hit returns the stored entry and a miss returns null. The map is filled once at
 * class load and only read afterwards, so the entries must match the real subscriber methods
 * exactly.
 */
package com.ss.android.application.app.eventbus;

import com.ss.android.application.article.detail.CouponDetailModel;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigClickEvent;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentListCountEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.comment.ResetCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailSubscriber;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.VideoPlayerController;
import com.ss.android.application.article.view.ResizableTextView;
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.CommentResultEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailEvents;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailDismissView;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentLikeListDialog;
import com.ss.android.application.commentbusiness.comment.list.list.view.AbsCommentListFragment;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListView;
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenter;
import com.ss.android.application.commentbusiness.likelist.LikedUserListEvents;
import com.ss.android.application.commentbusiness.likelist.LikedUserListView;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.category.CategoryDragController;
import com.ss.android.application.article.category.event.CategoryDraggingEvent;
import com.ss.android.application.article.feed.event.ShareResultEvent;
import com.ss.android.application.article.largeimage.LargeImageDialog;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.subscribe.ArticleSubscribeFragment;
import com.ss.android.application.article.video.comment.VideoCommentCloseEvent;
import com.ss.android.application.article.video.download.DownloadStateHelper;
import com.ss.android.application.article.video.view.VideoCommentPanel;
import com.ss.android.application.article.video.view.VideoCommentView;
import com.ss.android.application.app.mine.ResizeEvent;
import com.ss.android.application.community.useraction.tracker.UserActionTracker;
import com.ss.android.application.social.ProfileChangeEvent;
import com.ss.android.application.social.SocialProfileManager;
import com.ss.android.application.social.impl.VideoDownloadTracker;
import com.ss.android.application.social.impl.XenderShareAction;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.buzz.audio.panel.AudioCommentsPanel;
import com.ss.android.buzz.audio.widgets.comments.model.event.ReportSuccessEvent;
import com.ss.android.buzz.audio.widgets.comments.view.VoiceFeedbackView;
import com.ss.android.buzz.audio.widgets.record.event.StopAllAudioEvent;
import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.buzz.browser.CanSlideEvent;
import com.ss.android.buzz.card.HideCardEvent;
import com.ss.android.framework.blinkfeed.BlinkFeedFragment;
import com.ss.android.videoCore.cache.DownloadExceptionEvent;
import com.ss.android.videoCore.cache.VideoCacheKey;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {
  /**
   * Keyed by the exact subscriber class. 28 distinct classes are added, each once, so no put
   * overwrites an earlier one. Lookup does no superclass or interface matching of its own.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

      // Each SubscriberMethodInfo names a method that must be declared on the subscriber class
      // with exactly one parameter of the given event type. EventBus resolves the name when the
      // subscriber registers, so renaming the method or changing its parameter breaks
      // registration, not compilation. ThreadMode.MAIN delivers the event on the Android main
      // thread. CommentAddedEvent is also indexed for CommentDetailSubscriber,
      // CommentSectionFragment and CommentDetailFragment, so one post reaches registered instances
      // of all four.
      put(new SimpleSubscriberInfo(CommentListPresenter.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "receiveCommentRemovedEvent", CommentRemovedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "receiveCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "receiveCommentUpdatedEvent", CommentUpdatedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "receiveHideCardEvent", HideCardEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onCommentListCountUpdatedEvent", CommentListCountEvent.class, ThreadMode.MAIN
      ), }));

      // A single handler: a CanSlideEvent post reaches every registered BuzzBrowserActivity
      // instance.
      put(new SimpleSubscriberInfo(BuzzBrowserActivity.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "canSlide", CanSlideEvent.class, ThreadMode.MAIN
      ), }));

      // All four event types are nested in VideoPlayerController, and this entry is their only
      // indexed receiver.
      put(new SimpleSubscriberInfo(VideoPlayerController.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCacheInfo", VideoPlayerController.CacheInfoEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onChangeResolution", VideoPlayerController.ResolutionChangeEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onManualResolutionShow", VideoPlayerController.ManualResolutionShowEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onManualChangeResolution", VideoPlayerController.ManualChangeResolutionEvent.class, ThreadMode.MAIN
      ), }));

      // BlockUserResultEvent has six indexed receivers: this fragment, CommentLikeListDialog,
      // CommentDetailSubscriber, CommentSectionFragment, CommentDetailFragment and
      // AbsCommentListFragment. All of them use the name string onBockUserResultEvent, which must
      // equal each declared method name letter for letter.
      put(new SimpleSubscriberInfo(ArticleSubscribeFragment.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(VoiceFeedbackView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onReportSuccessEvent", ReportSuccessEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(SocialProfileManager.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onProfileChangeEvent", ProfileChangeEvent.class, ThreadMode.MAIN
      ), }));

      // LikeListShowEvent and LikeListDismissEvent also drive CommentDetailView, and the dismiss
      // event drives CommentDetailDismissView as well. One show or dismiss post reaches all of
      // them.
      put(new SimpleSubscriberInfo(CommentLikeListDialog.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onLikeListShow", CommentDetailEvents.LikeListShowEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onLikeListDismiss", CommentDetailEvents.LikeListDismissEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

      // The event type here is CouponDetailModel itself, so posting a CouponDetailModel object
      // invokes onFavorClick.
      put(new SimpleSubscriberInfo(DetailToolbarView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onFavorClick", CouponDetailModel.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onDigClick", DigClickEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(BlinkFeedFragment.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onSubscribeRefreshFinish", SubscribeEvents.SubscribeLocalInitEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(CommentDetailView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentDetailShowEvent", CommentDetailEvents.LikeListShowEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onCommentDetailDismissEvent", CommentDetailEvents.LikeListDismissEvent.class, ThreadMode.MAIN
      ), }));

      // CommentResultEvent is also indexed for CommentListView's onListUpdate, so both react to
      // the same post.
      put(new SimpleSubscriberInfo(UserActionTracker.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentResult", CommentResultEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onShareResult", ShareResultEvent.class, ThreadMode.MAIN
      ), }));

      // ResizeEvent reaches both this view and ResizableTextView through methods of the same name,
      // onResize.
      put(new SimpleSubscriberInfo(OpinionAutoCollapseTextView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onResize", ResizeEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(VideoCommentView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onVideoCommentCloseEvent", VideoCommentCloseEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(CommentDetailSubscriber.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "handleCommentChangeEvent", CommentDetailFragment.CommentChangeEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onArticleCommentAreaStay", ArticleCommentAreaStayEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

      // There is no ThreadMode argument. The two-argument SubscriberMethodInfo constructor uses
      // ThreadMode.POSTING, so this handler runs on whichever thread posts the event, not on the
      // main thread. LikedUserListView and LargeImageDialog are the other entries built this way.
      put(new SimpleSubscriberInfo(CommentDetailDismissView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentDetailDismiss", CommentDetailEvents.LikeListDismissEvent.class
      ), }));

      // onDownloadUpdateProgressEvent takes VideoCacheKey directly, so it fires whenever a
      // VideoCacheKey object is posted.
      put(new SimpleSubscriberInfo(XenderShareAction.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onDownloadUpdateProgressEvent", VideoCacheKey.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onDownloadExceptionEvent", DownloadExceptionEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(AudioCommentsPanel.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onStopAllAudioCommentPlay", StopAllAudioEvent.class, ThreadMode.MAIN
      ), }));

      // Shares three handlers with CommentDetailSubscriber: comment added, area stay and area stay
      // reset. It receives CommentListCountEvent as onCommentListChangeEvent, whereas
      // CommentListPresenter names its handler onCommentListCountUpdatedEvent. The strings are per
      // class, and each must match its own class's method.
      put(new SimpleSubscriberInfo(CommentSectionFragment.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onCommentListChangeEvent", CommentListCountEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onArticleCommentAreaStay", ArticleCommentAreaStayEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(ResizableTextView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onResize", ResizeEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(CategoryDragController.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCategoryDraggingEvent", CategoryDraggingEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(CommentListView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onListUpdate", CommentResultEvent.class, ThreadMode.MAIN
      ), }));

      // DownloadProgressEvent is indexed twice: here as onDownLoadUpdateProgressEvent, with a
      // capital L, and in VideoDownloadService as onDownloadVideoProgress. Each string must match
      // its class's method exactly.
      put(new SimpleSubscriberInfo(VideoDownloadTracker.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onDownLoadUpdateProgressEvent", DownloadStateHelper.DownloadProgressEvent.class, ThreadMode.MAIN
      ), }));

      // Uses POSTING mode, while AbsCommentListFragment receives the same
      // LikedUserListDismissEvent on the main thread. A post from a background thread therefore
      // runs the two handlers on different threads.
      put(new SimpleSubscriberInfo(LikedUserListView.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onLikedUserListDismiss", LikedUserListEvents.LikedUserListDismissEvent.class
      ), }));

      put(new SimpleSubscriberInfo(VideoCommentPanel.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onVideoCommentCloseEvent", VideoCommentCloseEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(VideoDownloadService.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onDownloadVideoProgress", DownloadStateHelper.DownloadProgressEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onDownloadException", DownloadStateHelper.VideoDownloadExceptionEvent.class, ThreadMode.MAIN
      ), }));

      put(new SimpleSubscriberInfo(CommentDetailFragment.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onResetArticleCommentAreaStay", ResetCommentAreaStayEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

      // DismissEvent is nested in LargeImageFragment but is received here by LargeImageDialog, on
      // the posting thread.
      put(new SimpleSubscriberInfo(LargeImageDialog.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onLargeImageDialogDismissEvent", LargeImageFragment.DismissEvent.class
      ), }));

      // Keyed by this exact class, so a lookup made with a subclass does not match this entry in
      // getSubscriberInfo.
      put(new SimpleSubscriberInfo(AbsCommentListFragment.class, true, new SubscriberMethodInfo[] {new SubscriberMethodInfo(
          "onCommentLikedListShow", LikedUserListEvents.LikedUserListShowEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onCommentLikedListDismiss", LikedUserListEvents.LikedUserListDismissEvent.class, ThreadMode.MAIN
      ), new SubscriberMethodInfo(
          "onBockUserResultEvent", BlockUserResultEvent.class, ThreadMode.MAIN
      ), }));

  }

  /**
   * The key comes from the info's own subscriber class, so the class given to SimpleSubscriberInfo
   * alone decides where an entry lands. A second put for the same class would replace the first
   * without notice.
   */
  private static void put(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  /**
   * Returns the stored entry for an exact class match and null otherwise. EventBus treats null as
   * having no index information for that class.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = subscriberInfos.get(subscriberClass);
    if (info != null) {
      return info;
    }
    return null;
  }
}
