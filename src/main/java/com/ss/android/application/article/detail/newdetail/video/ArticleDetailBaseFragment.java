/*
 * Base fragment for a video detail page that keeps the current article, its statistics parameters
 * and the player's fullscreen state in step with the hosting pager. loadArguments takes the
 * article at itemIndex from the weakly held DetailListener and reads launch flags from the
 * fragment arguments. The build*Params helpers assemble source, view and article parameter sets,
 * which sendDetailEvent merges before sending. Fullscreen changes reach onDetailVisibilityChanged
 * through videoListener; it toggles host paging and slide-back, moves the player view with
 * VideoDetailHelper and posts a DetailFullScreenEvent. onActivityCreated must run before the
 * helper is used, and toolbarView must exist before loadArguments.
 */
package com.ss.android.application.article.detail.newdetail.video;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.PageListener;
import com.ss.android.application.app.statistic.DetailEvents;
import com.ss.android.application.article.ad.model.ad.PatchAd;
import com.ss.android.application.article.ad.view.compound.provider.PatchAdProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.commentbusiness.comment.CommentItem;
import com.ss.android.application.article.comment.CommentManager;
import com.ss.android.application.article.detail.DetailHostAware;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailLoader;
import com.ss.android.application.article.detail.DetailParams;
import com.ss.android.application.article.detail.DetailStatisticCallback;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.event.DetailFullScreenEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentDialogFragment;
import com.ss.android.application.article.feed.helper.VideoDetailHelper;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.utils.VideoViewHelper;
import com.ss.android.application.commentbusiness.comment.CommentActionHelper;
import com.ss.android.application.social.account.business.model.LoginResult;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.event.StatisticSender;
import com.ss.android.framework.statistic.params.StatisticUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ExceptionReporter;
import com.ss.android.utils.app.AppIntentFactory;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class ArticleDetailBaseFragment extends BaseFragment implements PageListener, CommentManager.Callback,
        DetailLoader.Callback, DetailStatisticCallback, DetailHostAware, VideoPlayer.FullscreenListener,
        CommentActionHelper.Callback,
        AccountRefreshListener, SubscribeManager.SubscribeListener,
        MessageHandler.MessageListener {

    /**
     * Set from getActivity() in onActivityCreated and null until then; used for screen sizes when
     * the video is reattached and on configuration changes.
     */
    private Context context;
    protected boolean fromNotification = false;
    protected boolean isFromImmersiveFeed;
    protected boolean noHwAcceleration = false;
    protected long pushClickTime;
    protected Article article;
    protected String category;
    protected String logExtra;
    protected int detailType;
    protected int aggregationType;
    protected boolean isCommentSection;
    /**
     * commentGroupId and commentId stay 0 unless loadArguments finds the page was opened on the
     * comment section.
     */
    protected long commentGroupId = 0;
    protected long commentId = 0;
    protected long groupId;
    protected long itemId;
    protected int itemIndex;
    protected String detailSource = null;
    protected boolean videoContinue = false;
    protected DetailToolbarView toolbarView;
    /**
     * Moves the player view between fullscreen and pageLayout.videoLayout; it is initialised with
     * the context in onActivityCreated.
     */
    private VideoDetailHelper detailHelper = new VideoDetailHelper();
    protected View detailView;
    protected DetailViewHolder pageLayout;
    protected CommentDialogFragment commentDialog;
    public VideoPlayer videoController;
    protected FrameLayout videoContainer;
    /**
     * maxVideoHeight and minVideoHeight are set by updateVideoHeight and bound the heights
     * accepted by adjustVideoOffset.
     */
    protected int maxVideoHeight;
    protected int minVideoHeight;
    protected boolean pendingFlag;
    protected ItemIdInfo itemIdInfo;
    protected int retryCount;
    protected DetailParams detailParams;
    protected int sessionIndex;
    protected int enterCount;
    protected int exitCount;
    protected VideoViewHelper.Holder videoViewHolder;
    protected AppData appData;
    /**
     * This listener, not the fragment's own empty onFullscreenChanged, is what routes fullscreen
     * switches into onDetailVisibilityChanged.
     */
    protected VideoPlayer.FullscreenListener videoListener = new VideoPlayer.FullscreenListener() {
        @Override
        public void onFullscreenChanged(boolean z) {
            onDetailVisibilityChanged(z);
        }
    };
    /**
     * Exposes the patch ad state stored on the current article's video. With no article or no
     * video, getPatchAd returns null and isPatchAdShown returns true, so no patch ad is treated as
     * pending.
     */
    protected PatchAdProvider adListener = new PatchAdProvider() {
        @Override
        public PatchAd getPatchAd() {
            return (article == null || article.mVideo == null) ? null : article.mVideo.patchAd;
        }

        @Override
        public void setPatchAd(PatchAd ad) {
            if (article != null && article.mVideo != null) {
                // The incoming ad is reset before it is stored, so ad must be non-null whenever
                // the article and its video exist.
                ad.reset();
                article.mVideo.patchAd = ad;
            }
        }

        @Override
        public boolean isPatchAdShown() {
            return article == null || article.mVideo == null || article.mVideo.patchAdShown;
        }

        @Override
        public void markPatchAdShown() {
            if (article != null && article.mVideo != null) {
                article.mVideo.patchAdShown = true;
            }
        }

        @Override
        public String getAdStyle() {
            return "textlink";
        }

        @Override
        public boolean isPostPatchAdEnabled() {
            // Only an article with mEnablePostPathAd set enables the post-roll patch ad; a null
            // article disables it.
            return article != null && article.mEnablePostPathAd;
        }
    };
    /**
     * Held weakly so the fragment does not keep the host alive; getDetailListener returns null
     * when it was never set or has been cleared.
     */
    protected WeakReference<DetailListener> detailListener;

    @Override
    public SpipeItem getSpipeItem() {
        return getCurrentArticle();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The context is captured here and passed to detailHelper before any fullscreen or
        // configuration handling can use it.
        this.context = getActivity();
        detailHelper.init(this.context);
    }

    protected Article getArticle() {
        return this.article;
    }

    @Override
    public void setDetailListener(DetailListener listener) {
        detailListener = new WeakReference<>(listener);
    }

    @Override
    public void logDetailEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> map) {
        // A null article falls back to this fragment's article. Both branches pass allParams as
        // true, so logExtra is always merged into the event.
        if (article == null) {
            sendDetailEvent(statisticEvent, this.article, map, null, true);
        } else {
            sendDetailEvent(statisticEvent, article, map, null, true);
        }
    }

    @Override
    public StatisticEvent4 getSourceParam() {
        DetailEvents.SourceParams sourceParams = new DetailEvents.SourceParams();
        // detailSource stays null when the "detail_source" argument is absent.
        sourceParams.combineJsonObject(detailSource);
        return sourceParams;
    }

    @Override
    @Deprecated
    public StatisticEvent4 getViewParams(boolean z) {
        // The argument chooses between view params (true) and source params (false), always for
        // this.article.
        return buildDetailParams(this.article, z);
    }

    public Article getCurrentArticle() {
        return this.article;
    }

    public DetailListener getDetailListener() {
        if (detailListener != null) {
            return detailListener.get();
        }
        return null;
    }

    /**
     * 获取参数
     *
     * @return 是否获取成功
     */
    protected boolean loadArguments() {
        // Returns false without changing any field when there are no arguments or the host has no
        // article at itemIndex. itemIndex must already be set, and toolbarView must be non-null
        // because it receives the article.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        DetailListener detailListener = getDetailListener();
        if (detailListener == null || detailListener.getArticle(this.itemIndex) == null) {
            return false;
        }
        article = detailListener.getArticle(this.itemIndex);
        toolbarView.setArticle(this.article);
        StatisticUtils.putItemIdInfo(this.mEventParamHelper, (ItemIdInfo) this.article);
        this.detailParams = detailListener.getDetailParams();
        this.noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
        this.fromNotification = arguments.getBoolean("from_notification", false);
        this.pushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0);
        this.category = arguments.getString("category");
        // The section argument defaults to "content"; only the exact value "comment" opens the
        // page on the comments.
        this.isCommentSection = "comment".equals(arguments.getString("section", "content"));
        // The previous task id and intent are read only when stay_tt is 0; onBackPressed uses them
        // to return to that task after a push launch.
        if (arguments.containsKey("stay_tt")) {
            this.stayTt = arguments.getInt("stay_tt");
            if (this.stayTt == 0) {
                this.previousTaskId = arguments.getInt("previous_task_id");
                this.previousTaskIntent = arguments.getString("previous_task_intent");
            }
        }
        this.logExtra = arguments.getString("log_extra");
        this.viewSingleId = arguments.getBoolean("view_single_id", false);
        this.groupId = this.article.mGroupId;
        this.itemId = this.article.mItemId;
        this.aggregationType = this.article.mAggrType;
        this.detailType = this.article.mDetailType;
        // 打开detail页直接跳到评论
        if (this.isCommentSection) {
            if (this.article != null) {
                // The comment section is keyed by the article's group id, and commentId stays 0
                // when the article carries no comment.
                this.commentGroupId = this.article.mGroupId;
                if (this.article.mComment != null) {
                    this.commentId = this.article.mComment.mId;
                }
            }
        }
        if (arguments.containsKey("detail_source")) {
            detailSource = arguments.getString("detail_source");
        }
        videoContinue = arguments.getBoolean("video_continue", false);
        // logExtra is also stored under "log_extra_v1" so events built from mEventParamHelper
        // carry it.
        this.mEventParamHelper.put("log_extra_v1", this.logExtra);

        this.isFromImmersiveFeed = arguments.getBoolean("is_from_immersive_video_feed", false);
        return true;
    }

    protected void updateVideoHeight(Article article) {
        // Example: screen width 1080 and a video 720 wide by 1280 high gives 1280*1080/720 = 1920,
        // clamped to 1080, while minVideoHeight is 1080*9/16 = 607. A null article or zero size
        // uses 607 for both. A non-null article must have a non-null mVideo.
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            this.maxVideoHeight = (screenWidth * 9) / 16;
        } else {
            this.maxVideoHeight = (article.mVideo.height * screenWidth) / article.mVideo.width;
        }
        this.maxVideoHeight = Math.min(screenWidth, this.maxVideoHeight);
        this.minVideoHeight = (screenWidth * 9) / 16;
    }

    protected boolean isVideoDetailType() {
        // True only when detailType, copied from the article in loadArguments, equals 5.
        return this.detailType == 5;
    }

    protected void adjustVideoOffset(int offset) {
        // Offsets outside [minVideoHeight, maxVideoHeight] are ignored; an accepted offset resizes
        // the layout and the player to the same height.
        if (offset <= this.maxVideoHeight && offset >= this.minVideoHeight) {
            ViewUtils.updateLayout(this.pageLayout.videoLayout, -3, offset);
            this.videoController.resize(-3, offset, false);
        }
    }

    /**
     * v is true when entering fullscreen. The host's paging, title bar and slide-back are disabled
     * while fullscreen, and any open comment dialog is dismissed in both directions.
     */
    protected void onDetailVisibilityChanged(boolean v) {
        if (this.videoController == null) {
            return;
        }
        DetailListener detailListener = getDetailListener();
        if (detailListener != null) {
            detailListener.setPagingEnabled(!v);
            detailListener.setTitleBarVisible(!v);
        }
        if (AbsSlideBackActivity.class.isInstance(getActivity())) {
            ((AbsSlideBackActivity) getActivity()).setSlideable(!v);
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        if (detailListener != null) {
            DetailListener detailListener2 = detailListener;
            detailListener2.notifyFullScreen(v);
        }
        // Moving the view is wrapped so a failure is only reported and the rebinding and event
        // posting below still run.
        try {
            if (v) {
                if (!(this.videoController == null || this.videoController.getPlayerView() == null
                        || this.videoController.getPlayerView().getView() == null)) {
                    View view = this.videoController.getPlayerView().getView();
                    this.detailHelper.detachVideoView(view);
                }
            } else if (isAdded()) {
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, in which the screen height
                // rather than the width is passed to attachVideo.
                if (getResources().getConfiguration().orientation == 2) {
                    this.detailHelper
                            .attachVideo(ViewUtils.getScreenHeight(this.context), this.videoController, null,
                                    this.pageLayout.videoLayout);
                } else {
                    this.detailHelper
                            .attachVideo(ViewUtils.getScreenWidth(this.context), this.videoController, null,
                                    this.pageLayout.videoLayout);
                }
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        // On leaving fullscreen, the height check is posted so it runs after videoLayout has been
        // laid out with its restored height.
        if (!v) {
            if (this.pageLayout.articleInfoView != null) {
                this.pageLayout.articleInfoView.bindArticle(this.article);
            }
            this.pageLayout.videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed before the posted runnable runs.
                    if (!isViewValid()) {
                        return;
                    }
                    if (!videoController.isFullScreen() && appData.isVideoOffsetAdjustEnabled()) {
                        adjustVideoOffset(pageLayout.videoLayout.getHeight());
                    }
                }
            });
        } else {
            // On entering fullscreen, the player view is bound to the article actually playing,
            // which need not be this.article.
            Article playingArticle = this.videoController.getPlayingArticle();
            if (this.videoController.getPlayerView() != null) {
                this.videoController.getPlayerView().bindArticle(playingArticle);
            }
        }
        // Posted on the default EventBus for both entering and leaving fullscreen.
        EventBus.getDefault().post(new DetailFullScreenEvent(v));
    }

    @Override
    public boolean onBackPressed() {
        // The player gets the first chance to consume back; with no activity the press is reported
        // as handled so nothing else acts on it.
        if (videoController != null && videoController.handleBackPressed()) {
            return true;
        }
        if (getActivity() == null) {
            return true;
        }
        boolean handled = false;
        // Only single-id launches get custom routing; otherwise handled stays false and the caller
        // deals with back.
        if (this.viewSingleId) {
            // A press counts as a push return only on the first back, and only when stay_tt was 0.
            boolean isPush = this.stayTt == 0 && this.isFirstBack;
            Intent intent = null;
            // 是否App启动的第一个activity
            if (getActivity().isTaskRoot() && !isPush) {
                Logger.debug("PushDetail", "isTaskRoot");
                if (AppData.getInstance().getStartMode() == 0) {
                    intent = AppIntentFactory.getLaunchIntent(getContext(), "com.ss.android.article.master");
                }
            }

            if (intent != null) {
                if (AppData.getInstance().getStartMode() == 0) {
                    getActivity().finish();
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                handled = true;
            } else {
                // intent中转
                boolean success = false;
                // 通过最近执行的task校验检测可以退回的上一个task
                if (isPush && this.previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                    try {
                        ActivityManager activityManager = (ActivityManager) getContext()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RecentTaskInfo> recentTasks =
                                AppIntentFactory.getRecentTasks(activityManager, 2, 2);
                        ActivityManager.RecentTaskInfo previousTaskInfo = null;
                        if (recentTasks != null && recentTasks.size() > 1) {
                            previousTaskInfo = recentTasks.get(1);
                        }

                        if (previousTaskInfo != null && previousTaskInfo.id == this.previousTaskId) {
                            getActivity().finish();
                            startActivity(Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME));
                            success = true;
                        }
                    } catch (Exception e) {
                    }
                }
                handled = success;
            }
        }

        // Cleared after every press that reaches here, so later presses never count as push
        // returns.
        this.isFirstBack = false;
        return handled;
    }

    /**
     * Uses the article's own statistic params, or the stored group, item and aggregation ids when
     * article is null. logExtra is added only when allParams is true and it is non-empty.
     */
    protected StatisticEvent4 buildStatParams(Article article, boolean allParams) {
        DetailEvents.ArticleParams articleParams = new DetailEvents.ArticleParams();
        if (article != null) {
            articleParams.combineEvent(article.getStatisticParams());
        } else {
            articleParams.mGroupId = String.valueOf(this.groupId);
            articleParams.mItemId = String.valueOf(this.itemId);
            articleParams.mAggrType = this.aggregationType;
        }
        if (allParams && !TextUtils.isEmpty(this.logExtra)) {
            articleParams.combineJsonObject(this.logExtra);
        }
        return articleParams;
    }

    /**
     * With allParams, builds view params: view "detail_top" when action_position says so,
     * otherwise "Detail", and tab "Video" unless a non-empty "view_tab" overrides it. Without
     * allParams, builds source params with source "Detail". Both merge buildStatParams(article,
     * true).
     */
    public StatisticEvent4 buildDetailParams(Article article, boolean allParams) {
        StatisticEvent4 detailParams = null;
        if (allParams) {
            DetailEvents.VideoViewParams viewParams = new DetailEvents.VideoViewParams();
            viewParams.mViewTab = "Video";

            String actionPosition = this.mEventParamHelper.getString("action_position");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                viewParams.mView = "detail_top";
            } else {
                viewParams.mView = "Detail";
            }

            String viewTab = this.mEventParamHelper.getOrDefault("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                viewParams.mViewTab = viewTab;
            }
            viewParams.mergeArticleParamsToViewWithPrefix(buildStatParams(article, true), true);
            detailParams = viewParams;
        } else {
            DetailEvents.SourceParams sourceParams = new DetailEvents.SourceParams();
            sourceParams.mSource = "Detail";
            sourceParams.mergeArticleParamsToViewWithPrefix(buildStatParams(article, true), false);
            detailParams = sourceParams;
        }
        return detailParams;
    }

    public void sendDetailEvent(StatisticEvent event, Article article, Map<String, Object> extParamsMap, JSONObject extJSON, boolean allParams) {
        // Combines source, view and article params (article params without logExtra), then the
        // extra map and JSON, and finally logExtra when allParams is set, before sending.
        event.combineEvent(getSourceParam(), buildDetailParams(article, true), buildStatParams(article, false));
        event.combineMap(extParamsMap);
        event.combineJsonObject(extJSON);
        if (allParams) {
            event.combineJsonObject(this.logExtra);
        }
        StatisticSender.send(getContext(), event);
    }

    /**
     * Public entry point for the host; it gives the same result as onBackPressed.
     */
    public boolean dispatchBackPressed() {
        return onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the view exists pageLayout is null and configuration changes are not passed on to
        // the helper.
        if (pageLayout != null) {
            detailHelper
                    .onConfigurationChanged(this.context, newConfig, videoController, null, pageLayout.videoLayout);
        }
    }

    /**
     * Every callback from here to the end is an empty default or returns a fixed false or 0, for
     * subclasses to override.
     */
    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void handleMsg(Message message) {
    }

    @Override
    public void onCommentUpdated(CommentItem commentItem, boolean z) {
    }

    @Override
    public void onCommentDeleted(CommentItem commentItem) {
    }

    @Override
    public void onCommentPosted(CommentItem commentItem) {
    }

    @Override
    public boolean shouldHideComment() {
        return false;
    }

    @Override
    public void onCommentLoaded() {
    }

    @Override
    public void onCommentLiked(String str) {
    }

    @Override
    public void onCommentSectionShown() {
    }

    @Override
    public void onCommentDisliked(String str) {
    }

    @Override
    public void onCommentLoadFailed() {
    }

    @Override
    public void onSubscribeChanged(long j, boolean z) {
    }

    @Override
    public boolean isSubscribing() {
        return false;
    }

    public int getSlideOffset() {
        return 0;
    }

    @Override
    public void onLayoutHeightChanged(int height) {
    }

    @Override
    public boolean isCommentDialogShowing() {
        return false;
    }

    @Override
    public void onLoginResult(boolean success, int which, LoginResult loginResult) {

    }

    @Override
    public void onSubscribeStart() {
    }

    /**
     * Kept empty; fullscreen changes are handled through videoListener instead.
     */
    @Override
    public void onFullscreenChanged(boolean z) {
    }

    @Override
    public void onCommentReplaced(CommentItem deleteComment, CommentItem newItem) {
    }
}
