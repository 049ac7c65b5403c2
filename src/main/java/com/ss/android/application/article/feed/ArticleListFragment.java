/*
 * Base fragment for a scrolling article feed. It builds the RecyclerView and pull-to-refresh
 * layout, owns the cell list (mArticleItems) and the adapter that shows it, and turns taps on feed
 * items into detail pages, share and dislike dialogs, follows, likes and statistics events.
 * Removals share one path: a dislike, block, shield, hide or deleted ad queues cells in
 * mPendingArticles with mCurrentItem as the acting cell; removePendingArticles and removeItems
 * then mark them, removeDislikedItems drops them and the adapter is notified. Scroll callbacks
 * pick a fully visible video, GIF or ad cell to autoplay and hold the start in mSubscription until
 * the scroll state allows it, keeping one player in mVideoController. Subclasses supply the
 * layout, list type, category, paging and detail opening, while EventBus events from other screens
 * keep counts, comments and removals in step.
 */
package com.ss.android.application.article.feed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapGuideManager;
import com.ss.android.application.app.core.FeedDbHelper;
import com.ss.android.application.app.core.FeedHost;
import com.ss.android.application.app.events.DebugDislikeEvent;
import com.ss.android.application.app.events.HideArticleEvent;
import com.ss.android.application.app.guide.GuideManager;
import com.ss.android.application.app.guide.GuideTask;
import com.ss.android.application.app.mainpage.MainPageEventProvider;
import com.ss.android.application.app.mainpage.MainPageListener;
import com.ss.android.application.app.mainpage.RootViewHost;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.mine.FontSizeChangeEvent;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.nativeprofile.events.DislikeArticleEvent;
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity;
import com.ss.android.application.app.opinions.listener.OpinionListener;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.stats.Events;
import com.ss.android.application.app.topic.TopicRouter;
import com.ss.android.application.app.topic.event.TopicClickEvent;
import com.ss.android.application.article.ad.preference.AdSettings;
import com.ss.android.application.article.ad.dislike.AdDislikeCallback;
import com.ss.android.application.article.ad.dislike.AdDislikeHelper;
import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.application.article.ad.model.ad.PatchAd;
import com.ss.android.application.article.ad.model.ad.VideoAd;
import com.ss.android.application.article.ad.event.AdEventLogger;
import com.ss.android.application.article.ad.util.AdIntentUtils;
import com.ss.android.application.article.ad.view.VideoAdDetailActivity;
import com.ss.android.application.article.ad.view.compound.patch.PatchAdController;
import com.ss.android.application.article.ad.view.compound.patch.PatchAdControllerImpl;
import com.ss.android.application.article.ad.view.compound.patch.PatchAdProvider;
import com.ss.android.application.article.addata.AdData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.ShareContent;
import com.ss.android.application.article.block.BlockSourcePanel;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailPreloader;
import com.ss.android.application.article.detail.DislikeHost;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentProvider;
import com.ss.android.application.article.detail.newdetail.comment.CommentBundleBuilder;
import com.ss.android.application.article.detail.newdetail.comment.CommentDialogFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.action.BlockItem;
import com.ss.android.application.article.dislike.action.DislikeActionHelper;
import com.ss.android.application.article.dislike.action.DislikeCallback;
import com.ss.android.application.article.feed.adapter.FeedActionListener;
import com.ss.android.application.article.feed.events.VideoStateEvent;
import com.ss.android.application.article.feed.helper.FeedLogHelper;
import com.ss.android.application.article.feed.helper.VideoOrientationHelper;
import com.ss.android.application.article.feed.holder.ad.AdFeedItem;
import com.ss.android.application.article.feed.holder.ad.VideoAdItem;
import com.ss.android.application.article.feed.holder.video.VideoPlayConfig;
import com.ss.android.application.article.feed.immersive.ImmersiveArticleAdapter;
import com.ss.android.application.article.feed.scroll.ScrollPlayListener;
import com.ss.android.application.article.feed.scroll.ScrollState;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.draft.UgcPost;
import com.ss.android.application.article.share.FeedShareDialogHelper;
import com.ss.android.application.article.share.ShareActivityHelper;
import com.ss.android.application.article.share.ShareDialogHelper;
import com.ss.android.application.article.sharepanel.SharePanel;
import com.ss.android.application.article.sharepanel.SharePanelManager;
import com.ss.android.application.article.sharepanel.SharePanelState;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.FeedVideoScrollHelper;
import com.ss.android.application.article.video.NativeVideoPlayer;
import com.ss.android.application.article.video.VideoCallbacks;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoContainer;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.download.VideoServiceBinder;
import com.ss.android.application.article.video.download.VideoDownloader;
import com.ss.android.application.article.video.VideoPlayParams;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoVisibilityUtils;
import com.ss.android.application.article.video.download.DownloadStateHelper;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.VideoCommentDialog;
import com.ss.android.application.article.video.view.VideoViewIds;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.CommentResultEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.CommentProvider;
import com.ss.android.application.community.service.CommunityDialogService;
import com.ss.android.application.community.service.CommunityServices;
import com.ss.android.application.community.service.DialogCallback;
import com.ss.android.application.subscribe.SubscribeContract;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.FeatureFlags;
import com.ss.android.article.pagenewark.config.PassportCenter;
import com.ss.android.buzz.BuzzComment;
import com.ss.android.buzz.PoiItem;
import com.ss.android.buzz.actions.ActionEvent;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.feed.data.BuzzCardType;
import com.ss.android.buzz.feed.data.BuzzFeedItem;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.common.util.DebugArticleUtils;
import com.ss.android.common.util.UriUtils;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionPosition;
import com.ss.android.detailaction.ActionTag;
import com.ss.android.events.UserActionEvent;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ExceptionMonitor;
import com.ss.android.framework.statistic.event.ClickPosition;
import com.ss.android.framework.statistic.event.DislikeReasons;
import com.ss.android.framework.statistic.event.Event;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.v3.EventV3;
import com.ss.android.framework.statistic.event.PageEvent;
import com.ss.android.framework.statistic.event.ReportItem;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.framework.statistic.params.StatisticUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;
import com.ss.android.uilib.feed.footer.FooterHolder;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.feed.notifyview.NotifyViewPresenter;
import com.ss.android.uilib.recyclerview.RecyclableViewHolder;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.SystemUiUtils;
import com.ss.android.uilib.utils.UIUtils;
import com.ss.android.utils.ExceptionHandler;
import com.ss.android.utils.json.JsonUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the AppData article and ad listeners, the feed item callbacks, the scroll-play
 * callbacks that drive autoplay, the video and comment hosts, and the handler interface behind
 * mUiHandler.
 */
public abstract class ArticleListFragment extends BaseFragment implements AppData.ArticleListener, AppData.AdListener,
        FeedHost, FeedActionListener, ScrollPlayListener, VideoCallbacks.Host, CommentProvider.Host,
        MessageHandler.IHandler {
    protected AppData mAppManager;
    protected Context mContext;
    protected WindowManager mWindowManager;
    protected BatchActionHelper mBatchActionManager;
    protected ShareActivityHelper mShareHelper;
    protected ShareDialogHelper mShareAction;
    protected SpipeData mAppCore;
    protected DislikeActionHelper mDislikeHelper;
    protected LoadMoreHolder mFooterHolder;
    protected NotifyView mNotifyView;
    protected NotifyViewPresenter mNotifyPresenter;
    protected FeedRefreshTip mFeedTip;
    protected DislikeManager mDislikeManager;
    protected SharePanelManager mSharePanel;
    /**
     * isReady needs this flag and AppData.isFeedReady to be true together; nothing in this class
     * sets it.
     */
    protected boolean mReady;
    protected long mLastResumeTime;
    protected long mLastStopTime;
    protected long mLastPauseTime;
    protected FeedVideoScrollHelper mImpressionHelper;
    /**
     * Cells queued for removal, or null when nothing is queued. Every producer creates the list
     * lazily, and removeItems sets it back to null after each run, so a reference to it must not
     * be kept across a removal.
     */
    protected List<CellRef> mPendingArticles;
    protected View mRootView;
    /**
     * Group id of the last repost-comment cell that was clicked. While it is still 0,
     * getCommentProvider falls back to the first article in the list.
     */
    private long mGroupId;
    protected ImpressionHelper mImpressionTracker;
    protected ShareContent mDiggHelper;
    protected PatchAdController mAdVideoView;
    protected VideoDownloader mDownloadService;
    private boolean mDownloadBound;
    private PageEvent mFeedEvent;
    /**
     * A video, GIF or ad start that a tryPlay method prepared but has not run yet.
     * subscribePendingPlay runs it once the scroll state allows, then clears it. A later tryPlay
     * replaces a start that is still waiting, and scroll up or down drops it when no candidate is
     * found.
     */
    private rx.Observable mSubscription;
    /**
     * Code set through updateRefreshType; it also decides the refresh_type value written into the
     * event helper.
     */
    private int mRefreshType;
    protected volatile String mCategory;
    protected VideoCommentDialog mCommentDialog;
    protected ArticleListAdapter mAdapter;
    protected boolean mFirstLoad;
    protected boolean mDetached;
    protected SwipeRefreshLayoutCustom mSwipeRefreshLayout;
    protected ArticleRecycleView mArticleListView;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * The cell the user is acting on. Clicks, share, dislike and playback set it. The dislike,
     * block, shield and download callbacks read it, and it goes back to null once a removal
     * finishes. reportEvent and reportArticleEvent also merge its logExtra into every event they
     * send.
     */
    public CellRef mCurrentItem = null;
    protected long mLastUpdateTime = 0L;
    /**
     * Backing list for the adapter. Lookups here take adapter position as header count plus index
     * in this list, so code that adds headers or rows outside it must keep that mapping.
     */
    protected final List<CellRef> mArticleItems = new ArrayList<>();
    /**
     * Its index is the anchor position passed to refreshListInternal when items or ads change.
     */
    protected final FeedDataSet mFeedParams = new FeedDataSet();
    protected boolean mNeedRefresh = false;
    protected boolean mLoadingMore = false;
    protected boolean mFirstVisible = false;
    /**
     * Runs on the main looper and mainly carries the delayed notify hide. onDestroy clears all of
     * its callbacks and messages.
     */
    protected MessageHandler mUiHandler = new MessageHandler(Looper.getMainLooper(), this);
    protected int mSectionHeight = 0;
    protected boolean mFromBack = false;
    /**
     * Set by the fullscreen listeners. While it is true, the autoplay callbacks do nothing.
     */
    protected boolean mVideoFullscreen = false;
    /**
     * Passed to adapter.setData on the next refresh as a full-refresh request, then reset to
     * false.
     */
    protected boolean mNeedAdapterRefresh = false;
    protected ScrollState mScrollState = new ScrollState();
    protected OpinionListener mOpinionListener = null;
    /** Work a list runs while it lives (its own requests); dropped in onDestroy. */
    protected rx.subscriptions.CompositeSubscription mCompositeSubscription = new rx.subscriptions.CompositeSubscription();
    VideoOrientationHelper mConfigHelper = new VideoOrientationHelper();
    /**
     * Data index of the cell whose video startVideoPlay started last, or -1. The scroll up and
     * scroll down handlers compare the first visible cell against it, and leaving fullscreen uses
     * it to find the holder to refresh.
     */
    protected int mVideoPosition = -1;
    /**
     * tryPlayGif and tryPlayVideo set this to false after they schedule a start. onFirstVisible
     * and onScrollStopped try autoplay only while it is true, and the scroll up and down handlers
     * set it back to true when they find nothing to play.
     */
    protected boolean mCanAutoPlay = true;
    /**
     * Recomputed from isTopNotify on every showNotify. The presenter gets the negated value.
     */
    protected boolean mFullscreenAllowed = isTopNotify();
    public VideoPlayer mVideoController = null;
    /**
     * Forwards both scroll callbacks to the fragment's public methods, so a subclass can override
     * them without registering its own listener.
     */
    protected RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            ArticleListFragment.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ArticleListFragment.this.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Binder callback for the video download service that downloadVideo binds.
     */
    protected ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Article article;
            if (ArticleListFragment.this.mCurrentItem != null) {
                article = ArticleListFragment.this.mCurrentItem.article;
            } else {
                article = null;
            }
            if (article == null) {
                return;
            }
            ArticleListFragment.this.mCurrentItem = null;
            ArticleListFragment.this.mDownloadService = ((VideoDownloadService.VideoDownloadBinder) binder).getService();
            ArticleListFragment.this.mDownloadService.download(article);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };
    /**
     * Receives the results of the dislike dialog that showDislikeDialog opens for mCurrentItem.
     */
    protected DislikeCallback mDislikeCallback = new DislikeCallback() {
        @Override
        public void onDislike(List<? extends ReportItem> list) {
            if (ArticleListFragment.this.mPendingArticles == null) {
                ArticleListFragment.this.mPendingArticles = new ArrayList<>();
            }
            if (ArticleListFragment.this.mCurrentItem == null) {
                return;
            }
            ArticleListFragment.this.mPendingArticles.add(ArticleListFragment.this.mCurrentItem);
            // When the source is followed (mUserSubscription 1), each follow reason of type 1
            // among the chosen reasons sends an unfollow with source rt_dislike, once per matching
            // reason.
            if (ArticleListFragment.this.mCurrentItem.article != null
                    && ArticleListFragment.this.mCurrentItem.article.mUserSubscription == 1) {
                for (ReportItem item : list) {
                    if (item instanceof DislikeReasons.FollowReason && ((DislikeReasons.FollowReason) item).type == 1) {
                        ArticleListFragment.this.subscribe(ArticleListFragment.this.mCurrentItem.article, "rt_dislike", false);
                    }
                }
            }
            // ban true makes removePendingArticles pass the chosen reasons to the dislike helper's
            // report for each queued cell.
            ArticleListFragment.this.removePendingArticles(list, true);
            ToastUtils.show(DislikeManager.buildToast(ArticleListFragment.this.mContext.getString(R.string.dislike_dlg_desc_hide)),
                    0);
        }

        // The shield choice opens the share panel with its shield, report, dislike and block
        // actions.
        @Override
        public void onShield(ReportItem item) {
            ArticleListFragment.this.showShieldSharePanel();
        }

        @Override
        public void onBlock(ReportItem item) {
            ArticleListFragment.this.showBlockSourcePanel();
        }
    };
    /**
     * Listener for the block-source panel that showBlockSourcePanel opens.
     */
    BlockSourcePanel.Listener mArticleActionListener = new BlockSourcePanel.Listener() {
        @Override
        public void onBlockUser() {
            // Choosing to block the user reopens the dislike dialog for the current cell in delete
            // mode (delete true).
            ArticleListFragment.this.showDislikeDialog(ArticleListFragment.this.mContext, ArticleListFragment.this.mCurrentItem, true, null);
        }

        @Override
        public void onBlocked(BlockItem item) {
            // The block is recorded in the batch helper before the cell check, so it is kept even
            // when there is no current article.
            ArticleListFragment.this.mBatchActionManager.addBlockItem(item);
            if (ArticleListFragment.this.mCurrentItem == null || ArticleListFragment.this.mCurrentItem.article == null) {
                return;
            }
            if (ArticleListFragment.this.mPendingArticles == null) {
                ArticleListFragment.this.mPendingArticles = new ArrayList<>();
            }
            // Every cell showing the same item key is queued, so copies elsewhere in the list are
            // removed too. The removal then waits 800 ms through removePendingArticlesDelayed.
            for (CellRef cell : ArticleListFragment.this.mArticleItems) {
                if (cell.article != null && cell.article.getItemKey().equals(ArticleListFragment.this.mCurrentItem.article.getItemKey())) {
                    ArticleListFragment.this.mPendingArticles.add(cell);
                }
            }
            ArticleListFragment.this.removePendingArticlesDelayed();
        }
    };
    /**
     * showNotify posts this with its delay. onScrollStateChanged also runs it directly once
     * scrolling starts. It hides with the tag stored in the notify view.
     */
    protected final Runnable mHideNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            int prevPagePosition = ArticleListFragment.this.getNotifyTag();
            ArticleListFragment.this.hideNotifyView(prevPagePosition);
        }
    };
    /**
     * Handles results coming back from the share panel opened by showShieldSharePanel.
     */
    SharePanel.ResultListener mActivityResultListener = new SharePanel.ResultListener() {
        private String tag = "ArticleListFragment";

        @Override
        public void onResult(int requestCode, Intent data) {
            // Request code 113 reopens the dislike dialog for mCurrentItem in delete mode.
            if (requestCode == 113) {
                ArticleListFragment.this.showDislikeDialog(ArticleListFragment.this.mContext, ArticleListFragment.this.mCurrentItem, true, null);
            }
        }

        @Override
        public void onShield(Intent data) {
            // A shield result is applied only when its group_id extra equals the current article's
            // group id. All cells with that article's item key are then queued and removed after
            // 800 ms.
            if (data != null && ArticleListFragment.this.mCurrentItem != null && ArticleListFragment.this.mCurrentItem.article != null
                    && ArticleListFragment.this.mCurrentItem.article.mGroupId == data.getLongExtra("group_id", -1L)) {
                if (ArticleListFragment.this.mPendingArticles == null) {
                    ArticleListFragment.this.mPendingArticles = new ArrayList<>();
                }
                for (CellRef cell : ArticleListFragment.this.mArticleItems) {
                    if (cell.article != null && cell.article.getItemKey().equals(ArticleListFragment.this.mCurrentItem.article.getItemKey())) {
                        ArticleListFragment.this.mPendingArticles.add(cell);
                    }
                }
                ArticleListFragment.this.removePendingArticlesDelayed();
            }
        }
    };
    /**
     * Last RecyclerView scroll state: 0 idle, 1 dragging, 2 settling. subscribePendingPlay reads
     * it to decide whether a waiting start may run.
     */
    private int mScrollStateValue = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass may return a cached root view. It is reused only while it has no parent,
        // because a view can sit in one parent at a time.
        View view = getCachedRootView();
        if (view == null || view.getParent() != null) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // The refresh layout is optional; every use below checks it for null.
        mSwipeRefreshLayout = (SwipeRefreshLayoutCustom) view.findViewById(R.id.article_list_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.C7_test));
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
            mSwipeRefreshLayout.setDistanceToTriggerSync(300);
            mSwipeRefreshLayout.setSize(1);
            mSwipeRefreshLayout.setBackgroundDrawable(null);
        }
        mArticleListView = (ArticleRecycleView) view.findViewById(R.id.article_list);
        mArticleListView.setHasFixedSize(true);
        // Subclasses enable the list view's own scroll handling by overriding useCustomScroll.
        if (useCustomScroll()) {
            mArticleListView.setCustomScrollEnabled(true);
        }
        // Subclasses choose the layout manager. Staggered and grid managers get a 1 dp spacing
        // decoration; the default linear manager gets none.
        mLayoutManager = createLayoutManager();
        mArticleListView.setLayoutManager(mLayoutManager);
        int span = (int) UIUtils.dip2Px(getContext(), 1);
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            mArticleListView.addItemDecoration(new StaggeredItemDecoration(span));
        } else if (mLayoutManager instanceof GridLayoutManager) {
            mArticleListView.addItemDecoration(new GridItemDecoration(span));
        }
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mArticleListView.setItemAnimator(itemAnimator);
        mArticleListView.addOnScrollListener(mScrollListener);
        // With no view cache, rows scrolled off screen go straight to the recycled pool, so the
        // recycler listener hears about each one at once.
        mArticleListView.setItemViewCacheSize(0);
        // On first creation mAdapter is still null, because onActivityCreated builds it and then
        // sets the listener again.
        mArticleListView.setRecyclerListener(mAdapter);
        // The touch listener gets the platform touch slop in pixels as its threshold.
        mArticleListView.setOnTouchListener(new FeedTouchListener(ViewConfiguration.get(getContext()).getScaledTouchSlop()));
        if (mSwipeRefreshLayout != null) {
            // Pull-to-refresh asks isListAtTop whether the content is at its top.
            mSwipeRefreshLayout.setListContentCallback(new SwipeRefreshLayoutCustom.ListContentCallback() {
                @Override
                public boolean isContentTop() {
                    return ArticleListFragment.this.isListAtTop();
                }
            });
        }
        mNotifyPresenter = new NotifyViewPresenter(view.getContext());
        // The same lazy fetch of AppData happens in onActivityCreated, whichever runs first.
        if (mAppManager == null)
            mAppManager = AppData.inst();
        mImpressionHelper = new FeedVideoScrollHelper(this);
        mRootView = view;
        // Defaults for events from this list. subscribe later overwrites follow_source.
        mEventParamHelper.put("double_click_position", "channel");
        mEventParamHelper.put("follow_source", "content_card");
        return view;
    }

    /**
     * Subclasses call this with the root view. Without a notify_view child, mNotifyView stays null
     * and showNotify, hideNotifyView and getNotifyTag do nothing or return 0.
     */
    protected void initNotifyView(View view) {
        mNotifyView = (NotifyView) view.findViewById(R.id.notify_view);
        if (mNotifyView == null) {
            return;
        }
        mNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArticleListFragment.this.mNotifyView == null) {
                    return;
                }
                // The tag is read before hiding, so the click handler gets the page position the
                // notify was shown with.
                int prevPosition = ArticleListFragment.this.getNotifyTag();
                ArticleListFragment.this.hideNotifyView(prevPosition);
                ArticleListFragment.this.handleNotifyClick(prevPosition);
            }
        });
    }

    /**
     * True only when the first visible row is laid out and its top edge is exactly 0. A row
     * scrolled up by 12 px has top -12 and counts as not at top, so pull-to-refresh stays off.
     */
    private boolean isListAtTop() {
        int firstPosition = LayoutManagerUtils.findFirstVisiblePosition(mLayoutManager);
        return mLayoutManager != null && mLayoutManager.findViewByPosition(firstPosition) != null
                && mLayoutManager.findViewByPosition(firstPosition).getTop() == 0;
    }

    /**
     * Default layout manager; subclasses override it for grid or staggered lists.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new FeedLinearLayoutManager(getContext());
    }

    public void setOpinionListener(OpinionListener listener) {
        this.mOpinionListener = listener;
    }

    /**
     * The adapter gets the root view, list type, shared event helper and impression tracker. All
     * of them must exist before onActivityCreated calls this.
     */
    protected ArticleListAdapter createAdapter() {
        return new ArticleListAdapter(getActivity(), this, mRootView, this, getListType(),
                mEventParamHelper, mImpressionTracker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNeedRefresh = false;
        mFirstLoad = false;
        mLoadingMore = false;
        mFromBack = false;
        mContext = getActivity();
        mConfigHelper.init(mContext);
        mSectionHeight = mContext.getResources().getDimensionPixelSize(R.dimen.section_height);
        if (mAppManager == null)
            mAppManager = AppData.inst();
        // The list and feed params are cleared, so a recreated fragment starts with no cells.
        mArticleItems.clear();
        mFeedParams.clear();
        mWindowManager = (WindowManager) mContext.getSystemService("window");
        mShareHelper = new ShareActivityHelper(mContext, this, mAppManager, false);
        mAppCore = SpipeData.getInstance();
        // Registered here and removed in onDestroy through removeListener.
        mAppManager.addArticleListener((AppData.ArticleListener) this);
        mAppManager.addAdListener((AppData.AdListener) this);
        mSharePanel = SharePanelManager.getInstance();
        mDislikeManager = DislikeManager.getInstance();
        // The dislike manager is a shared instance, so the feed mode is set again before each
        // dialog in showDislikeDialog.
        mDislikeManager.setMode(DislikeManager.MODE_FEED);
        mImpressionTracker = new ImpressionHelper();
        mAdapter = createAdapter();
        mAdapter.setCategory(getCategory());
        onAdapterCreated(mAdapter);
        // The adapter is attached to the list view before it is set as adapter and recycler
        // listener.
        mAdapter.attachRecyclerView(mArticleListView);
        mArticleListView.setRecyclerListener(mAdapter);
        mArticleListView.setAdapter(mAdapter);
        // Change animations are turned off, so notifyItemChanged redraws a row in place without a
        // cross-fade.
        if (mArticleListView.getItemAnimator() != null) {
            ((SimpleItemAnimator) mArticleListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Subclasses finish their setup in the hook before the footer is added.
        onInitFinished();
        initFooter();
    }

    /**
     * The adapter inflates the footer layout and calls back onFooterCreated with the view.
     */
    protected void initFooter() {
        mAdapter.setFooter(R.layout.feed_list_footer, this);
    }

    @Override
    public void onFooterCreated(View view) {
        // The footer holder calls loadMore when it asks for the next page.
        mFooterHolder = new LoadMoreHolder(view);
        mFooterHolder.bind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter, player and patch-ad controller resume only while the list is visible to the
        // user. The dislike manager resumes either way.
        if (isVisibleToUser()) {
            if (mAdapter != null)
                mAdapter.onResume();
        }
        if (mDislikeManager != null)
            mDislikeManager.onResume();
        if (mVideoController != null && !mVideoController.isReleased() && isVisibleToUser()) {
            mVideoController.onResume(getContext());
        }
        if (mAdVideoView != null && isVisibleToUser()) {
            mAdVideoView.onResume();
        }
    }

    /**
     * When the activity is finishing, the player is released for good. Otherwise the player and
     * patch-ad controller are only paused, so onResume can continue them.
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            if (mVideoController != null && !mVideoController.isReleased()) {
                mVideoController.release(true);
            }
        } else {
            if (mVideoController != null && !mVideoController.isReleased()) {
                mVideoController.onPause(activity);
            }
            if (mAdVideoView != null) {
                mAdVideoView.onPause();
            }
        }
        if (isVisibleToUser() && mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ends the pull-to-refresh spinner, if the layout exists.
     */
    protected void stopRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Removal runs 800 ms later on the list view's message queue with ban false, so no dislike
     * report is sent. Nothing is posted when the queue is null or empty.
     */
    protected void removePendingArticlesDelayed() {
        if (mPendingArticles != null && !mPendingArticles.isEmpty()) {
            mArticleListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArticleListFragment.this.removePendingArticles(null, false);
                }
            }, 800L);
        }
    }

    /**
     * Unregistering from AppData and clearing the handler come first, so no callback reaches the
     * fragment afterwards. The download service is unbound whenever a bind is held.
     */
    @Override
    public void onDestroy() {
        mShareHelper = null;
        if (mAppManager != null) {
            mAppManager.removeListener(this);
        }
        if (mDislikeManager != null)
            mDislikeManager.onDestroy();
        mUiHandler.removeCallbacksAndMessages(null);
        // Cancels the subscriptions added to the composite and keeps the composite usable.
        mCompositeSubscription.clear();
        if (mNotifyPresenter != null) {
            mNotifyPresenter.release();
        }
        // Each attached holder that is a RecyclableViewHolder is released, so rows still on screen
        // give up their resources too.
        if (mArticleListView != null) {
            int childCount = mArticleListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mArticleListView.getChildAt(i);
                RecyclerView.ViewHolder holder = mArticleListView.getChildViewHolder(child);
                if (holder instanceof RecyclableViewHolder) {
                    ((RecyclableViewHolder) holder).release();
                }
            }
        }
        if (mDownloadBound) {
            try {
                getActivity().unbindService(mDownloadConnection);
            } catch (IllegalArgumentException e) {
                // never bound: the bind waited for a download permission that was refused
            }
            mDownloadBound = false;
        }
        // The service reference is dropped even when no bind was held.
        mDownloadService = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the view is gone the result is ignored. Otherwise the share helper sees the
        // request code first.
        if (!isViewValid()) {
            return;
        }
        if (!mShareHelper.handleActivityResult(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created on first use with the current context. The dislike helper below builds on it.
     */
    public BatchActionHelper getBatchActionHelper() {
        if (mBatchActionManager == null) {
            mBatchActionManager = new BatchActionHelper(mContext, mAppManager);
        }
        return mBatchActionManager;
    }

    public DislikeActionHelper getDislikeHelper() {
        if (mDislikeHelper == null) {
            mDislikeHelper = new DislikeActionHelper(mContext, getBatchActionHelper());
        }
        return mDislikeHelper;
    }

    /**
     * Marks entry through the content area before the shared open path.
     */
    @Override
    public void onItemClick(CellRef cell, View clickView, Bundle extraValues) {
        mEventParamHelper.put("detail_content_enter_position", "content");
        openItem(cell, clickView, false, extraValues);
    }

    protected void openItem(CellRef cell, View clickView, boolean openComment, Bundle extraValues) {
        openItemWithReport(cell, clickView, openComment, true, extraValues);
    }

    /**
     * Common open path for taps. reportClick false skips the click statistics, for callers that
     * report themselves.
     */
    protected void openItemWithReport(CellRef cell, View clickView, boolean openComment, boolean reportClick, Bundle extraValues) {
        if (mAdapter == null) {
            return;
        }
        // Only cells with an article, a combined cell with at least two entries, a feed ad, or a
        // type-30 cell are opened. Any other cell is ignored.
        if (cell != null && (cell.article != null || cell.combineCells != null && cell.combineCells.size() >= 2
                || cell.feedAd != null || cell.cellType == 30)) {
            // A playing video is released before the list is left.
            if (mVideoController != null && !mVideoController.isReleased()) {
                mVideoController.release(true);
                mVideoController = null;
            }
            // The article to open depends on the cell type. Type 11 takes
            // combineCells[combineIndex], type 21 takes channelCells[channelIndex], and types 30
            // and 70 take channelCells[carouselIndex] when that index is in range. Every other
            // cell uses its own article. A type-30 cell with three channel cells and carouselIndex
            // 3 is out of range, so cell.article is used.
            Article feedListItem;
            if (cell.cellType == 11) {
                feedListItem = cell.combineCells.get(cell.combineIndex).article;
            } else if (cell.cellType == 21) {
                feedListItem = cell.channelCells.get(cell.channelIndex).article;
            } else if (cell.cellType != 30 && cell.cellType != 70 || cell.channelCells == null
                    || cell.channelCells.size() <= cell.carouselIndex) {
                feedListItem = cell.article;
            } else {
                feedListItem = cell.channelCells.get(cell.carouselIndex).article;
            }
            // A cell let through only for its feed ad has no article here, and the open stops.
            if (feedListItem == null) {
                return;
            }
            // Taps made in edit mode are not reported.
            if (reportClick && !mAdapter.isEditMode()) {
                reportItemClick(cell, feedListItem);
            }
            // Articles flagged isNatantWeb open in the in-app browser with request code 110 and
            // the source as title. A failed start continues to the next route.
            if (feedListItem.isNatantWeb()) {
                try {
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.putExtra("show_toolbar", true);
                    intent.setData(Uri.parse(feedListItem.mArticleUrl));
                    if (!StringUtils.isEmpty(feedListItem.mSource)) {
                        intent.putExtra("title", feedListItem.mSource);
                    }
                    startActivityForResult(intent, 110);
                    return;
                } catch (Exception e) {
                    // fall through to the detail page
                }
            }
            // A non-empty open_url that shouldOpenUrl allows first tries the in-app opinion page,
            // then AdsAppBaseActivity. Failures fall through to openDetail.
            if (!StringUtils.isEmpty(feedListItem.mOpenUrl) && shouldOpenUrl(cell, feedListItem.mOpenUrl)) {
                if (openInnerOpinion(cell, feedListItem.mOpenUrl)) {
                    return;
                }
                String openUrl = AdsAppBaseActivity.buildOpenUrl(feedListItem.mOpenUrl);
                try {
                    AdsAppBaseActivity.start(getActivity(), openUrl);
                    return;
                } catch (Exception e) {
                    // fall through to the detail page
                }
            }
            // Comments open only when the article's comment status is 0; any other status opens
            // the detail without them.
            boolean shouldOpenComment = feedListItem.getCommentStatus() != 0 ? false : openComment;
            mCurrentItem = cell;
            // openDetail receives the data position, not the adapter position.
            int position = mAdapter.getDataPosition(cell);
            // A bundle from the caller is filled in place rather than copied.
            Bundle localExtraValues = extraValues == null ? new Bundle() : extraValues;
            if (ArticleUtils.isWebListStyle(feedListItem.mListStyle)) {
                localExtraValues.putBoolean("use_param", true);
                localExtraValues.putString("url", feedListItem.mArticleUrl);
            }
            if (ArticleUtils.isImmersiveVideo(cell)) {
                localExtraValues.putBoolean("is_from_immersive_video_feed", true);
                localExtraValues.putString("source_category", cell.category);
            }
            openDetail(position, cell, clickView, shouldOpenComment, localExtraValues);
        }
    }

    /**
     * Without a cell article every URL is allowed. With one, an empty URL is refused, and an
     * inner_opinion URL is allowed only when the article is not an opinion and the list type is
     * not 19. URLs with any other host are allowed.
     */
    protected boolean shouldOpenUrl(CellRef cell, String openUrl) {
        if (cell != null && cell.article != null) {
            if (!StringUtils.isEmpty(openUrl)) {
                Uri uri = Uri.parse(openUrl);
                if (uri != null) {
                    return !"inner_opinion".equals(uri.getHost()) || !cell.article.isOpinion() && getListType() != 19;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Handles only inner_opinion URLs. It never handles them on list types 2, 8 and 9 or after the
     * fragment is detached. A group_id parameter of 0 or less, or a missing one, falls back to the
     * cell's own group id. The category and title parameters become the page's first tab and
     * title.
     */
    protected boolean openInnerOpinion(CellRef cell, String openUrl) {
        if (mDetached) {
            return false;
        }
        if (getListType() != 8 && getListType() != 2 && getListType() != 9) {
            if (StringUtils.isEmpty(openUrl)) {
                return false;
            }
            Uri uri = Uri.parse(openUrl);
            if (uri == null) {
                return false;
            }
            if ("inner_opinion".equals(uri.getHost()) && cell != null && cell.article != null && mAdapter != null
                    && getActivity() != null) {
                String initTab = StringUtils.getParameterString(uri, "category");
                long uriGroupId = UriUtils.getLong(uri, "group_id");
                String title = StringUtils.getParameterString(uri, "title");
                long groupId = uriGroupId <= 0L ? cell.article.mGroupId : uriGroupId;
                PoiItem location = mAdapter.getPoiItem();
                InnerOpinionActivity.Companion.openInnerOpinion(getActivity(), mEventParamHelper, cell, getListType(), groupId, mCategory,
                        location, initTab, title, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTopicClick(CellRef cell, View view, String clickBy) {
        if (cell != null && getActivity() != null) {
            Context context = mContext;
            if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.no_network, 0);
                return;
            }
            long topicId;
            String impressionId;
            if (cell.cellType != 90 && cell.cellType != 414 && cell.cellType != 415) {
                if (!cell.hasTopics()) {
                    return;
                }
                topicId = cell.article.mTopicList.get(0).getId();
                impressionId = cell.article.mImprId;
            } else {
                if (cell.topicList == null || cell.topicList.size() < 1) {
                    return;
                }
                topicId = cell.topicList.get(0).id;
                impressionId = cell.topicList.get(0).imprId;
            }
            TopicClickEvent topicEvent = new TopicClickEvent();
            topicEvent.setTopicId(String.valueOf(topicId));
            topicEvent.setImprId(impressionId);
            topicEvent.setClickBy(clickBy);
            topicEvent.setEnterPosition(Integer.valueOf(3));
            topicEvent.setViewTab(mEventParamHelper.getValue("view_tab"));
            topicEvent.setEnterFrom(mEventParamHelper.getValue("enter_from"));
            topicEvent.setCategoryName(mEventParamHelper.getValue("category_name"));
            topicEvent.setCellType(String.valueOf(cell.cellType));
            // The report goes out before routing, with enter position 3 and the view_tab,
            // enter_from and category_name values from the shared helper.
            EventReporter.post(topicEvent);
            // topic_click_by is left in the shared helper that the router receives.
            mEventParamHelper.put("topic_click_by", clickBy);
            TopicRouter.getInstance().openTopic(this, getActivity(), cell, mEventParamHelper);
        }
    }

    /**
     * True for list type 20, immersive video cells, video articles that are neither galleries nor
     * UGC, and cells of category 13.
     */
    protected boolean hasDetailTransition(CellRef cell) {
        return getListType() == 20 || ArticleUtils.isImmersiveVideo(cell)
                || cell != null && cell.article != null && cell.article.isVideo() && !cell.article.isGallery() && !cell.article.isUgc()
                || cell != null && StringUtils.equal("13", cell.category);
    }

    /**
     * The transition is keyed by the article's item key, and the same name is set on the view
     * before the options are built. An empty key or a cell without a transition returns null.
     */
    protected ActivityOptionsCompat createTransitionOptions(CellRef cell, View transitionView) {
        if (cell != null && cell.article != null && transitionView != null && getActivity() != null && hasDetailTransition(cell)) {
            String transitionName = cell.article.getItemKey();
            if (StringUtils.isEmpty(transitionName)) {
                return null;
            }
            ViewCompat.setTransitionName(transitionView, transitionName);
            return ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), transitionView, transitionName);
        }
        return null;
    }

    /**
     * Counts from header count minus one, one step per cell, until the clicked cell. With 1 header
     * and the cell at index 2, the count stops at 3, its adapter position. If the cell is absent,
     * the count ends on the last cell's position. Only an ArticleFeedHolder with a non-null
     * comment view replaces the passed view.
     */
    private View findCommentView(CellRef cell, View commentView) {
        View result;
        if (hasDetailTransition(cell) && mArticleListView != null) {
            if (mAdapter != null) {
                int detailPosition = mAdapter.getHeaderCount() - 1;
                for (CellRef data : mAdapter.getCells()) {
                    detailPosition++;
                    if (data == cell) {
                        break;
                    }
                }
                RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(detailPosition);
                if (holder instanceof FeedItem2.FeedItemHolder) {
                    FeedItem2 item = ((FeedItem2.FeedItemHolder) holder).getItem();
                    if (item instanceof ArticleFeedHolder) {
                        result = ((ArticleFeedHolder) item).getCommentView();
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        result = commentView;
        return result;
    }

    /**
     * Requests a detail preload for the group before anything else, then builds the click event
     * from the feed event and the article.
     */
    protected void reportItemClick(CellRef cell, Article article) {
        if (cell != null && article != null) {
            PageEvent feedEvent = getFeedEvent();
            if (feedEvent != null) {
                DetailPreloader.preload(new DetailPreloader.Request(article.mGroupId));
                Events.ArticleClickEvent articleEvent = new Events.ArticleClickEvent();
                articleEvent.combineEvent(feedEvent, article.toEvent());
                String logExtra;
                // Types 11, 21, 30 and 70 take the log extra from the selected sub-cell, and types
                // 21, 30 and 70 add the cell's theme. An index out of range or a null sub-cell
                // ends the method with the preload already requested but nothing reported.
                if (cell.cellType == 11) {
                    int position = cell.combineIndex;
                    List<CellRef> cells = cell.combineCells;
                    if (cells == null || cells.size() <= position) {
                        return;
                    }
                    CellRef subCell = cells.get(position);
                    if (subCell == null) {
                        return;
                    }
                    logExtra = subCell.logExtra;
                } else if (cell.cellType == 21) {
                    int position = cell.channelIndex;
                    List<CellRef> cells = cell.channelCells;
                    if (cells == null || cells.size() <= position) {
                        return;
                    }
                    CellRef subCell = cells.get(position);
                    if (subCell == null) {
                        return;
                    }
                    logExtra = subCell.logExtra;
                    articleEvent.mTheme = cell.theme;
                } else if (cell.cellType != 30 && cell.cellType != 70) {
                    logExtra = cell.logExtra;
                } else {
                    int position = cell.carouselIndex;
                    List<CellRef> cells = cell.channelCells;
                    if (cells == null || cells.size() <= position) {
                        return;
                    }
                    CellRef subCell = cells.get(position);
                    if (subCell == null) {
                        return;
                    }
                    logExtra = subCell.logExtra;
                    articleEvent.mTheme = cell.theme;
                }
                if (!StringUtils.isEmpty(logExtra)) {
                    articleEvent.combineJsonObject(logExtra);
                }
                EventParamHelper eventParamHelper = new EventParamHelper(mEventParamHelper, getClass().getName());
                StatisticUtils.putItemInfo(eventParamHelper, (ItemIdInfo) article);
                // The click goes out twice: in the old format, and as V3 with item info and video
                // params.
                EventReporter.report(mContext, articleEvent);
                EventV3 eventV3 = articleEvent.toV3(eventParamHelper);
                eventV3.combineJsonObjectV3(FeedLogHelper.INSTANCE.getVideoParams(article));
                EventReporter.report(mContext, eventV3);
            }
        }
    }

    @Override
    public void onMoreActionClick(CellRef cell, View view, int type, EventParamHelper helper) {
        if (mAdapter != null && mDislikeManager != null) {
            mCurrentItem = cell;
            if (type != 0) {
                if (type == 5) {
                    if (cell.feedAd != null) {
                        AdEventLogger.logDislike(cell.feedAd, "feed_ad");
                        showAdDislike(cell.feedAd);
                    }
                    return;
                }
            } else {
                SpipeItem item = cell.article;
                if (item == null || item.mGroupId <= 0L) {
                    return;
                }
            }
            getDislikeHelper().reset();
            SharePanelState.getInstance().reset();
            showDislikeDialog(getActivity(), mCurrentItem, false, helper);
        }
    }

    /**
     * A confirmed ad dislike comes back through onAdDisliked, which removes mCurrentItem.
     */
    private void showAdDislike(FeedAd ad) {
        AdDislikeHelper.showDislike(ad, getActivity(), "feed_ad", new AdDislikeCallback() {
            @Override
            public void onDislike() {
                ArticleListFragment.this.onAdDisliked();
            }
        });
    }

    /**
     * The host is the fragment if it implements DislikeHost, else the activity if it does, else
     * null. A passed helper replaces mEventParamHelper for the whole fragment from then on, not
     * only for this dialog. The dialog reports with a copy marked dislike_position FEED_MORE.
     */
    void showDislikeDialog(Context context, CellRef cell, boolean delete, EventParamHelper helper) {
        DislikeHost dislikeHost = this instanceof DislikeHost
                ? (DislikeHost) this
                : getActivity() instanceof DislikeHost ? (DislikeHost) getActivity() : null;
        if (helper != null) {
            mEventParamHelper = helper;
        }
        EventParamHelper dislikeHelper = new EventParamHelper(mEventParamHelper, ArticleListFragment.class.getName());
        dislikeHelper.put("dislike_position", ClickPosition.Positions.FEED_MORE.section);
        mDislikeManager.setMode(DislikeManager.MODE_FEED);
        mDislikeManager.show(getActivity(), cell, mDislikeCallback, dislikeHost, getFeedEvent(), dislikeHelper);
    }

    @Override
    public void onShareClick(CellRef cell, View view, ActionPosition position) {
        if (mAdapter != null && cell != null && cell.article != null) {
            mCurrentItem = cell;
            EventParamHelper helper = new EventParamHelper(mEventParamHelper, getClass().getName());
            StatisticUtils.putItemInfo(helper, (ItemIdInfo) cell.article);
            FeedShareDialogHelper shareHelper = new FeedShareDialogHelper((AbsActivity) mContext, helper, getBatchActionHelper(), 201, this);
            shareHelper.setCell(cell);
            shareHelper.setAnchorView(view);
            shareHelper.setLogExtra(cell.logExtra);
            shareHelper.setShareListener(this);
            if (PassportCenter.downloadEnabled && !cell.article.isUgc()) {
                boolean downloadFinished = DownloadStateHelper.getStatus(cell.article.getVideoId()) == 2;
                shareHelper.show(cell.article, position, downloadFinished ? 8 : 7);
            } else if (cell.article.isPreApprove()) {
                shareHelper.show(cell.article, position, 20);
            } else {
                shareHelper.show(cell.article, position, position.dialogType);
            }
            Events.ShareClickEvent detailEvent = new Events.ShareClickEvent();
            detailEvent.mViewSection = position.section;
            detailEvent.setDialogType(position.dialogType);
            reportEvent(detailEvent, (Map<String, Object>) null);
            mShareAction = shareHelper;
            if (cell.article != null) {
                // Records the share click per class name and group id.
                ClickPosition.ShareRecorder.record(getClass().getSimpleName(), cell.article.mGroupId);
            }
        }
    }

    @Override
    public void onRepostClick(CellRef cell, View view, ActionPosition position) {
        if (mAdapter != null && cell != null && cell.article != null) {
            mCurrentItem = cell;
            EventParamHelper helper = new EventParamHelper(mEventParamHelper, getClass().getName());
            helper.put("publish_post_icon_click_event_click_by", "channel_repost");
            helper.put("publish_post_icon_click_event_content_type", "repost");
            StatisticUtils.putItemInfo(helper, (ItemIdInfo) cell.article);
            ShareDialogHelper shareHelper = new ShareDialogHelper((AbsActivity) mContext, helper, getBatchActionHelper(), 201);
            shareHelper.setArticle(cell.article);
            shareHelper.setLogExtra(cell.logExtra);
            shareHelper.setShareListener(this);
            shareHelper.show(cell.article, position, 3);
            mShareAction = shareHelper;
        }
    }

    /**
     * The click is reported as what it does, read from the state before the toggle (a follow when
     * not following yet); the toggle itself waits for login.
     */
    @Override
    public void onFollowClick(Article article, DetailActionItemView subscribeBtn) {
        if (article == null) {
            return;
        }
        reportFollowClick(article.mUserSubscription != 1, article);
        String action = article.mUserSubscription == 1 ? "unfollow" : "follow";
        SpipeData.getInstance().checkLoginWith(getContext(), action, mEventParamHelper,
                result -> onFollowLoginResult(article, subscribeBtn, result));
    }

    /**
     * Runs after the login check, and a false result changes nothing. Otherwise mUserSubscription
     * flips between 1 and 0, the button's selected state and text follow the new value, and the
     * follow or unfollow is sent with source channel.
     */
    private void onFollowLoginResult(Article article, DetailActionItemView subscribeBtn, boolean result) {
        if (result) {
            int subscription = article.mUserSubscription;
            boolean isFollowing = false;
            article.mUserSubscription = subscription == 1 ? 0 : 1;
            if (article.mUserSubscription == 1) {
                isFollowing = true;
            }
            if (subscribeBtn != null) {
                subscribeBtn.setSelected(isFollowing);
                Context context;
                int textRes;
                if (isFollowing) {
                    context = mContext;
                    textRes = R.string.subscribe_following;
                } else {
                    context = mContext;
                    textRes = R.string.subscribe_follow;
                }
                subscribeBtn.setText(context.getString(textRes));
            }
            subscribe(article, "channel", isFollowing);
        }
    }

    /**
     * follow_source is written into the shared helper before the request, and reportFollowClick
     * reads that key. A click therefore reports the source left by the previous subscribe call:
     * content_card until the first one, then channel or rt_dislike.
     */
    protected void subscribe(Article article, String fromSource, boolean follow) {
        mEventParamHelper.put("follow_source", fromSource);
        SubscribeManager.getInstance()
                .subscribe(follow, article.mSubscribeItem, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long id, boolean fromDb) {
                // Only a successful result is reported, with login_status true and the requested
                // direction as follow_result.
                if (success) {
                    ArticleListFragment.this.reportFollowResult(follow);
                }
            }

            @Override
            public void onPrivateAccount() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, 0);
            }
        });
    }

    private void reportFollowResult(boolean followed) {
        mEventParamHelper.putBoolean("login_status", true);
        mEventParamHelper.putBoolean("follow_result", followed);
        EventReporter.post(new BuzzEvents.FollowResultEvent(mEventParamHelper, true));
    }

    /**
     * The event class comes from the requested direction. Its source id is the subscribe item's
     * id, and the report goes out in the old format and as V3 built from the shared helper.
     */
    private void reportFollowClick(boolean isFollow, Article article) {
        Events.SubscribeEvent subscribeEvent;
        if (isFollow) {
            subscribeEvent = new Events.FollowEvent();
        } else {
            subscribeEvent = new Events.UnfollowEvent();
        }
        subscribeEvent.mSubscribeSourceId = String.valueOf(article.mSubscribeItem.getId());
        Map<String, Object> params = new HashMap<>();
        params.put("Source", mEventParamHelper.getString("follow_source", ""));
        reportArticleEvent(subscribeEvent, article, params);
        StatisticUtils.putItemInfo(mEventParamHelper, (ItemIdInfo) article);
        EventReporter.report(BaseApplication.getInstance(), subscribeEvent.toV3(mEventParamHelper));
    }

    @Override
    public void onCommentClick(CellRef cell, View view, boolean autoShowInput) {
        if (mAdapter != null && cell != null && cell.article != null) {
            if (ArticleUtils.isRepostComment(cell)) {
                mGroupId = cell.article.mGroupId;
                CommentDialogFragment commentDialog = new CommentDialogFragment();
                Bundle bundle = CommentBundleBuilder.Companion.buildArgs(null, cell.article);
                EventParamHelper helper = new EventParamHelper(mEventParamHelper,
                        getClass().getName() + System.currentTimeMillis());
                StatisticUtils.putItemInfo(helper, (ItemIdInfo) cell.article);
                helper.put("publish_post_icon_click_event_click_by", "channel_comment_repost");
                helper.put("publish_post_icon_click_event_content_type", "comment_repost");
                helper.put("comment_view_position", "channel");
                // The helper's values travel to the dialog inside its arguments bundle.
                helper.writeToBundle(bundle);
                commentDialog.setArguments(bundle);
                commentDialog.show(getChildFragmentManager(), "");
            } else {
                openItem(cell, findCommentView(cell, view), true, null);
            }
            Events.CommentClickEvent commentEvent = new Events.CommentClickEvent();
            commentEvent.view_Section = mEventParamHelper.getString("detail_content_enter_position", "");
            EventReporter.report(mContext, commentEvent.toV3(mEventParamHelper));
            // A negative comment count is not copied into the event.
            if (cell.article.mCommentCount >= 0) {
                commentEvent.mArticleCommentCount = cell.article.mCommentCount;
            }
            reportArticleEvent(commentEvent, cell.article, null);
        }
    }

    @Override
    public boolean onDiggClick(ArticleFeedHolder holder, CellRef cell, View view, View view1, boolean isDigg,
            boolean fromDoubleTap) {
        if (mAdapter != null && holder != null && cell != null && cell.article != null) {
            Article article = cell.article;
            EventParamHelper helper = new EventParamHelper(mEventParamHelper, ArticleListFragment.class.getName());
            // like_by is written into the shared helper after the copy above was taken, and the
            // like event reads it back from the shared one.
            mEventParamHelper.put("like_by", fromDoubleTap ? "double_click" : "click_button");
            StatisticUtils.putItemInfo(helper, (ItemIdInfo) article);
            // One ShareContent is reused across clicks and rebound to this article and these views
            // each time.
            if (mDiggHelper == null) {
                mDiggHelper = new ShareContent(getContext());
            }
            mDiggHelper.setBatchHelper(getBatchActionHelper());
            mDiggHelper.setArticle(article);
            mDiggHelper.bindViews(view, null, view1, null, holder.views.videoContainer);
            if (isDigg) {
                if (mDiggHelper.digg(true, fromDoubleTap)) {
                    // The double-tap tip appears only after a button like on a card with a video
                    // container, in a category with the like guide enabled, while the guide
                    // manager still allows it.
                    if (article.mUserDigg && !fromDoubleTap && getCategory().isLikeGuideEnabled()
                            && DoubleTapGuideManager.getInstance().shouldShowTip(true)
                            && holder.views.videoContainer != null) {
                        showDoubleTapTip(holder);
                    }
                    if (article.mUserDigg) {
                        Events.LikeEvent likeEvent = new Events.LikeEvent();
                        likeEvent.likeBy = mEventParamHelper.getValue("like_by");
                        likeEvent.is_fullscreen = mEventParamHelper.getInt("is_fullscreen", 0);
                        reportCellEvent(likeEvent, cell);
                        EventReporter.report(BaseApplication.getInstance(), likeEvent.toV3(helper));
                    } else {
                        Events.UnlikeEvent unlikeEvent = new Events.UnlikeEvent();
                        unlikeEvent.is_fullscreen = mEventParamHelper.getInt("is_fullscreen", 0);
                        reportCellEvent(unlikeEvent, cell);
                        EventReporter.report(BaseApplication.getInstance(), unlikeEvent.toV3(helper));
                    }
                    return true;
                }
            } else if (mDiggHelper.bury(true)) {
                if (article.mUserBury) {
                    Events.BuryEvent buryEvent = new Events.BuryEvent();
                    reportCellEvent(buryEvent, cell);
                    EventReporter.report(BaseApplication.getInstance(), buryEvent.toV3(helper));
                } else {
                    Events.UnburyEvent unburyEvent = new Events.UnburyEvent();
                    reportCellEvent(unburyEvent, cell);
                    EventReporter.report(BaseApplication.getInstance(), unburyEvent.toV3(helper));
                }
                return true;
            }
        }
        return false;
    }

    private void showDoubleTapTip(ArticleFeedHolder holder) {
        // The tip is queued in GuideManager for the tip duration instead of being shown at once.
        // When it runs, it is skipped if this holder's container already holds the playing video
        // or the tip is already there. The gap view is set to GONE while the tip shows, and its
        // earlier visibility comes back when the tip is removed after the same duration.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                VideoContainer container;
                if (ArticleListFragment.this.mVideoController != null) {
                    container = ArticleListFragment.this.mVideoController.getContainer();
                } else {
                    container = null;
                }
                if ((container == null || !container.contains(holder.views.videoContainer))
                        && holder.views.videoContainer.findViewById(R.id.double_tap_to_like_tip) == null) {
                    int gapVisibility;
                    if (holder.views.gapView != null) {
                        gapVisibility = holder.views.gapView.getVisibility();
                        holder.views.gapView.setVisibility(8);
                    } else {
                        gapVisibility = 8;
                    }
                    Context context = ArticleListFragment.this.getContext();
                    // Nothing is inflated once the context is gone or its activity is finishing.
                    if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                        View tipView = LayoutInflater.from(context)
                                .inflate(R.layout.double_tap_to_like_tip, holder.views.videoContainer, false);
                        holder.views.videoContainer.addView(tipView);
                        int finalGapVisibility = gapVisibility;
                        holder.views.videoContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.views.videoContainer.removeView(tipView);
                                if (holder.views.gapView != null) {
                                    holder.views.gapView.setVisibility(finalGapVisibility);
                                }
                            }
                        }, DoubleTapGuideManager.getInstance().getTipDuration());
                    }
                }
            }
        };
        GuideTask guideTask = new GuideTask();
        guideTask.setDuration(DoubleTapGuideManager.getInstance().getTipDuration());
        guideTask.setAction(runnable);
        GuideManager.getInstance().enqueue(guideTask);
    }

    @Override
    public void playAdVideo(View view, FeedAd ad, boolean voiceOn, boolean isFullScreen, VideoPlayer.StateListener stateListener,
            View.OnClickListener surfaceClickListener, View.OnClickListener progressClickListener,
            View.OnClickListener voiceClickListener) {
        // Returns at once when an unreleased player already plays this ad's video id. Otherwise
        // the old player is released and a type-5 player is built for the ad.
        if (ad != null && ad.isVideo()) {
            VideoAd.VideoInfo videoInfo = ad.getVideoInfo();
            if (mVideoController != null && mVideoController.getVideoId() != null && !mVideoController.isReleased()
                    && videoInfo != null && mVideoController.getVideoId().equals(videoInfo.videoId)) {
                return;
            }
            if (mVideoController != null && !mVideoController.isReleased()) {
                mVideoController.release(true);
                mVideoController = null;
            }
            mVideoController = VideoCenter.getInstance().createPlayer(5);
            VideoPlayParams.Builder builder = new VideoPlayParams.Builder();
            VideoPlayer.ClickListener clickListener = new VideoPlayer.ClickListener() {
                @Override
                public void onClick(View v) {
                    // Surface clicks reach the caller only outside fullscreen. Voice and progress
                    // clicks always reach their listeners when they are set.
                    if (R.id.root_view == v.getId()) {
                        View.OnClickListener listener = surfaceClickListener;
                        if (listener != null && !isFullScreen) {
                            listener.onClick(v);
                        }
                    } else if (VideoViewIds.isVoiceView(v.getId())) {
                        View.OnClickListener listener = voiceClickListener;
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    } else if (VideoViewIds.isProgressView(v.getId())) {
                        View.OnClickListener listener = progressClickListener;
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }

                @Override
                public boolean onDoubleClick(View v) {
                    return false;
                }
            };
            VideoAd videoAd = ad.getVideoAd();
            int videoRatio = videoAd.getVideoRatio();
            boolean skippable = videoAd.isSkippable();
            boolean autoPlay = videoAd.isAutoPlay();
            String title = videoAd.getTitle();
            boolean loop = videoAd.isLoop();
            // Ad playback takes skippable, ratio, autoplay, loop and title from the ad and always
            // uses play position 1.
            VideoPlayParams params = builder.setContainer((ViewGroup) view).setRootView(getRootLayout()).setPosition(1)
                    .setVideoSource("AD", null, "video").setClickListener(clickListener).setHost(this)
                    .setFullscreen(isFullScreen).setSkippable(skippable).setVideoRatio(videoRatio).setAutoPlayAd(autoPlay)
                    .setLoop(loop).setTitle(title).setFullscreenListener(new VideoPlayer.FullscreenListener() {
                @Override
                public void onFullscreenChanged(boolean fullscreen) {
                    ArticleListFragment.this.mVideoFullscreen = fullscreen;
                    if (ArticleListFragment.this.mShareAction != null) {
                        ArticleListFragment.this.mShareAction.dismiss();
                    }
                    if (ArticleListFragment.this.mDislikeManager != null) {
                        Dialog dialog = ArticleListFragment.this.mDislikeManager.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    if (ArticleListFragment.this.mSharePanel != null) {
                        Dialog dialog = ArticleListFragment.this.mSharePanel.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }).build();
            mVideoController.init(getActivity(), params);
            mVideoController.setHost(this, null);
            mVideoController.setStateListener(stateListener);
            // mCurrentItem is cleared, so while an ad plays the dislike and download callbacks
            // find no current cell.
            mCurrentItem = null;
            mVideoController.playAd(videoAd, voiceOn, voiceOn, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults written into the shared helper before any view exists.
        super.onCreate(savedInstanceState);
        mEventParamHelper.put("video_position", "channel");
        mEventParamHelper.put("action_position", "channel");
    }

    @Override
    public void bindArticle(CellRef cell) {
        if (cell != null && cell.article != null) {
            mCurrentItem = cell;
            downloadVideo(cell.article, "channel_left_corner");
        }
    }

    /**
     * With a connected service the download starts at once. Otherwise any earlier bind is undone,
     * a new bind is made and marked held, and the download runs in onServiceConnected. The
     * download event is reported in both cases.
     */
    protected void downloadVideo(Article article, String position) {
        VideoDownloader downloader = mDownloadService;
        if (downloader == null) {
            if (mDownloadBound) {
                try {
                    getActivity().unbindService(mDownloadConnection);
                } catch (IllegalArgumentException e) {
                    // never bound: the bind waited for a download permission that was refused
                }
            }
            VideoServiceBinder.INSTANCE.bindVideoService(getActivity(), mDownloadConnection);
            mDownloadBound = true;
        } else {
            downloader.download(article);
        }
        reportDownload(article, position);
    }

    private void reportDownload(Article article, String position) {
        ClickPosition.VideoDownloadEvent downloadEvent = new ClickPosition.VideoDownloadEvent();
        // Any network type other than Wi-Fi, including none, is reported as 4g.
        downloadEvent.mNetwork = NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
        EventParamHelper helper = new EventParamHelper(mEventParamHelper, getClass().getName());
        helper.put("download_position", position);
        StatisticUtils.putItemInfo(helper, (ItemIdInfo) article);
        downloadEvent.combineMapV3(StatisticUtils.getDownloadParams(helper, null));
        EventReporter.report(mContext, downloadEvent);
    }

    private void startVideoPlay(FeedItem2 holder, CellRef cell, View view, View commentView, boolean isAutoPlay, boolean isMuted) {
        Article article = cell.article;
        // Patch ads are stored on article.mVideo. Without a video the provider returns no ad,
        // ignores sets, reports the ad as already shown and disables nothing beyond that. Its
        // enabled state follows the article's mEnablePostPathAd.
        PatchAdProvider patchAdProvider = new PatchAdProvider() {
            @Override
            public PatchAd getPatchAd() {
                if (article.mVideo != null) {
                    return article.mVideo.patchAd;
                }
                return null;
            }

            @Override
            public void setPatchAd(PatchAd patchAd) {
                if (article.mVideo != null) {
                    // The new patch ad is reset before it is stored.
                    patchAd.reset();
                    article.mVideo.patchAd = patchAd;
                }
            }

            @Override
            public boolean isPatchAdShown() {
                if (article.mVideo != null) {
                    return article.mVideo.patchAdShown;
                }
                return true;
            }

            @Override
            public void markPatchAdShown() {
                if (article.mVideo != null) {
                    article.mVideo.patchAdShown = true;
                }
            }

            @Override
            public boolean isEnabled() {
                Article current = article;
                if (current == null) {
                    return false;
                }
                return current.mEnablePostPathAd;
            }

            @Override
            public String getPosition() {
                return "feed";
            }
        };
        PatchAdController patchAdController = new PatchAdControllerImpl(getContext());
        VideoPlayer.StateListener stateListener = new VideoPlayer.StateListener() {
            // State 1 shows the patch ad over the container and calls onVideoStart. State 2
            // dismisses the ad. Other states do nothing.
            @Override
            public void onStateChanged(int state) {
                if (state != 1) {
                    if (state == 2) {
                        patchAdController.dismiss();
                    }
                } else {
                    View container = view;
                    if (container instanceof ViewGroup) {
                        patchAdController.show((ViewGroup) container, patchAdProvider, ArticleListFragment.this.mEventParamHelper);
                    }
                    ArticleListFragment.this.onVideoStart(holder, cell);
                }
            }

            @Override
            public void onProgress(long position, long duration) {
                // Progress is forwarded so the controller can time the patch ad against the
                // article's video.
                patchAdController.updateProgress((ViewGroup) view, patchAdProvider, position, duration, article);
            }

            @Override
            public void onError(String message, long position, long duration, long extra) {}

            @Override
            public void onMuteChanged(boolean muted) {}
        };
        // Kept so onResume and onPause reach the patch-ad controller of the latest video.
        mAdVideoView = patchAdController;
        int videoStyle = getHolderVideoStyle(holder);
        int playPosition = getPlayPosition(cell);
        // Stored as a data index; the fullscreen-exit path adds the header count to find the row.
        mVideoPosition = mAdapter.getDataPosition(cell);
        VideoPlayParams.Builder builder = new VideoPlayParams.Builder();
        builder.setContainer((ViewGroup) view).setCommentView(commentView).setRootView(getRootLayout()).setMuted(isMuted)
                .setPosition(playPosition).setStyle(videoStyle).setVideoSource(article.mVideo.type, article.mVideo.site, "video")
                .setHost(this)
                .setAutoPlay(Boolean.valueOf(AppSettings.getInstance().isAutoPlayEnabled()))
                .setDownloadEnabled(PassportCenter.downloadEnabled).setStateListener(stateListener)
                .setFullscreenListener(new VideoPlayer.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                if (ArticleListFragment.this.mVideoController != null && ArticleListFragment.this.mVideoController.getEventParamHelper() != null) {
                    ArticleListFragment.this.mVideoController.getEventParamHelper().putInt("is_fullscreen", fullscreen ? 1 : 0);
                }
                ArticleListFragment.this.mVideoFullscreen = fullscreen;
                if (ArticleListFragment.this.mShareAction != null) {
                    ArticleListFragment.this.mShareAction.dismiss();
                }
                if (ArticleListFragment.this.mDislikeManager != null) {
                    Dialog dialog = ArticleListFragment.this.mDislikeManager.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                if (ArticleListFragment.this.mSharePanel != null) {
                    Dialog dialog = ArticleListFragment.this.mSharePanel.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                if (ArticleListFragment.this.mVideoController == null) {
                    return;
                }
                try {
                    if (fullscreen) {
                        if (ArticleListFragment.this.mVideoController != null && ArticleListFragment.this.mVideoController.getContainer() != null
                                && ArticleListFragment.this.mVideoController.getContainer().getView() != null) {
                            View containerView = ArticleListFragment.this.mVideoController.getContainer().getView();
                            ArticleListFragment.this.mConfigHelper.enterFullscreen(containerView);
                        }
                    } else if (ArticleListFragment.this.isAdded()) {
                        if (ArticleListFragment.this.getResources().getConfiguration().orientation == 2) {
                            ArticleListFragment.this.mConfigHelper.exitFullscreen(UIUtils.getScreenWidth(ArticleListFragment.this.mContext),
                                    ArticleListFragment.this.mVideoController, null, null);
                        } else {
                            ArticleListFragment.this.mConfigHelper.exitFullscreen(UIUtils.getScreenHeight(ArticleListFragment.this.mContext),
                                    ArticleListFragment.this.mVideoController, null, null);
                        }
                    }
                    ArticleListFragment.this.mArticleListView.post(() -> refreshImmersivePosition());
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
                // On entry the fullscreen container is bound to the playing article. On exit the
                // feed holder at mVideoPosition plus header count refreshes its video state, and
                // removals held back during fullscreen now run after the player is released.
                Article playing = ArticleListFragment.this.mVideoController.getArticle();
                if (fullscreen && ArticleListFragment.this.mVideoController.getContainer() != null) {
                    ArticleListFragment.this.mVideoController.getContainer().bindArticle(playing);
                } else if (!fullscreen && ArticleListFragment.this.mArticleListView != null && ArticleListFragment.this.mAdapter != null) {
                    RecyclerView.ViewHolder viewHolder = ArticleListFragment.this.mArticleListView.findViewHolderForLayoutPosition(
                            ArticleListFragment.this.mVideoPosition + ArticleListFragment.this.mAdapter.getHeaderCount());
                    if (viewHolder instanceof FeedItem2.FeedItemHolder) {
                        ((ArticleFeedHolder) ((FeedItem2.FeedItemHolder) viewHolder).getItem()).refreshVideoState();
                    }
                    if (ArticleListFragment.this.mPendingArticles != null && !ArticleListFragment.this.mPendingArticles.isEmpty()) {
                        ArticleListFragment.this.mVideoController.release(true);
                        ArticleListFragment.this.removePendingArticles(null, false);
                        ArticleListFragment.this.mCurrentItem = null;
                    }
                }
            }

            private void refreshImmersivePosition() {
                // Only immersive adapters track a playing position to copy into the player.
                if (ArticleListFragment.this.mAdapter instanceof ImmersiveArticleAdapter) {
                    ImmersiveArticleAdapter adapter = (ImmersiveArticleAdapter) ArticleListFragment.this.mAdapter;
                    if (ArticleListFragment.this.mVideoController != null) {
                        ArticleListFragment.this.mVideoController.setPlayPosition(adapter.getPlayingPosition());
                    }
                }
            }
        }).setPatchAdProvider(patchAdProvider).setPreloadListener(new VideoPlayer.PreloadListener() {
            // Preloads videos of attached rows. Children whose adapter position is below the
            // header count are skipped; this includes -1, the value RecyclerView reports for a
            // child without a position. So are the rows after the cells (the footer). The rest map
            // to mArticleItems by subtracting the header count. Preloaded are uncached autoplay videos, type-0 cells with a video, and every
            // video sub-cell of a type-11 cell. YouTube videos count as cached.
            @Override
            public void onPreload() {
                if (ArticleListFragment.this.mArticleListView != null && ArticleListFragment.this.mAdapter != null) {
                    for (int i = 0; i < ArticleListFragment.this.mArticleListView.getChildCount(); i++) {
                        View child = ArticleListFragment.this.mArticleListView.getChildAt(i);
                        int adapterPosition = ArticleListFragment.this.mArticleListView.getChildAdapterPosition(child);
                        if (adapterPosition >= ArticleListFragment.this.mAdapter.getHeaderCount()
                                && adapterPosition < ArticleListFragment.this.mAdapter.getHeaderCount() + ArticleListFragment.this.mArticleItems.size()) {
                            CellRef item = ArticleListFragment.this.mArticleItems.get(adapterPosition
                                    - ArticleListFragment.this.mAdapter.getHeaderCount());
                            boolean cached = item != null && item.article != null && item.article.mVideo != null
                                    && (item.article.mVideo.isCached() || item.article.mVideo.isYoutube());
                            if (!cached && ArticleUtils.isAutoPlayVideo(item)) {
                                DownloadStateHelper.preload(ArticleListFragment.this.mContext, item.article, null);
                            } else if (item != null && item.cellType == 0 && item.article != null && item.article.mVideo != null) {
                                DownloadStateHelper.preload(ArticleListFragment.this.mContext, item.article, null);
                            } else if (item != null && item.cellType == 11 && item.combineCells != null && !item.combineCells.isEmpty()) {
                                for (CellRef subCell : item.combineCells) {
                                    if (subCell != null && subCell.article != null && subCell.article.mVideo != null) {
                                        DownloadStateHelper.preload(ArticleListFragment.this.mContext, subCell.article, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).setFullscreen(VideoPlayConfig.shouldStartFullscreen(getListType(), cell, mAdapter.enterFrom, mAdapter.pageType))
                .setLandscapeEnabled(article.mVideo.landscapeEnable);
        // The old player is released only when it is still active.
        if (mVideoController != null && !mVideoController.isReleased()) {
            mVideoController.release(true);
            mVideoController = null;
        }
        Map<String, Object> params = new HashMap<>();
        // The player follows the source. YouTube uses player 0 when native playback is allowed and
        // the list type is not 20, else player 4. External videos use 4 and vertical ones 7.
        // Streamable formats (mp4, TT, HLS, DASH, live) use 2, GIFs use 3, and any other format
        // gets no player and only becomes the current cell.
        if (article.mVideo.isYoutube()) {
            if (getListType() != 20 && VideoCenter.canUseNativeYoutube(mContext)) {
                mVideoController = VideoCenter.getInstance().createPlayer(0);
            } else {
                // This changes the article's own video type and player type, so later plays of the
                // same article also see youtube_ps.
                article.mVideo.type = "youtube_ps";
                article.mVideo.playerType = 6;
                mVideoController = VideoCenter.getInstance().createPlayer(4);
            }
            mVideoController.init(getActivity(), builder.build());
            mVideoController.setHost(this, article);
            mCurrentItem = cell;
            mVideoController.play(article, view.getWidth(), view.getHeight(), isAutoPlay, null);
        } else if (article.isExternalVideo()) {
            mVideoController = VideoCenter.getInstance().createPlayer(4);
            mVideoController.init(getActivity(), builder.build());
            mVideoController.setHost(this, article);
            mCurrentItem = cell;
            mVideoController.play(article, view.getWidth(), view.getHeight(), isAutoPlay, null);
        } else if (article.mVideo.isVertical()) {
            mVideoController = VideoCenter.getInstance().createPlayer(7);
            mVideoController.init(getActivity(), builder.build());
            mVideoController.setHost(this, article);
            mCurrentItem = cell;
            mVideoController.play(article, view.getWidth(), view.getHeight(), isAutoPlay, null);
            // Muting a vertical video goes through the NativeVideoPlayer type.
            if (isMuted) {
                ((NativeVideoPlayer) mVideoController).setMuted(true);
            }
        } else if (!article.mVideo.isMp4() && !article.mVideo.isTTVideo() && !article.mVideo.isHls()
                && !article.mVideo.isDash() && !article.mVideo.isLive()) {
            if (!article.mVideo.isGif() && !article.mVideo.isGifVideo()) {
                mCurrentItem = cell;
            } else {
                mVideoController = VideoCenter.getInstance().createPlayer(3);
                builder.setClickListener(new VideoPlayer.ClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // GIF taps open the detail only while AppData enables GIF clicks, and
                        // never from the retry button.
                        if (!AppData.inst().isGifClickEnabled()) {
                            return;
                        }
                        if (clicked.getId() != R.id.error_retry) {
                            ArticleListFragment.this.mEventParamHelper.put("detail_content_enter_position", "content");
                            ArticleListFragment.this.onItemClick(cell, view, (Bundle) null);
                        }
                    }

                    @Override
                    public boolean onDoubleClick(View clicked) {
                        boolean liked;
                        // A double tap likes only on style-6 holders in a like-guide category. The
                        // result, like or others, is reported either way, and the same result is
                        // returned to the player.
                        if (ArticleListFragment.this.getCategory().isLikeGuideEnabled() && holder instanceof ArticleFeedHolder
                                && ((ArticleFeedHolder) holder).getStyle() == 6 && ((ArticleFeedHolder) holder).handleDoubleTapLike(cell)) {
                            DoubleTapGuideManager.getInstance().markDoubleTapUsed();
                            liked = true;
                        } else {
                            liked = false;
                        }
                        EventParamHelper clickHelper = new EventParamHelper(ArticleListFragment.this.mEventParamHelper,
                                CellRef.class.getName());
                        clickHelper.put("double_click_result", liked ? "like" : "others");
                        StatisticUtils.putItemInfo(clickHelper, (ItemIdInfo) cell.article);
                        ClickPosition.DoubleClickEvent doubleClickEvent = new ClickPosition.DoubleClickEvent();
                        doubleClickEvent.combineMapV3(StatisticUtils.getDoubleClickParams(clickHelper, null));
                        EventReporter.report(ArticleListFragment.this.getContext(), doubleClickEvent);
                        return liked;
                    }
                });
                mVideoController.init(getActivity(), builder.build());
                mVideoController.setHost(this, article);
                mCurrentItem = cell;
                mVideoController.play(article, view.getWidth(), view.getHeight(), isAutoPlay, null);
                // GIF id and ratio are collected only on this path; they end up in the
                // manual-click event below.
                params.put("GIF ID", article.mVideo.id);
                int screenWidth = UIUtils.getScreenWidth(mContext);
                int screenHeight = UIUtils.getScreenHeight(mContext);
                if (article.mVideo.width > 0 && screenWidth > 0) {
                    // The GIF's height over width, times the screen's height over width. A 400x300
                    // GIF on a 1080x1920 screen gives 1920*300/400/1080 = 1.33.
                    params.put("GIF Cell Ratio",
                            (double) screenHeight * (double) article.mVideo.height / (double) cell.article.mVideo.width / (double) screenWidth);
                }
            }
        } else {
            VideoPlayer player = VideoCenter.getInstance().createPlayer(2);
            VideoPlayer.ClickListener clickListener = new VideoPlayer.ClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Share and fullscreen-setting buttons open sharing, and replay buttons report
                    // a replay. A root or retry tap opens the detail only for an autoplayed,
                    // non-fullscreen start whose cell is not an autoplay video. The more button
                    // shares with IMMERSIVE_MORE for style type 6 and VIDEO_MORE otherwise.
                    if (clicked.getId() == R.id.share_btn) {
                        ArticleListFragment.this.onShareClick(cell, view, ClickPosition.Positions.VIDEO_SHARE);
                    } else if (clicked.getId() == R.id.fullscreen_video_setting) {
                        ArticleListFragment.this.onShareClick(cell, view, ClickPosition.Positions.FULLSCREEN_SETTING);
                    } else if (clicked.getId() != R.id.replay_btn
                            && clicked.getId() != R.id.share_layout_replay) {
                        if (clicked.getId() != R.id.root_view
                                && clicked.getId() != R.id.error_retry || !isAutoPlay
                                || ArticleListFragment.this.mVideoController == null || ArticleListFragment.this.mVideoController.isFullscreen()) {
                            if (clicked.getId() == R.id.feed_video_info_more) {
                                if (holder instanceof ArticleFeedHolder) {
                                    if (((ArticleFeedHolder) holder).styleType != 6) {
                                        ArticleListFragment.this.onShareClick(cell, clicked, ClickPosition.Positions.VIDEO_MORE);
                                    } else {
                                        ArticleListFragment.this.onShareClick(cell, clicked, ClickPosition.Positions.IMMERSIVE_MORE);
                                    }
                                }
                            }
                        } else if (!ArticleUtils.isAutoPlayVideo(cell)) {
                            ArticleListFragment.this.mEventParamHelper.put("detail_content_enter_position", "content");
                            ArticleListFragment.this.onItemClick(cell, view, (Bundle) null);
                        }
                    } else {
                        ArticleListFragment.this.sendEvent(new Events.ReplayEvent(), null, null);
                    }
                    // Any clicked view tagged with an ActionTag also opens a share dialog of the
                    // tag's type. It uses the player's helper when one exists and
                    // VIDEO_SHARE_DEFAULT when the tag has no position.
                    if (clicked.getTag() instanceof ActionTag) {
                        EventParamHelper shareParams = ArticleListFragment.this.mEventParamHelper;
                        if (ArticleListFragment.this.mVideoController != null && ArticleListFragment.this.mVideoController.getEventParamHelper() != null) {
                            shareParams = ArticleListFragment.this.mVideoController.getEventParamHelper();
                        }
                        StatisticUtils.putItemInfo(shareParams, (ItemIdInfo) article);
                        ShareDialogHelper shareHelper = new ShareDialogHelper((AbsActivity) ArticleListFragment.this.mContext,
                                shareParams, ArticleListFragment.this.getBatchActionHelper(), 201);
                        shareHelper.setArticle(article);
                        shareHelper.setLogExtra(cell.logExtra);
                        shareHelper.setShareListener(ArticleListFragment.this);
                        ActionTag tag = (ActionTag) clicked.getTag();
                        if (tag != null) {
                            shareHelper.showWithTag(article, tag.getShareType(),
                                    tag.getSharePosition() == null ? ClickPosition.Positions.VIDEO_SHARE_DEFAULT : tag.getSharePosition());
                        }
                    }
                }

                @Override
                public boolean onDoubleClick(View clicked) {
                    boolean liked;
                    // For this player, a double-tap like needs a style-5 ArticleFeedHolder;
                    // otherwise it follows the GIF handler.
                    if (ArticleListFragment.this.getCategory().isLikeGuideEnabled()) {
                        if (holder instanceof ArticleFeedHolder) {
                            ArticleFeedHolder feedHolder = (ArticleFeedHolder) holder;
                            if (5 == feedHolder.getStyle() && feedHolder.handleDoubleTapLike(cell)) {
                                DoubleTapGuideManager.getInstance().markDoubleTapUsed();
                                liked = true;
                            } else {
                                liked = false;
                            }
                        } else {
                            liked = false;
                        }
                    } else {
                        liked = false;
                    }
                    EventParamHelper clickHelper = new EventParamHelper(ArticleListFragment.this.mEventParamHelper,
                            CellRef.class.getName());
                    clickHelper.put("double_click_result", liked ? "like" : "others");
                    StatisticUtils.putItemInfo(clickHelper, (ItemIdInfo) cell.article);
                    ClickPosition.DoubleClickEvent doubleClickEvent = new ClickPosition.DoubleClickEvent();
                    doubleClickEvent.combineMapV3(StatisticUtils.getDoubleClickParams(clickHelper, null));
                    EventReporter.report(ArticleListFragment.this.getContext(), doubleClickEvent);
                    return liked;
                }
            };
            builder.setClickListener(clickListener);
            player.init(getActivity(), builder.build());
            player.setHost(this, article);
            player.setStateListener(stateListener);
            mCurrentItem = cell;
            player.play(article, view.getWidth(), view.getHeight(), isAutoPlay, null);
            // The field is assigned only after play starts, so the new player is not current
            // during its own init.
            mVideoController = player;
        }
        if (mVideoController != null) {
            // Event 1: the video played to its end.
            mVideoController.setListener(event -> {
                if (event == 1) {
                    onPlayCompleted(holder, cell);
                }
            });
        }
        // Autoplay starts are not clicks. Only a manual start is reported: in the old format with
        // any GIF params, and as V3 with video params.
        if (!isAutoPlay) {
            Events.ArticleClickEvent clickEvent = new Events.ArticleClickEvent();
            sendEvent(clickEvent, null, params);
            EventParamHelper helper = new EventParamHelper(mEventParamHelper, getClass().getName());
            StatisticUtils.putItemInfo(helper, (ItemIdInfo) cell.article);
            EventV3 eventV3 = clickEvent.toV3(helper);
            eventV3.combineJsonObjectV3(FeedLogHelper.INSTANCE.getVideoParams(cell.article));
            EventReporter.report(BaseApplication.getInstance(), eventV3);
        }
    }

    /**
     * Non-article holders play with style 0.
     */
    private int getHolderVideoStyle(FeedItem2 holder) {
        if (holder instanceof ArticleFeedHolder) {
            return ((ArticleFeedHolder) holder).getVideoStyle();
        }
        return 0;
    }

    @Override
    public void bindArticleUpdated(Article article) {
        if (mVideoController != null && !mVideoController.isReleased() && article != null && mVideoController.getArticle() != null
                && article.mItemId == mVideoController.getArticle().mItemId) {
            mVideoController.release(false);
        }
    }

    @Override
    public void bindAd(FeedAd ad) {
        if (ad != null && !ad.isVideo() && ad.getVideoInfo() != null) {
            if (mVideoController != null && !mVideoController.isReleased() && ad != null && ad.getVideoInfo() != null
                    && ad.getVideoInfo().hasVideoId()
                    && StringUtils.equal(mVideoController.getVideoId(), ad.getVideoInfo().videoId)) {
                mVideoController.release(true);
                mVideoController = null;
            }
        }
    }

    @Override
    public void showFeedMenu(FeedItem2 holder, CellRef cell, View view, View commentView, boolean isAutoPlay, boolean isMuted) {
        if (mAdapter != null && cell != null && cell.article != null && view != null) {
            if (mVideoController != null) {
                mVideoController.release(true);
                mVideoController = null;
            }
            startVideoPlay(holder, cell, view, commentView, isAutoPlay, isMuted);
            Logger.d("ArticleListFragment", "handleVideoPlay");
            showRotateGuide(holder);
        }
    }

    private void showRotateGuide(FeedItem2 holder) {
        // The guide shows when the setting's value is true, and only on an ArticleFeedHolder,
        // which gets this fragment as host first.
        boolean guideEnabled = AppSettings.getInstance().rotateGuideShown.getValue();
        if (holder instanceof ArticleFeedHolder && guideEnabled) {
            holder.setHost(this);
            ((ArticleFeedHolder) holder).setRotateGuideVisible(true);
        }
    }

    /**
     * The player's root layout is null unless the activity implements RootViewHost.
     */
    private ViewGroup getRootLayout() {
        if (getActivity() instanceof RootViewHost) {
            return ((RootViewHost) getActivity()).getRootViewGroup();
        }
        return null;
    }

    @Override
    public void sendEvent(Event event, Article article, Map<String, Object> extraParams) {
        if (article == null) {
            reportEvent(event, extraParams);
        } else {
            reportArticleEvent(event, article, extraParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        if (event != null && isAdded()) {
            if (!event.getSuccess()) {
                return;
            }
            if (mAdapter != null && event.isBlocked()) {
                stopVideoOfAuthor(event.getUserId());
                mAdapter.removeUserCells(mArticleItems, mCategory, event.getUserId(), getListType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeArticleEvent(DislikeArticleEvent event) {
        if (event != null && event.getSource() != this) {
            if (mAdapter != null) {
                mAdapter.removeCellByKey(mArticleItems, event.getItemKey(), getListType());
            }
        }
    }

    /**
     * Matches on the subscribe item id of the playing article.
     */
    private void stopVideoOfAuthor(long authorId) {
        if (mVideoController != null && mVideoController.getArticle() != null) {
            Article article = mVideoController.getArticle();
            if (article != null && article.mSubscribeItem != null && article.mSubscribeItem.getId() == authorId) {
                mVideoController.release(true);
            }
        }
    }

    /**
     * Matches on item key; an empty key never stops playback.
     */
    private void stopVideoOfGroup(String groupKey) {
        if (mVideoController != null && mVideoController.getArticle() != null) {
            String currentKey = mVideoController.getArticle().getItemKey();
            if (!TextUtils.isEmpty(currentKey) && StringUtils.equal(currentKey, groupKey)) {
                mVideoController.release(true);
            }
        }
    }

    @Override
    public PageEvent getFeedEvent() {
        if (mFeedEvent == null) {
            mFeedEvent = new Events.FeedPageEvent();
        }
        return mFeedEvent;
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onAdDisliked() {
        // The current cell is marked dismissed so that removeDislikedItems can drop it. It is then
        // removed from the adapter and database.
        if (mCurrentItem != null && isAdded()) {
            mCurrentItem.dismissed = true;
            ToastUtils.show(getResources().getString(R.string.ad_dislike_success), 0);
            removeCurrentItem();
        }
    }

    protected void handleNotifyClick(int position) {
        // A click on a notify tagged 1 also drops the feed refresh tip.
        if (!isViewValid()) {
            return;
        }
        if (position == 1) {
            mFeedTip = null;
        }
    }

    /**
     * Refreshes without an anchor; the return value is -1.
     */
    protected final int refreshList() {
        return refreshListInternal(-1, true);
    }

    protected final int refreshListAt(int position) {
        return refreshListInternal(position, true);
    }

    /**
     * Tags every attached child view with item_reuse_tag set to TRUE before the data changes.
     */
    public void markItemsReused() {
        if (mArticleListView == null) {
            return;
        }
        int childCount = mArticleListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mArticleListView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
        }
    }

    /**
     * Returns the anchor position adjusted for removed cells. If position 5 holds cell X and two
     * disliked cells before it are removed, X now sits at 3 and 3 is returned. A position out of
     * range has no anchor and is returned unchanged.
     */
    protected final int refreshListInternal(int position, boolean animate) {
        markItemsReused();
        CellRef pendingItem;
        if (position >= 0 && position < mArticleItems.size()) {
            pendingItem = mArticleItems.get(position);
        } else {
            pendingItem = null;
        }
        // Any removal forces the animated path.
        if (removeDislikedItems(shouldRemoveDislikedVideo())) {
            animate = true;
            if (pendingItem != null) {
                int index = mArticleItems.indexOf(pendingItem);
                if (index >= 0) {
                    position = index;
                }
            }
        }
        if (mAdapter != null) {
            // The animated path runs the before and after hooks around setData. The quiet path
            // calls setData only when a full refresh was requested, and notifyDataSetChanged
            // otherwise.
            if (animate) {
                beforeRefresh(mArticleItems);
                beforeDataUpdate();
                mAdapter.setData(mArticleItems, mNeedAdapterRefresh);
                afterDataUpdate();
            } else {
                if (mNeedAdapterRefresh) {
                    mAdapter.setData(mArticleItems, mNeedAdapterRefresh);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
            mNeedAdapterRefresh = false;
        }
        return position;
    }

    /**
     * Walks the list once with an iterator and removes cells by type. Returns true when at least
     * one cell went.
     */
    protected boolean removeDislikedItems(boolean removeDislikedVideo) {
        Iterator<CellRef> iterator = mArticleItems.iterator();
        boolean hasChanged = false;
        while (iterator.hasNext()) {
            CellRef item = iterator.next();
            if (item == null) {
                continue;
            }
            if (item.cellType == 0) {
                // Type 0 goes when the cell is valid, has an article, and the article is deleted
                // or, with removeDislikedVideo, disliked.
                if (!item.isValid() || item.article == null || !item.article.isDeleted() && (!removeDislikedVideo || !item.article.mUserDislike)) {
                    continue;
                }
                iterator.remove();
            } else if (item.cellType == 4) {
                // Type 4 goes when the cell is dismissed, or when it has ad data that is
                // dismissed, whatever the flag.
                if (!item.dismissed && (!item.hasAdData() || item.adData == null || !item.adData.dismissed)) {
                    continue;
                }
                iterator.remove();
            } else if (item.cellType == 1001) {
                // Types 1001 and 1002 go when their card is dismissed and the flag is set.
                if (item.videoAdCard == null || !item.videoAdCard.dismissed || !removeDislikedVideo) {
                    continue;
                }
                iterator.remove();
            } else if (item.cellType == 1002) {
                if (item.verticalAdCard == null || !item.verticalAdCard.dismissed || !removeDislikedVideo) {
                    continue;
                }
                iterator.remove();
            } else {
                // Types 5 and 82 go when dismissed and the flag is set. Cells of any other type
                // always stay.
                if (item.cellType != 5 && item.cellType != 82 || !item.dismissed || !removeDislikedVideo) {
                    continue;
                }
                iterator.remove();
            }
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * Like refreshListInternal without an anchor, but it uses adapter.updateData and reports an
     * emptied list. afterDataUpdate runs only while a player exists and is not fullscreen.
     */
    private void refreshAfterRemove() {
        markItemsReused();
        boolean hasChanged = removeDislikedItems(shouldRemoveDislikedVideo());
        if (mAdapter != null && hasChanged) {
            beforeRefresh(mArticleItems);
            beforeDataUpdate();
            mAdapter.updateData(mArticleItems);
            if (mArticleItems.isEmpty()) {
                onListEmpty(true);
            }
        }
        if (mVideoController != null && !mVideoController.isFullscreen()) {
            afterDataUpdate();
        }
    }

    /**
     * Returns 0 when there is no notify view or its tag is not an Integer.
     */
    protected int getNotifyTag() {
        if (mNotifyView != null) {
            Object tag = mNotifyView.getTag();
            if (tag instanceof Integer) {
                return (Integer) tag;
            }
        }
        return 0;
    }

    protected void hideNotify() {
        hideNotifyView(0);
    }

    protected void hideNotifyView(int prevPagePosition) {
        // Cancels a pending auto-hide so it cannot run after a manual hide.
        if (isViewValid() && mNotifyView != null) {
            mUiHandler.removeCallbacks(mHideNotifyRunnable);
            mNotifyPresenter.hide(mNotifyView);
        }
    }

    protected void showResNotify(int textRes) {
        showResNotifyDelayed(textRes, true);
    }

    /**
     * Resource notifications auto-hide after 2000 ms.
     */
    private void showResNotifyDelayed(int textRes, boolean autoDismiss) {
        showNotify(0, null, textRes, autoDismiss, 2000L, false, 0);
    }

    protected void showTextNotify(String text) {
        showTextNotifyDelayed(text, true);
    }

    /**
     * Text notifications auto-hide after 2000 ms.
     */
    private void showTextNotifyDelayed(String text, boolean autoDismiss) {
        showNotify(0, text, 0, autoDismiss, 2000L, false, 0);
    }

    protected void showNotify(int prevPagePosition, String text, int textRes, boolean autoDismiss, long delay,
            boolean showScrollTopIcon, int scrollAdvance) {
        Context context = mContext;
        if (context instanceof MainPageListener && !((MainPageListener) context).isFeedVisible()) {
            return;
        }
        if (isViewValid() && mNotifyView != null) {
            if (text == null && textRes <= 0) {
                return;
            }
            mNotifyView.setTag(Integer.valueOf(prevPagePosition));
            mUiHandler.removeCallbacks(mHideNotifyRunnable);
            if (text != null) {
                mNotifyView.setText(text);
            } else {
                mNotifyView.setText(textRes);
            }
            mFullscreenAllowed = isTopNotify();
            mNotifyPresenter.show(mNotifyView, !mFullscreenAllowed);
            if (autoDismiss) {
                mUiHandler.postDelayed(mHideNotifyRunnable, delay);
            }
        }
    }

    public void onScrollStateChanged(RecyclerView view, int state) {
        // On idle, each visible feed holder is told its position. The state is stored before
        // subscribePendingPlay, so a waiting start can run on idle, and any scroll start hides a
        // visible notify.
        if (state == 0) {
            int first = LayoutManagerUtils.findFirstVisiblePosition(view.getLayoutManager());
            int last = LayoutManagerUtils.findLastVisiblePosition(view.getLayoutManager());
            for (; first <= last; first++) {
                RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(first);
                if (holder instanceof FeedItem2.FeedItemHolder) {
                    ((ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem()).onScrollIdle(first);
                }
            }
        }
        this.mScrollStateValue = state;
        subscribePendingPlay();
        if (state != 0) {
            if (mNotifyView != null && mNotifyView.getVisibility() == 0) {
                mHideNotifyRunnable.run();
            }
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Impressions are tracked only while visible and while the adapter has data.
        if (isVisibleToUser() && mImpressionHelper != null) {
            if (mAdapter != null && mAdapter.getDataCount() != 0) {
                mImpressionHelper.onScroll(mArticleListView);
            }
        }
    }

    @Override
    public void onItemUpdated(SpipeItem item) {
        if (item == null) {
            return;
        }
        if (!(item instanceof Article)) {
            return;
        }
        Article listItem = (Article) item;
        long itemId = listItem.mItemId;
        if (itemId <= 0L) {
            return;
        }
        if (mArticleItems.isEmpty()) {
            return;
        }
        boolean isChanged = false;
        boolean hasDeleted = false;
        for (int i = 0; i < mArticleItems.size(); i++) {
            CellRef cell = mArticleItems.get(i);
            if (cell != null && cell.cellType == 0) {
                Article article = cell.article;
                if (article != null) {
                    if (article.mItemId == itemId) {
                        if (article != listItem) {
                            article.updateFrom(listItem);
                        }
                        isChanged = true;
                        break;
                    }
                    // Only deleted cells before the match are seen, and finding one turns on the
                    // animated refresh.
                    if (article.isDeleted()) {
                        hasDeleted = true;
                    }
                }
            }
        }
        if ((isChanged || hasDeleted) && isActive()) {
            refreshListInternal(mFeedParams.index, hasDeleted);
        }
    }

    @Override
    public void onItemDeleted(SpipeItem item) {
        if (item == null) {
            return;
        }
        if (mArticleItems.isEmpty()) {
            return;
        }
        boolean isChanged = false;
        for (CellRef cell : mArticleItems) {
            if (cell != null && cell.cellType == 0) {
                Article article = cell.article;
                if (article != null && !article.isDeleted() && article.mItemId == item.mItemId) {
                    article.setDeleted(true);
                    isChanged = true;
                }
            }
        }
        if (mAdapter != null && isChanged && isActive()) {
            refreshListInternal(mFeedParams.index, true);
        }
    }

    protected void setLastUpdateTime(boolean isImportant) {
        // A non-important update resets the time to 0.
        mLastUpdateTime = isImportant ? System.currentTimeMillis() : 0L;
    }

    protected boolean isReady() {
        return mReady && mAppManager.isFeedReady();
    }

    protected void reportEvent(Event event, Map<String, Object> extra) {
        // Merges, in order, the feed event, mCurrentItem's article, the extra map and
        // mCurrentItem's log extra, then reports.
        try {
            event.combineEvent(getFeedEvent());
            if (mCurrentItem != null && mCurrentItem.article != null) {
                event.combineEvent(mCurrentItem.article.toEvent());
            }
            event.combineMap(extra);
            String logJson;
            if (mCurrentItem != null) {
                logJson = mCurrentItem.logExtra;
            } else {
                logJson = null;
            }
            if (!StringUtils.isEmpty(logJson)) {
                event.combineJsonObject(logJson);
            }
            EventReporter.report(mContext, event);
        } catch (Exception e) {
            // event reporting is best effort
        }
    }

    /**
     * Takes the given article, but still the log extra of mCurrentItem.
     */
    protected void reportArticleEvent(Event event, Article article, Map<String, Object> extra) {
        try {
            event.combineEvent(getFeedEvent());
            if (article != null) {
                event.combineEvent(article.toEvent());
            }
            event.combineMap(extra);
            String logJson;
            if (mCurrentItem != null) {
                logJson = mCurrentItem.logExtra;
            } else {
                logJson = null;
            }
            if (!StringUtils.isEmpty(logJson)) {
                event.combineJsonObject(logJson);
            }
            EventReporter.report(mContext, event);
        } catch (Exception e) {
            // event reporting is best effort
        }
    }

    /**
     * Uses only the cell: its article and its log extra, with no extra map.
     */
    protected void reportCellEvent(Event event, CellRef cell) {
        try {
            event.combineEvent(getFeedEvent());
            if (cell != null && cell.article != null) {
                event.combineEvent(cell.article.toEvent());
            }
            String logJson;
            if (cell != null) {
                logJson = cell.logExtra;
            } else {
                logJson = null;
            }
            if (!StringUtils.isEmpty(logJson)) {
                event.combineJsonObject(logJson);
            }
            EventReporter.report(mContext, event);
        } catch (Exception e) {
            // event reporting is best effort
        }
    }

    @TargetApi(11)
    protected void removePendingArticles(List<? extends ReportItem> list, boolean ban) {
        if (mPendingArticles != null && !mPendingArticles.isEmpty()) {
            if (mVideoController != null && mVideoController.isFullscreen()) {
                return;
            }
            boolean dismissOrBan = false;
            int cellType = 0;
            for (CellRef cell : mPendingArticles) {
                if (cell == null) {
                    continue;
                }
                cellType = cell.cellType;
                if (cellType == 0) {
                    SpipeItem item = cell.article;
                    if (item == null) {
                        return;
                    }
                    // A type-0 cell toggles its dislike flag, so a cell queued while already
                    // disliked is un-disliked.
                    item.mUserDislike = !item.mUserDislike;
                    dismissOrBan = item.mUserDislike;
                } else if (cellType == 4) {
                    cell.dismissed = true;
                    dismissOrBan = true;
                } else if (cellType == 82) {
                    // For type 82 the current cell is marked dismissed, not the queued one.
                    mCurrentItem.dismissed = true;
                    dismissOrBan = true;
                }
                // With ban, every queued cell reports the reasons for mCurrentItem's article; a
                // failed report is ignored.
                if (ban) {
                    try {
                        Article article = mCurrentItem.article;
                        getDislikeHelper().report(article, list);
                    } catch (Exception e) {
                        // dislike reporting is best effort
                    }
                }
            }
            // In category 223 the current article is also updated with ban false.
            if ("223".equals(getCategory().category)) {
                updateDebugArticle(false);
            }
            // Only the last non-null cell's type and dismiss state reach removeItems.
            removeItems(cellType, dismissOrBan);
        }
    }

    protected void updateDebugArticle(boolean ban) {
        // Acts only on a type-0 current cell with an article. It needs a non-empty category, else
        // it shows a toast.
        CellRef current = this.mCurrentItem;
        if (current != null && current.cellType == 0) {
            Article article = this.mCurrentItem.article;
            if (article == null) {
                return;
            }
            String category = getCategory().category;
            if (StringUtils.isEmpty(category)) {
                ToastUtils.show("Must operate at Channel", 0);
                return;
            }
            DebugArticleUtils.update(new long[]{article.mGroupId}, category, ban);
        }
    }

    /**
     * The position falls back to 0 when the adapter does not hold the cell. Normally the row
     * removal is announced before the list is pruned, so the adapter can animate it. For the row
     * right before the footer, the list is pruned first and fully redrawn.
     */
    protected void removeCurrentItem() {
        if (mAdapter != null) {
            if (mCurrentItem != null) {
                int currentPosition = 0;
                if (mAdapter.indexOf(mCurrentItem) >= 0) {
                    currentPosition = mAdapter.indexOf(mCurrentItem);
                }
                if (isLastBeforeFooter(currentPosition)) {
                    refreshAfterRemove();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyItemRemoved(currentPosition);
                    refreshAfterRemove();
                }
                FeedDbHelper dbHelper = FeedDbHelper.getInstance(mContext);
                if (dbHelper != null) {
                    // Only trackable cell types are stored, so only they are deleted from the
                    // database.
                    if (mCurrentItem != null && CellRef.isTrackable(mCurrentItem.cellType)) {
                        dbHelper.deleteCell(mCurrentItem.cellType, mCurrentItem.key, mCurrentItem.category, mCurrentItem.behotTime);
                    }
                }
                mCurrentItem = null;
            }
        }
    }

    /**
     * With isApply false, nothing is removed from the view: the queued cells are only deleted from
     * the database and the queue and current cell are cleared.
     */
    protected void removeItems(int cellType, boolean isApply) {
        if (mAdapter == null) {
            return;
        }
        if (isApply) {
            List<Integer> positions = new ArrayList<>();
            for (CellRef cell : mPendingArticles) {
                long adCount;
                CellRef headAd;
                CellRef tailAd;
                // For an ad cell, the cells sharing its adId are counted. The scan stops after a
                // fourth match and records the tail cell and a head cell along the way.
                if (cell.adId > 0L) {
                    long size = mArticleItems.size();
                    adCount = 0L;
                    headAd = null;
                    tailAd = null;
                    for (int i = 0; i < size; i++) {
                        CellRef item = mArticleItems.get(i);
                        if (item.adId == cell.adId) {
                            if (!item.isAdHead()) {
                                if (item.isAdTail()) {
                                    tailAd = item;
                                }
                                item = headAd;
                            }
                            adCount = 1L + adCount;
                            if (adCount > 3L) {
                                headAd = item;
                                break;
                            }
                            headAd = item;
                        }
                    }
                } else {
                    adCount = 0L;
                    headAd = null;
                    tailAd = null;
                }
                // In list type 20, a queued article stops playing if it is the one in the player.
                if (getListType() == 20 && cell.article != null) {
                    cell.playing = false;
                    stopVideoOfGroup(cell.article.getItemKey());
                }
                boolean canRemove;
                // Exactly three cells with a head and a tail: both cards are marked dismissed and
                // removed from the list and the database.
                if (adCount == 3L && headAd != null && tailAd != null) {
                    headAd.videoAdCard.dismissed = true;
                    tailAd.verticalAdCard.dismissed = true;
                    canRemove = true;
                } else {
                    canRemove = false;
                }
                if (canRemove) {
                    mArticleItems.remove(headAd);
                    mArticleItems.remove(tailAd);
                    FeedDbHelper dbHelper = FeedDbHelper.getInstance(mContext);
                    dbHelper.deleteCell(headAd.cellType, headAd.key, headAd.category, headAd.behotTime);
                    dbHelper.deleteCell(tailAd.cellType, tailAd.key, tailAd.category, tailAd.behotTime);
                }
                // Only cells the adapter holds are notified. Their removal is broadcast with this
                // fragment as source, which its own onDislikeArticleEvent skips.
                if (mAdapter.indexOf(cell) >= 0) {
                    positions.add(Integer.valueOf(mAdapter.indexOf(cell)));
                    if (cell.article != null) {
                        EventBus.getDefault().post(new DislikeArticleEvent(cell.article.getItemKey(), this));
                    }
                }
            }
            if (!positions.isEmpty()) {
                // Positions are notified in reverse of the order collected. A single-cell list, or
                // a first position right before the footer, is redrawn in full instead.
                if (mArticleItems.size() != 1 && !isLastBeforeFooter(positions.get(0).intValue())) {
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        mAdapter.notifyItemRemoved(positions.get(i));
                    }
                    refreshAfterRemove();
                } else {
                    refreshAfterRemove();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Database rows are deleted for every trackable queued cell, whether or not isApply held.
        FeedDbHelper dbHelper = FeedDbHelper.getInstance(mContext);
        for (CellRef cell : mPendingArticles) {
            if (dbHelper != null && cell != null && CellRef.isTrackable(cell.cellType)) {
                dbHelper.deleteCell(cell.cellType, cell.key, cell.category, cell.behotTime);
            }
        }
        mPendingArticles = null;
        mCurrentItem = null;
    }

    /**
     * position is an adapter position. With 1 header and position 5, cell index 3 is checked: true
     * only when that cell has type -1 and the adapter's data count equals 5. Indexes outside the
     * list give false.
     */
    private boolean isLastBeforeFooter(int position) {
        int dataPosition = position - mAdapter.getHeaderCount();
        boolean result = true;
        int cellPosition = dataPosition - 1;
        if (cellPosition >= 0 && cellPosition < mArticleItems.size()) {
            CellRef item = mArticleItems.get(cellPosition);
            return item == null || item.cellType != -1 || position != mAdapter.getDataCount() ? false : result;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideArticle(HideArticleEvent event) {
        if (event != null && event.article != null) {
            if (!isViewValid()) {
                return;
            }
            if (mPendingArticles == null) {
                mPendingArticles = new ArrayList<>();
            }
            for (CellRef cell : mArticleItems) {
                if (cell.article != null && cell.article.getItemKey().equals(event.article.getItemKey()) && !mPendingArticles.contains(cell)) {
                    mPendingArticles.add(cell);
                }
            }
            if ((mVideoController == null || mVideoController.isReleased() || !mVideoController.isFullscreen())
                    && (event.force || isResumed())) {
                removePendingArticlesDelayed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddorDeleteDebug(DebugDislikeEvent event) {
        String currentKey;
        if (mCurrentItem != null && mCurrentItem.article != null) {
            currentKey = mCurrentItem.article.getItemKey();
        } else {
            currentKey = null;
        }
        String eventKey = event != null && event.article != null ? event.article.getItemKey() : null;
        if (!StringUtils.isEmpty(currentKey) && StringUtils.equal(currentKey, eventKey)) {
            updateDebugArticle(event.ban);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateArticleViewHolder(VideoStateEvent event) {
        if (event == null) {
            return;
        }
        int state = event.state;
        if (state == 0 || state == 1 || state == 2 || state == 3) {
            if (mAdapter != null && mArticleListView != null) {
                int position = mAdapter.getDataPosition(mCurrentItem);
                RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(mAdapter.getHeaderCount() + position);
                if (holder instanceof FeedItem2.FeedItemHolder) {
                    ArticleFeedHolder feedHolder = (ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem();
                    if (feedHolder.article != null && StringUtils.equal(feedHolder.article.getItemKey(), event.itemKey)) {
                        feedHolder.refreshVideoState();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(FontSizeChangeEvent event) {
        if (mAdapter != null && mArticleListView != null) {
            for (int i = 0; i < mAdapter.getDataCount(); i++) {
                RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(mAdapter.getHeaderCount() + i);
                if (holder instanceof FeedItem2.FeedItemHolder) {
                    ((ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem()).onFontSizeChanged(event);
                }
            }
        }
    }

    protected void showBlockSourcePanel() {
        // The panel opens on the main thread once the feed event's observable emits. Errors and
        // completion are ignored, and a failure while subscribing skips the panel.
        CellRef current = this.mCurrentItem;
        if (current == null) {
            return;
        }
        try {
            Article article = current.article;
            getFeedEvent().getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
                @Override
                public void onNext(Object o) {
                    onResult((JSONObject) o);
                }

                public void onResult(JSONObject object) {
                    EventParamHelper helper = new EventParamHelper(ArticleListFragment.this.mEventParamHelper,
                            getClass().getName());
                    StatisticUtils.putItemInfo(helper, (ItemIdInfo) article);
                    BlockSourcePanel blockSourcePanel = new BlockSourcePanel(ArticleListFragment.this.getActivity(),
                            article, helper);
                    blockSourcePanel.setListener(ArticleListFragment.this.mArticleActionListener);
                    blockSourcePanel.show();
                }

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}
            });
        } catch (Exception e) {
            // the panel is optional
        }
    }

    protected void showShieldSharePanel() {
        // Runs batch action 29 and reports a shield event with view section Article Menu. Once the
        // feed event emits, it closes the dislike dialog and opens the share panel with report,
        // dislike, block and shield shown.
        CellRef current = this.mCurrentItem;
        if (current == null) {
            return;
        }
        try {
            Article article = current.article;
            getBatchActionHelper().doAction(29, article);
            if (article != null) {
                Events.ShieldEvent shieldEvent = new Events.ShieldEvent();
                shieldEvent.combineEvent(getFeedEvent());
                shieldEvent.mGroupId = String.valueOf(article.mGroupId);
                shieldEvent.mItemId = String.valueOf(article.mItemId);
                shieldEvent.mAggreType = article.mAggrType;
                shieldEvent.mViewSection = "Article Menu";
                EventReporter.report(mContext, shieldEvent);
            }
            getFeedEvent().getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
                @Override
                public void onNext(Object o) {
                    onResult((JSONObject) o);
                }

                public void onResult(JSONObject object) {
                    EventParamHelper helper = new EventParamHelper(ArticleListFragment.this.mEventParamHelper,
                            getClass().getName());
                    StatisticUtils.putItemInfo(helper, (ItemIdInfo) article);
                    if (ArticleListFragment.this.mDislikeManager != null) {
                        Dialog dialog = ArticleListFragment.this.mDislikeManager.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    if (ArticleListFragment.this.mSharePanel != null) {
                        ArticleListFragment.this.mSharePanel.setShowReport(true);
                        ArticleListFragment.this.mSharePanel.setShowDislike(true);
                        ArticleListFragment.this.mSharePanel.setShowBlock(true);
                        ArticleListFragment.this.mSharePanel.setShowShield(true);
                        ArticleListFragment.this.mSharePanel.show(ArticleListFragment.this.getActivity(), 5, article, object.toString(),
                                ArticleListFragment.this.mActivityResultListener, null, helper);
                    }
                }

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}
            });
        } catch (Exception e) {
            // the panel is optional
        }
    }

    @Override
    public void onAdDeleted(long adId) {
        if (!isViewValid()) {
            return;
        }
        if (adId <= 0L) {
            return;
        }
        if (mArticleItems.isEmpty()) {
            return;
        }
        mCurrentItem = null;
        boolean isChanged = false;
        for (CellRef cell : mArticleItems) {
            if (cell == null || !cell.hasAdData() || cell.dismissed) {
                continue;
            }
            AdData adData = cell.adData;
            if (adData == null || adData.dismissed || adData.id != adId) {
                continue;
            }
            adData.dismissed = true;
            cell.dismissed = true;
            mCurrentItem = cell;
            if (mPendingArticles == null) {
                mPendingArticles = new ArrayList<>();
            }
            mPendingArticles.add(cell);
            isChanged = true;
            break;
        }
        if (mAdapter != null && isChanged) {
            removePendingArticles(null, true);
        }
    }

    @Override
    public void onAdUpdated(long adId) {
        if (!isViewValid()) {
            return;
        }
        if (adId <= 0L) {
            return;
        }
        if (mArticleItems.isEmpty()) {
            return;
        }
        boolean isChanged = false;
        for (CellRef cell : mArticleItems) {
            if (cell != null && cell.hasAdData() && !cell.dismissed) {
                AdData adData = cell.adData;
                if (adData != null && !adData.dismissed && adData.id == adId) {
                    adData.showTime = 0L;
                    isChanged = true;
                }
            }
        }
        if (mAdapter != null && isChanged && isActive()) {
            refreshListInternal(mFeedParams.index, true);
        }
    }

    @Override
    public void onFirstVisible(int firstVisible, int visibleCount, int totalItemCount) {
        if (mVideoFullscreen) {
            return;
        }
        if (mCanAutoPlay) {
            if (mAdapter != null && mAdapter.getDataCount() != 0) {
                tryAutoPlay(firstVisible, 0);
            }
        }
    }

    @Override
    public void onScrollUp(int firstVisible, int visibleCount, int totalItemCount) {
        if (!mVideoFullscreen) {
            if (mAdapter != null) {
                int position = firstVisible - mAdapter.getHeaderCount();
                boolean isHeaderIndex;
                if (position < 0) {
                    position = 0;
                    isHeaderIndex = true;
                } else {
                    isHeaderIndex = false;
                }
                if (position >= mVideoPosition && mAdapter != null) {
                    int index = -1;
                    int indexInListView = -1;
                    boolean found = false;
                    // Looks forward for the first autoplay candidate whose row is attached and
                    // fully visible. j is the offset from the first visible cell and i the child
                    // index.
                    for (int j = isHeaderIndex ? 0 : 1; j < totalItemCount; j++) {
                        Object obj = mAdapter.getItem(position + j);
                        CellRef cell;
                        if (obj instanceof CellRef) {
                            cell = (CellRef) obj;
                        } else {
                            cell = null;
                        }
                        if (cell != null && isAutoPlayCandidate(cell)) {
                            for (int i = 0; i < mArticleListView.getChildCount(); i++) {
                                View child = mArticleListView.getChildAt(i);
                                if (child != null) {
                                    RecyclerView.ViewHolder holder = mArticleListView.findContainingViewHolder(child);
                                    if (holder instanceof FeedItem2.FeedItemHolder) {
                                        ArticleFeedHolder feedHolder = (ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem();
                                        if (cell.article != feedHolder.article || !VideoVisibilityUtils.isFullyVisible(child)) {
                                            continue;
                                        }
                                    } else {
                                        if (!(holder instanceof AdFeedItem.AdHolder)) {
                                            continue;
                                        }
                                        AdFeedItem.AdHolder adHolder = (AdFeedItem.AdHolder) holder;
                                        if (!(adHolder.getItem() instanceof VideoAdItem)
                                                || !((VideoAdItem) adHolder.getItem()).isBoundTo(cell.feedAd)
                                                || !VideoVisibilityUtils.isFullyVisible(child)) {
                                            continue;
                                        }
                                    }
                                    index = j;
                                    indexInListView = i;
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    // Found at offset 2 with firstVisible 4: autoplay gets adapter position 6 and
                    // the found child index. From a header row with 1 header, it gets 1 + 0 +
                    // offset.
                    if (index >= 0) {
                        int itemIndex;
                        if (isHeaderIndex) {
                            itemIndex = mAdapter.getHeaderCount() + position + index;
                        } else {
                            itemIndex = firstVisible + index;
                        }
                        Logger.d("ArticleListFragment",
                                "isHeaderIndex = " + isHeaderIndex + " itemIndex = " + itemIndex + " indexInListView = " + indexInListView);
                        tryAutoPlay(itemIndex, indexInListView);
                        return;
                    }
                    // If nothing is found, a candidate at the first visible position is released
                    // with false, autoplay is re-enabled and any waiting start is dropped.
                    if (mAdapter.getItem(position) instanceof CellRef
                            && isAutoPlayCandidate((CellRef) mAdapter.getItem(position))) {
                        if (mVideoController != null && !mVideoController.isReleased()) {
                            mVideoController.release(false);
                        }
                    }
                    mCanAutoPlay = true;
                    mSubscription = null;
                    return;
                }
            }
        }
    }

    private boolean isAutoPlayCandidate(CellRef cell) {
        // A candidate is an autoplay feed ad with autoPlay set, or an article of one of the listed
        // article types whose video is playable or of a streaming format.
        Article article = cell.article;
        boolean isVideoArticle = cell.article != null && (cell.articleType == 6 || cell.articleType == 7 || cell.articleType == 11
                || cell.articleType == 10 || cell.articleType == 33 || cell.articleType == 31 || cell.articleType == 34
                || cell.articleType == 32 || cell.articleType == 35 || cell.articleType == 36 || cell.articleType == 44
                || cell.articleType == 43 || cell.articleType == 52);
        boolean hasVideo = article != null && article.mVideo != null && (article.mVideo.isPlayable() || article.mVideo.isDash() || article.mVideo.isMp4()
                || article.mVideo.isTTVideo() || article.mVideo.isHls() || article.mVideo.isLive() || article.mVideo.isVertical());
        boolean isAdVideo = cell.feedAd != null && FeedAd.isAutoPlayVideo(cell.feedAd);
        return isAdVideo && cell.feedAd.autoPlay || isVideoArticle && hasVideo;
    }

    @Override
    public void onScrollStopped(int firstVisible, int visibleCount, int totalItemCount) {
        if (mVideoFullscreen) {
            return;
        }
        if (mCanAutoPlay) {
            if (mAdapter != null && mAdapter.getDataCount() != 0) {
                tryAutoPlay(firstVisible, 0);
            }
        }
    }

    @Override
    public void onScrollDown(int firstVisible, int visibleCount, int totalItemCount) {
        if (!mVideoFullscreen) {
            if (mAdapter != null) {
                int position = firstVisible - mAdapter.getHeaderCount();
                if (position < 0) {
                    position = 0;
                }
                if (position <= mVideoPosition && mAdapter != null) {
                    int index = -1;
                    for (int j = 1; j < totalItemCount; j++) {
                        Object obj = mAdapter.getItem(position - j);
                        CellRef cell;
                        if (obj instanceof CellRef) {
                            cell = (CellRef) obj;
                        } else {
                            cell = null;
                        }
                        if (cell != null && isAutoPlayCandidate(cell)
                                && VideoVisibilityUtils.isFullyVisible(mArticleListView.getChildAt(visibleCount - j))) {
                            index = j;
                            break;
                        }
                    }
                    if (index > 0) {
                        tryAutoPlay(firstVisible - index, visibleCount - index);
                        return;
                    }
                    // If nothing is found, the player is released with false, autoplay is
                    // re-enabled and any waiting start is dropped.
                    if (mVideoController != null) {
                        mVideoController.release(false);
                    }
                    mCanAutoPlay = true;
                    mSubscription = null;
                    return;
                }
            }
        }
    }

    /**
     * Tries GIF, then ad, then video. A start that cannot run yet is replaced by the next type's
     * start in mSubscription.
     */
    private void tryAutoPlay(int firstVisible, int visibleCount) {
        tryAutoPlayByType(firstVisible, visibleCount, 0);
        tryAutoPlayByType(firstVisible, visibleCount, 1);
        tryAutoPlayByType(firstVisible, visibleCount, 2);
    }

    private void tryAutoPlayByType(int firstVisible, int visibleCount, int type) {
        // Skipped when the first position is 0 and a player already exists.
        if (firstVisible != 0 || mVideoController == null) {
            if (mAdapter != null) {
                int position = firstVisible - mAdapter.getHeaderCount();
                int virtualPos = visibleCount;
                // A position inside the header moves to the first cell and shifts the child index
                // by the difference. With 2 headers, firstVisible 0 and child 0, data position 0
                // is child 2.
                if (position < 0) {
                    virtualPos += 0 - position;
                    position = 0;
                }
                Object obj = mAdapter.getItem(position);
                CellRef cell = null;
                if (obj instanceof CellRef) {
                    cell = (CellRef) obj;
                }
                // The child index must fall within the attached children.
                if (cell != null && virtualPos >= 0 && virtualPos <= mArticleListView.getChildCount() - 1) {
                    if (type != 0) {
                        if (type != 1) {
                            if (type == 2) {
                                tryPlayVideo(cell, position, virtualPos);
                            }
                        } else {
                            tryPlayAd(cell, position, virtualPos);
                        }
                    } else {
                        tryPlayGif(cell, position, virtualPos);
                    }
                }
            }
        }
    }

    @Override
    public void onOpenArticle(CellRef cell) {
        if (mAdapter == null) {
            return;
        }
        Article article = cell.article;
        if (article == null) {
            return;
        }
        if (!mAdapter.isEditMode()) {
            reportItemClick(cell, article);
        }
        if (article.isNatantWeb()) {
            try {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("show_toolbar", true);
                intent.setData(Uri.parse(article.mArticleUrl));
                if (!StringUtils.isEmpty(article.mSource)) {
                    intent.putExtra("title", article.mSource);
                }
                startActivityForResult(intent, 110);
                return;
            } catch (Exception e) {
                Logger.e("ArticleListFragment",
                        "open article for natant_level=4 exception: " + e);
                Logger.e("ArticleListFragment",
                        "open article for natant_level=4 exception: " + e);
            }
        }
        if (!StringUtils.isEmpty(article.mOpenUrl) && shouldOpenUrl(cell, article.mOpenUrl)) {
            if (openInnerOpinion(cell, article.mOpenUrl)) {
                return;
            }
            String openUrl = AdsAppBaseActivity.buildOpenUrl(article.mOpenUrl);
            try {
                AdsAppBaseActivity.start(getActivity(), openUrl);
                return;
            } catch (Exception e) {
                Logger.e("ArticleListFragment",
                        "open article with open_url " + article.mOpenUrl + " " + e);
            }
        }
        this.mCurrentItem = cell;
        int position = mArticleItems.indexOf(cell);
        if (position == -1) {
            position = mArticleItems.size();
            mArticleItems.add(position, cell);
        }
        openDetail(position, cell, null, false, null);
    }

    private void tryPlayAd(CellRef cell, int position, int virtualPos) {
        // An ad already playing with the same video id is not restarted. The start is deferred and
        // runs through subscribePendingPlay.
        FeedAd ad = cell.feedAd;
        if (ad != null && FeedAd.isAutoPlayVideo(ad)) {
            VideoAd videoAd = ad.getVideoAd();
            if (mVideoController != null && mVideoController.getVideoId() != null && !mVideoController.isReleased()
                    && videoAd.getVideoInfo() != null && mVideoController.getVideoId().equals(videoAd.getVideoInfo().videoId)) {
                return;
            }
            View child = mArticleListView.getChildAt(virtualPos);
            RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(position + mAdapter.getHeaderCount());
            if (child != null && holder instanceof AdFeedItem.AdHolder && VideoVisibilityUtils.isFullyVisible(child)) {
                // Fullscreen is used when the ad has no landing page and the feed-ad fullscreen
                // setting is on. The surface and voice clicks open the ad, and the progress click
                // handles and reports it.
                boolean fullScreen = !videoAd.hasLandingPage() && AdSettings.getInstance().feedAdFullscreen.getValue();
                View adView = ((AdFeedItem.AdHolder) holder).getItem().getVideoContainer();
                if (adView != null) {
                    mSubscription = rx.Observable.fromCallable(new Callable() {
                        @Override
                        public Object call() {
                            ArticleListFragment.this.playAdVideo(adView, ad, true, fullScreen, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArticleListFragment.this.openAdOrHandleClick(videoAd);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArticleListFragment.this.handleAdClick(videoAd);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArticleListFragment.this.openAdOrHandleClick(videoAd);
                                }
                            });
                            return null;
                        }
                    });
                    subscribePendingPlay();
                }
            }
        }
    }

    /**
     * Handles the click and reports it; a null ad does nothing.
     */
    void handleAdClick(VideoAd videoAd) {
        if (videoAd == null) {
            return;
        }
        videoAd.handleClick();
        videoAd.reportClick();
    }

    void openAdOrHandleClick(VideoAd videoAd) {
        // Ads with a landing page that are neither app nor form ads open the detail page; the rest
        // handle the click themselves. Both report it.
        if (videoAd.hasLandingPage() && !videoAd.isAppAd() && !videoAd.isFormAd()) {
            openAdDetail(videoAd);
        } else {
            videoAd.handleClick();
        }
        videoAd.reportClick();
    }

    /**
     * The playback position is passed on only when the same ad video is playing past 0. The player
     * is released before the detail page starts.
     */
    private void openAdDetail(VideoAd videoAd) {
        Intent intent = new Intent();
        intent.setClass(mContext, VideoAdDetailActivity.class);
        if (mVideoController != null && !mVideoController.isReleased() && mVideoController.getPosition() > 0L
                && videoAd.getVideoInfo() != null && videoAd.getVideoInfo().hasVideoId()
                && StringUtils.equal(mVideoController.getVideoId(), videoAd.getVideoInfo().videoId)) {
            intent.putExtra("extra_continue_play_position", mVideoController.getPosition());
        }
        if (mVideoController != null && !mVideoController.isReleased()) {
            mVideoController.release(true);
            mVideoController = null;
        }
        AdIntentUtils.fillIntent(mContext, intent, videoAd);
        mContext.startActivity(intent);
    }

    private void tryPlayGif(CellRef cell, int position, int virtualPos) {
        // The main feed (category 0) uses its own GIF setting. A setting of 2 stops autoplay, and
        // 1 allows it only on Wi-Fi.
        boolean isMainFeed = "0".equals(getCategory().category);
        AppData appData = AppData.inst();
        if ((isMainFeed ? appData.getMainFeedGifAutoPlay() : appData.getGifAutoPlay()) == 2) {
            return;
        }
        if ((isMainFeed ? appData.getMainFeedGifAutoPlay() : appData.getGifAutoPlay()) == 1
                && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.WIFI) {
            return;
        }
        if (cell.article == null) {
            return;
        }
        VideoCenter videoCenter = VideoCenter.getInstance();
        // Only GIF cells that are not already the playing article and whose row is fully visible
        // are started, muted and as autoplay.
        if ((cell.article.mVideo.isGif() || cell.article.mVideo.isGifVideo()) && videoCenter.getPlayingArticle() != cell.article) {
            View child = mArticleListView.getChildAt(virtualPos);
            RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(position + mAdapter.getHeaderCount());
            if (holder instanceof FeedItem2.FeedItemHolder && child != null && VideoVisibilityUtils.isFullyVisible(child)) {
                FeedItem2 item = ((FeedItem2.FeedItemHolder) holder).getItem();
                if (item.views.videoContainer != null) {
                    if (mVideoController != null) {
                        mVideoController.release(false);
                    }
                    mSubscription = rx.Observable.fromCallable(new Callable() {
                        @Override
                        public Object call() {
                            ArticleListFragment.this.showFeedMenu(item, cell, item.views.videoContainer, item.views.commentView, true, true);
                            return null;
                        }
                    });
                    // Further automatic tries stop until a scroll up or down finds nothing and
                    // re-enables them.
                    mCanAutoPlay = false;
                    subscribePendingPlay();
                }
            }
        }
    }

    private void tryPlayVideo(CellRef cell, int position, int virtualPos) {
        // Categories 72 and 541 never autoplay video. Otherwise a setting of 2 stops autoplay and
        // 1 allows it only on Wi-Fi.
        if (!StringUtils.equal("72", getCategory().category) && !StringUtils.equal("541", getCategory().category)) {
            AppData appData = AppData.inst();
            if (appData.getVideoAutoPlay() == 2) {
                return;
            }
            if (appData.getVideoAutoPlay() == 1 && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.WIFI) {
                return;
            }
            if (cell.article == null) {
                return;
            }
            VideoCenter videoCenter = VideoCenter.getInstance();
            if ((cell.article.mVideo.isTTVideo() || cell.article.mVideo.isMp4() || cell.article.mVideo.isHls()
                    || cell.article.mVideo.isDash() || cell.article.mVideo.isLive() || cell.article.mVideo.isVertical())
                    && videoCenter.getPlayingArticle() != cell.article) {
                View child = mArticleListView.getChildAt(virtualPos);
                RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(position + mAdapter.getHeaderCount());
                if (child != null && holder instanceof FeedItem2.FeedItemHolder && VideoVisibilityUtils.isFullyVisible(child)) {
                    FeedItem2 item = ((FeedItem2.FeedItemHolder) holder).getItem();
                    if (item.views.videoContainer != null) {
                        // Whatever VideoCenter plays is released before the new start is
                        // scheduled.
                        videoCenter.release(false);
                        mSubscription = rx.Observable.fromCallable(new Callable() {
                            @Override
                            public Object call() {
                                // Sound follows the feed sound setting; off means muted.
                                boolean muted = !AppSettings.getInstance().feedVideoSoundOn.getValue();
                                ArticleListFragment.this.showFeedMenu(item, cell, item.views.videoContainer, item.views.commentView, true, muted);
                                return null;
                            }
                        });
                        mCanAutoPlay = false;
                        subscribePendingPlay();
                    }
                }
            }
        }
    }

    /**
     * Called after each scroll state change and each new pending start.
     */
    private void subscribePendingPlay() {
        if (mSubscription != null) {
            boolean isMainFeed = TextUtils.equals(getCategory().category, "0");
            int scrollState = this.mScrollStateValue;
            // start playing only when idle, or while dragging outside the main feed
            if (scrollState == 0 || !isMainFeed && scrollState == 1) {
                mSubscription.subscribe();
                mSubscription = null;
            }
        }
    }

    protected int getRefreshType() {
        return mRefreshType;
    }

    protected void setRefreshType(int refreshType) {
        updateRefreshType(refreshType, false);
    }

    /**
     * Stores the code and writes refresh_type: 1 and 4 give last_read, and 8 gives tab_tip for an
     * icon click or tab otherwise. Codes without a case (9, 12 and up) leave the previous value in
     * place.
     */
    protected void updateRefreshType(int refreshType, boolean isTabIconClick) {
        this.mRefreshType = refreshType;
        if (mEventParamHelper == null) {
            return;
        }
        switch (this.mRefreshType) {
            case 1:
                mEventParamHelper.put("refresh_type", "last_read");
                break;
            case 2:
                mEventParamHelper.put("refresh_type", "auto");
                break;
            case 3:
                mEventParamHelper.put("refresh_type", "floating_tip");
                break;
            case 4:
                mEventParamHelper.put("refresh_type", "last_read");
                break;
            case 5:
                mEventParamHelper.put("refresh_type", "pull");
                break;
            case 6:
                mEventParamHelper.put("refresh_type", "loadmore");
                break;
            case 7:
                mEventParamHelper.put("refresh_type", "click");
                break;
            case 8:
                mEventParamHelper.put("refresh_type", isTabIconClick ? "tab_tip" : "tab");
                break;
            case 10:
                mEventParamHelper.put("refresh_type", "back_key_pressed");
                break;
            case 11:
                mEventParamHelper.put("refresh_type", "blank_page_guide");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        if (event == null) {
            return;
        }
        if (!FeatureFlags.useBuzzActions) {
            onLegacyActionEvent(event);
            return;
        }
        Logger.d("ArticleListFragment", "onActionEvent event");
        int bottomPosition = -1;
        CellRef bottomData = null;
        for (CellRef cell : mArticleItems) {
            if (cell == null || cell.article == null || cell.article.mItemId != event.getItemId()) {
                continue;
            }
            bottomPosition = mAdapter.getAdapterPosition(cell);
            bottomData = cell;
        }
        if (bottomData != null && bottomPosition >= 0) {
            BuzzFeedItem buzzItem = bottomData.buzzItem;
            if (buzzItem != null && (BuzzCardType.Companion.isBuzzType(bottomData.articleType)
                    || BuzzCardType.Companion.isBuzzType(bottomData.articleType))) {
                if (event instanceof ActionEvent.FavorAction) {
                    if (((ActionEvent.FavorAction) event).isFavored()) {
                        buzzItem.stats.setFavored(1);
                    } else {
                        buzzItem.stats.setFavored(0);
                    }
                } else if (event instanceof ActionEvent.DiggAction) {
                    ActionEvent.DiggAction diggAction = (ActionEvent.DiggAction) event;
                    if (diggAction.isDigg()) {
                        buzzItem.stats.setDigg(1);
                        buzzItem.stats.setDiggCount(diggAction.getDiggCount());
                    } else {
                        buzzItem.stats.setDigg(0);
                        buzzItem.stats.setDiggCount(diggAction.getDiggCount());
                    }
                    if (diggAction.isBury()) {
                        buzzItem.stats.setBury(1);
                        buzzItem.stats.setBuryCount(diggAction.getBuryCount());
                    } else {
                        buzzItem.stats.setBury(0);
                        buzzItem.stats.setBuryCount(diggAction.getBuryCount());
                    }
                } else if (event instanceof ActionEvent.CommentAction) {
                    buzzItem.stats.setCommentCount(((ActionEvent.CommentAction) event).getCount());
                } else if (event instanceof ActionEvent.ShareCountAction) {
                    buzzItem.stats.setShareCount(((ActionEvent.ShareCountAction) event).getCount());
                }
                // Listeners on the buzz item are told first; the row is redrawn only when the
                // event asks for a refresh.
                buzzItem.notifyChanged();
                if (event.needRefresh()) {
                    mAdapter.notifyItemChanged(bottomPosition);
                }
            }
        }
    }

    /**
     * Copies digg and bury state from a digg action. The article is saved to the database for any
     * action, and the row's digg view is refreshed when the event asks.
     */
    private void onLegacyActionEvent(ActionEvent event) {
        if (isAdded() && event != null) {
            int bottomPosition = -1;
            CellRef bottomData = null;
            for (CellRef cell : mArticleItems) {
                if (cell == null || cell.article == null || cell.article.mItemId != event.getItemId()) {
                    continue;
                }
                bottomPosition = mAdapter.getAdapterPosition(cell);
                bottomData = cell;
            }
            if (bottomData != null && bottomPosition >= 0) {
                Article article = bottomData.article;
                if (article == null) {
                    return;
                }
                if (event instanceof ActionEvent.DiggAction) {
                    ActionEvent.DiggAction diggAction = (ActionEvent.DiggAction) event;
                    article.mUserDigg = diggAction.isDigg();
                    article.mDiggCount = diggAction.getDiggCount();
                    article.mBuryCount = diggAction.getBuryCount();
                    article.mUserBury = diggAction.isBury();
                }
                FeedDbHelper.getInstance(mContext).updateArticle(article);
                if (mArticleListView != null && event.needRefresh()) {
                    RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForAdapterPosition(bottomPosition);
                    if (holder instanceof FeedItem2.FeedItemHolder) {
                        FeedItem2 item = ((FeedItem2.FeedItemHolder) holder).getItem();
                        if (item instanceof ArticleFeedHolder) {
                            ((ArticleFeedHolder) item).refreshDigg(bottomData);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(UserActionEvent event) {
        if (event != null && this != event.getSource()) {
            int bottomPosition = -1;
            CellRef bottomData = null;
            if (MainPageInit.current != null
                    && MainPageInit.current.equals(mAppManager.getLaunchSource())) {
                return;
            }
            for (CellRef cell : mArticleItems) {
                if (cell == null || cell.article == null || cell.article.mItemId != event.getItemId()) {
                    continue;
                }
                bottomPosition = mAdapter.getAdapterPosition(cell);
                bottomData = cell;
            }
            if (bottomData != null && bottomPosition >= 0) {
                Article article = bottomData.article;
                if (event instanceof UserActionEvent.DiggAction) {
                    UserActionEvent.DiggAction diggAction = (UserActionEvent.DiggAction) event;
                    article.mUserDigg = diggAction.isDigg();
                    article.mDiggCount = diggAction.getDiggCount();
                    article.mBuryCount = diggAction.getBuryCount();
                    article.mUserBury = diggAction.isBury();
                } else if (event instanceof UserActionEvent.RepinAction) {
                    article.mUserRepin = ((UserActionEvent.RepinAction) event).isRepin();
                }
                FeedDbHelper.getInstance(mContext).updateArticle(article);
                mAdapter.notifyItemChanged(bottomPosition);
            }
        }
    }

    /**
     * A fresh page event merged with the host activity's page event, when the activity provides
     * one.
     */
    public PageEvent createDetailEvent() {
        Events.FeedPageEvent event = new Events.FeedPageEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageEventProvider) {
            event.combineEvent(((MainPageEventProvider) activity).getPageEvent(false));
        } else if (activity instanceof CategoryActivity) {
            event.combineEvent(((CategoryActivity) activity).getPageEvent(false));
        }
        return event;
    }

    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        // Removes the comment dialog, refreshes the row of the cell with the event's group id and
        // binds its article to the player's container. It leaves fullscreen when needed. Without a
        // player container, only the dialog is removed.
        if (mCommentDialog != null) {
            getChildFragmentManager().beginTransaction().remove(mCommentDialog).commit();
        }
        VideoContainer container;
        if (mVideoController != null) {
            container = mVideoController.getContainer();
        } else {
            container = null;
        }
        if (container == null) {
            return;
        }
        int position = -1;
        if (event.groupId > 0L && mArticleItems != null) {
            for (int i = 0; i < mArticleItems.size(); i++) {
                CellRef cell = mArticleItems.get(i);
                if (cell.article != null && cell.article.mGroupId == event.groupId) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            int headerCount = mAdapter.getHeaderCount();
            RecyclerView.ViewHolder holder = mArticleListView.findViewHolderForLayoutPosition(headerCount + position);
            if (holder instanceof FeedItem2.FeedItemHolder) {
                ((ArticleFeedHolder) ((FeedItem2.FeedItemHolder) holder).getItem()).refreshVideoState();
            }
            container.bindArticle(mArticleItems.get(position).article);
        }
        if (mVideoController != null && mVideoController.isFullscreen()) {
            mVideoController.exitFullscreen();
            SystemUiUtils.setFullScreen(getActivity(), false);
        }
    }

    public void onCommentClickEvent(VideoCommentClickEvent event) {
        // A fullscreen video is paused before anything opens, and community cards open the join
        // dialog instead.
        if (mVideoController != null && mVideoController.isFullscreen()) {
            mVideoController.pausePlay();
        }
        if (showCommunityDialog(event)) {
            return;
        }
        Article article = event.article;
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        // The keyboard opens when the article has no comments yet.
        intent.putExtra("show_keyboard", article.mCommentCount <= 0);
        List<CellRef> cells = new ArrayList<>();
        int indexOfArticle = -1;
        for (int i = 0; i < mArticleItems.size(); i++) {
            CellRef cell = mArticleItems.get(i);
            cells.add(cell);
            if (cell.article == article) {
                indexOfArticle = i;
            }
        }
        // Only an article found in the list opens the dialog. The whole list goes to AppData as
        // detail data, with the article's index.
        if (indexOfArticle != -1 && cells.get(indexOfArticle) != null) {
            intent.putExtra("log_extra", cells.get(indexOfArticle).logExtra);
            if (!cells.isEmpty()) {
                FeedDataSet data = new FeedDataSet();
                data.index = indexOfArticle;
                data.cells = cells;
                AppData.inst().setDetailData(data, 1, "0");
            } else {
                intent.putExtra("view_single_id", true);
                intent.putExtra("group_id", article.mGroupId);
                intent.putExtra("item_id", article.mItemId);
                intent.putExtra("aggr_type", article.mAggrType);
            }
            // The dialog is built and shown after the detail event emits its JSON, which goes in
            // as detail_source. An argument transformer, if present, rewrites the extras first.
            createDetailEvent().getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                @Override
                public void onNext(Object o) {
                    onResult((JSONObject) o);
                }

                public void onResult(JSONObject object) {
                    intent.putExtra("detail_source", object.toString());
                    intent.putExtra("detail_view", event.detailView);
                    ArticleListFragment.this.mCommentDialog = VideoCommentDialog.newInstance(intent);
                    if (event.argsTransformer != null) {
                        ArticleListFragment.this.mCommentDialog.setArguments(event.argsTransformer.transform(intent.getExtras()));
                    } else {
                        ArticleListFragment.this.mCommentDialog.setArguments(intent.getExtras());
                    }
                    ArticleListFragment.this.mCommentDialog.show(ArticleListFragment.this.getChildFragmentManager().beginTransaction(),
                            getClass().getSimpleName());
                }

                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    private boolean showCommunityDialog(VideoCommentClickEvent event) {
        // Opens the join dialog only for a found cell whose card type is one of the community
        // types, and returns true when it does.
        Article article = event.article;
        List<CellRef> cells = new ArrayList<>();
        int indexOfArticle = -1;
        for (int i = 0; i < mArticleItems.size(); i++) {
            CellRef cell = mArticleItems.get(i);
            cells.add(cell);
            if (cell.article == article) {
                indexOfArticle = i;
            }
        }
        if (indexOfArticle != -1) {
            CellRef cell = cells.get(indexOfArticle);
            if (cell == null) {
                return false;
            }
            if (ArticleFeedHolder.COMMUNITY_TYPES.contains(cell.cardType)) {
                ((CommunityDialogService) CommunityServices.Companion.getInstance().getService())
                        .showJoinDialog(getChildFragmentManager(), new DialogCallback() {}, true);
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCommentUpdatedEvent(CommentUpdatedEvent event) {
        int bottomPosition = -1;
        CellRef bottomData = null;
        for (CellRef cell : mArticleItems) {
            if (cell == null || cell.article == null || cell.article.mGroupId != event.getComment().getGroupId()) {
                continue;
            }
            bottomPosition = mAdapter.getAdapterPosition(cell);
            bottomData = cell;
        }
        if (bottomData != null && bottomPosition >= 0) {
            BuzzComment comment = CommentConverter.toBuzzComment(event.getComment());
            JSONArray array = new JSONArray();
            array.put(JsonUtils.toJson(comment));
            bottomData.article.mGodCommentStr = array.toString();
            if (bottomData.article.mGodCommentList == null) {
                bottomData.article.mGodCommentList = new ArrayList<>(0);
            }
            if (bottomData.article.mGodCommentList.isEmpty()) {
                bottomData.article.mGodCommentList.add(CommentConverter.toGodComment(event.getComment()));
            } else {
                bottomData.article.mGodCommentList.set(0, CommentConverter.toGodComment(event.getComment()));
            }
            mAdapter.notifyItemChanged(bottomPosition);
            FeedDbHelper.getInstance(mContext).updateArticle(bottomData.article);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentResultEvent event) {
        if (event != null && event.isSuccess()) {
            Article article = mAdapter.findArticle(event.getGroupId());
            if (article != null) {
                if (event.getCommentCount() < 0) {
                    event.setCommentCount(article.mCommentCount + event.getCountDelta());
                }
                mAdapter.updateCommentCount(event.getGroupId(), event.getCommentCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRemovedEvent(CommentRemovedEvent event) {
        if (event == null) {
            return;
        }
        Long groupId = event.getComment().getGroupId();
        Article article = mAdapter.findArticle(groupId.longValue());
        if (article != null) {
            mAdapter.updateCommentCount(groupId.longValue(), article.mCommentCount - 1);
        }
    }

    /**
     * While no group id is stored, a report is sent and the first article in the list is used. An
     * empty list gives a provider for the unset id.
     */
    @Override
    public CommentProvider getCommentProvider() {
        if (mGroupId <= 0L) {
            ExceptionMonitor.report(new Throwable("Empty group Id"));
            try {
                for (CellRef cell : mArticleItems) {
                    if (cell != null && cell.article != null) {
                        long groupId = cell.article.mGroupId;
                        return new ArticleCommentProvider(groupId);
                    }
                }
            } catch (Exception e) {
                ExceptionMonitor.report(e);
            }
        }
        return new ArticleCommentProvider(mGroupId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mConfigHelper.onConfigurationChanged(mContext, newConfig, mVideoController, mAdapter, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcRepost(OpinionNavigator.DraftState event) {
        if (isAdded() && event != null && event.getPost() != null) {
            UgcPost post = event.getPost();
            if (post.getGroupId() > 0L && post.getItemId() > 0L) {
                for (CellRef cell : mArticleItems) {
                    if (cell != null && cell.article != null && cell.article.mGroupId == post.getGroupId()
                            && cell.article.mItemId == post.getItemId()) {
                        cell.article.mRepostCount++;
                        mAdapter.notifyCellChanged(cell);
                        break;
                    }
                }
            }
            onUgcPosted(event.getGroupId(), event.getItemId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostArticle(OpinionNavigator.TimeRecord event) {
        if (isAdded() && event != null) {
            onUgcPosted(event.getGroupId(), event.getItemId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostMedia(OpinionNavigator.TimeWindow event) {
        if (isAdded() && event != null) {
            onUgcPosted(event.getGroupId(), event.getItemId());
        }
    }

    /**
     * Null makes onCreateView inflate a new view.
     */
    protected View getCachedRootView() {
        return null;
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    /**
     * True turns on the list view's custom scrolling.
     */
    protected boolean useCustomScroll() {
        return false;
    }

    /**
     * True shows notifications at the top, and also decides mFullscreenAllowed.
     */
    protected boolean isTopNotify() {
        return false;
    }

    @Override
    public void onPullOffsetChanged(int offset, int total) {}

    /**
     * Subclasses open the detail page for a data position. showComment asks for the comment
     * section, and the bundle carries extras.
     */
    protected abstract void openDetail(int position, CellRef cell, View clickView, boolean showComment, Bundle extraValues);

    /**
     * Called after a UGC post or repost with the posted ids.
     */
    protected void onUgcPosted(long groupId, long itemId) {}

    /**
     * Messages sent to mUiHandler are ignored by default.
     */
    @Override
    public void handleMsg(Message message) {}

    /**
     * Called when a feed video reaches state 1.
     */
    protected void onVideoStart(FeedItem2 holder, CellRef cell) {}

    /** The video of the cell in holder played to its end. */
    protected void onPlayCompleted(FeedItem2 holder, CellRef cell) {}

    /**
     * Called with the cell list before the adapter gets it.
     */
    protected void beforeRefresh(List<CellRef> data) {}

    /**
     * refreshAfterRemove calls this with true when the last cell is removed.
     */
    protected void onListEmpty(boolean isEmpty) {}

    /**
     * Runs after the adapter is set, before the footer is added.
     */
    protected void onInitFinished() {}

    @Override
    public void onPullStateChanged(int state, int offset) {}

    /**
     * Play position passed to the player; 1 by default.
     */
    protected int getPlayPosition(CellRef cell) {
        return 1;
    }

    /**
     * Decides opening rules, transitions, autoplay and removal behaviour throughout this class.
     */
    protected abstract int getListType();

    /**
     * The default treats the list as always visible.
     */
    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    /**
     * Paired with afterDataUpdate around adapter data changes.
     */
    protected abstract void beforeDataUpdate();

    protected abstract void afterDataUpdate();

    /**
     * Its category string picks the main feed (0) and other special cases here.
     */
    protected abstract CategoryItem getCategory();

    protected abstract int getLayoutId();

    protected abstract void loadMore();

    /**
     * Nothing in this class calls this; it returns null by default.
     */
    protected ArrayList<CellRef> getCachedItems() {
        return null;
    }

    /**
     * False keeps disliked and dismissed cells except deleted articles and dismissed type-4 cells.
     */
    protected boolean shouldRemoveDislikedVideo() {
        return true;
    }

    protected void onAdapterCreated(ArticleListAdapter adapter) {}

    /**
     * Footer row that asks the fragment for the next page.
     */
    public class LoadMoreHolder extends FooterHolder {
        public LoadMoreHolder(View view) {
            super(view);
        }

        @Override
        protected void onLoadMore() {
            ArticleListFragment.this.loadMore();
        }

        @Override
        protected void onShow() {}

        /** Shows the footer's loading row while the next page loads. */
        public void showLoading() {
            mRootView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the footer's loading row.
         */
        public void hideLoading() {
            mRootView.setVisibility(View.GONE);
        }
    }
}
