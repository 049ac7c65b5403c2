package com.ss.android.application.article.feed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.event.CategoryChangeEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.feed.holder.base.FeedHolderBase;
import com.ss.android.application.article.feed.holder.callback.FeedCallback;
import com.ss.android.application.article.feed.holder.card.FeedCardHolder;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A feed list of one category ("category" and "category_parameter" arguments): a refresh loads its
 * first page through ArticleQueryThread, scrolling to the end loads the next one, and pulling down
 * refreshes. Subclasses shape the queries (buildQueryParams) and react to the results
 * (onRefreshResult, onLoadMoreResult). Its cells are drawn by the feed's holders, which tell it
 * their taps: a cell opens its article, a comment tap its comments.
 */
public class BaseFeedFragment extends BaseFragment implements FeedListAdapter.LoadMoreViewListener, Handler.Callback,
        ArticleFeedCallback {
    /** How many cells one query asks for. */
    protected static final int QUERY_COUNT = 20;
    /** The arguments key of the event parameters handed over by the page that opened this one. */
    static final String EVENT_PARAMS_KEY = "arouter_extra_bundle_9527";
    private static final int MSG_QUERY_OK = 10;
    private static final int MSG_QUERY_FAILED = 11;

    /** How the next refresh loads. */
    public static class RefreshParams {
        /** Load the first page anew and replace the list, rather than add what is newer on top. */
        public boolean forceRefresh;
    }

    protected String mCategory;
    protected String mCategoryParameter;
    /** A feed that is a page of its own (opened from another page): it loads as soon as it is made. */
    protected boolean mInnerFeedMode;
    /** A refresh waits for the page to be shown. */
    protected boolean mRefreshPending;
    protected final RefreshParams mRefreshParams = new RefreshParams();
    protected final ArrayList<CellRef> mCellRefs = new ArrayList<>();
    protected FeedListAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayoutCustom mSwipeRefreshLayout;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /** The query on its way, or null. */
    private FeedItem mQuery;
    /** Whether the last page said there is more; nothing is known before the first page. */
    private boolean mHasMore;
    /** The channel of the last first-page query; the next pages go on it too. */
    private int mChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mEventParamHelper = new EventParamHelper(getClass().getSimpleName());
        if (args != null) {
            mCategory = args.getString("category");
            mCategoryParameter = args.getString("category_parameter");
            Bundle eventParams = args.getBundle(EVENT_PARAMS_KEY);
            if (eventParams != null) {
                for (String key : eventParams.keySet()) {
                    mEventParamHelper.put(key, eventParams.get(key));
                }
            }
        }
        mEventParamHelper.put("category_name", mCategory);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(R.id.feed_refresh_layout);
        mRecyclerView = view.findViewById(R.id.feed_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FeedListAdapter(getContext(), this, getListType());
        mAdapter.pageType = getPageType();
        FeedCardHolder card = new FeedCardHolder(mRecyclerView, this instanceof FeedCallback ? (FeedCallback) this : null);
        bindHolder(card);
        if (card.getCellRef() != null) {
            mAdapter.setHeaderHolder(card);
        }
        initLoadMoreView();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BaseFeedFragment.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BaseFeedFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                if (holder.getItemViewType() == FeedListAdapter.VIEW_TYPE_LOAD_MORE) {
                    onEmptyViewAttached(child);
                } else {
                    onContentViewReady(child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    /** The list's scroll state changed (RecyclerView.SCROLL_STATE_*). */
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
    }

    /** The list scrolled by dy: at its end the next page loads. */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(1)) {
            loadMore();
        }
    }

    /** Binds the card at the head of the list; the list shows the card only when it got a cell. */
    public void bindHolder(FeedHolderBase holder) {
    }

    /** The row at the list's end (loading, the end, or an error with retry) came on screen. */
    public void onEmptyViewAttached(View customView) {
    }

    /** A row of the list's content came on screen. */
    public void onContentViewReady(View customView) {
    }

    /** Drops what the page keeps for its views; the plain feed keeps nothing. */
    public void clearCache() {
    }

    /** What page the list is, for the players its videos start (ArticleListAdapter.pageType). */
    public int getPageType() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mInnerFeedMode || autoLoad) {
            refreshData();
        } else {
            mRefreshPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CategoryConfig.getInstance(requireContext()).currentCategory =
                categoryItem != null ? categoryItem : new CategoryItem(mCategory, null);
        if (mRefreshPending) {
            mRefreshPending = false;
            refreshData();
        }
        reportEnterCategory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
        clearState();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The list type this feed asks the server for (1: the main feed). */
    public int getListType() {
        return 1;
    }

    /** Cells shown before the first page arrives and kept at its head; none by default. */
    public ArrayList<CellRef> getPreloadedData() {
        return null;
    }

    /** Gives the list its load-more row; the plain feed has none. */
    public void initLoadMoreView() {
    }

    /** Wires the load-more row: its retry button tries again. */
    @Override
    public void onLoadMoreViewCreated(View view) {
        View retry = view.findViewById(R.id.retry);
        if (retry != null) {
            retry.setOnClickListener(v -> retry());
        }
    }

    /** The category of this feed moved to another place (a city): the feed loads anew for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(CategoryChangeEvent event) {
        if (mCategory == null || !mCategory.equals(event.getCategoryItem().category)) {
            return;
        }
        mCategoryParameter = event.getCategoryItem().category_parameter;
        mRefreshParams.forceRefresh = true;
        mQuery = null;
        refreshData();
    }

    /** Loads the first page: anew when mRefreshParams.forceRefresh, else only what is newer. */
    public void refreshData() {
        if (mQuery != null) {
            return;
        }
        loadFeed();
    }

    /** Sends the refresh's query; a page may load its feed another way (see FeedLoader). */
    public void loadFeed() {
        loadFeed(0, true);
    }

    /**
     * Sends the page's query on channel (whose feed flag the app keeps): its first page when
     * refresh, else its next page. The result comes back as the page's own loads do.
     */
    public void loadFeed(int channel, boolean refresh) {
        if (mQuery != null) {
            return;
        }
        if (refresh) {
            mChannel = channel;
            long minBehotTime = 0L;
            if (!mRefreshParams.forceRefresh && !mCellRefs.isEmpty()) {
                minBehotTime = mCellRefs.get(0).behotTime;
            }
            startQuery(true, minBehotTime, 0L);
        } else if (mHasMore && !mCellRefs.isEmpty()) {
            startQuery(false, 0L, mCellRefs.get(mCellRefs.size() - 1).behotTime);
        }
    }

    /** Loads what the list needs next: its first page while it is empty, else the next page. */
    public void loadData() {
        if (mCellRefs.isEmpty()) {
            refreshData();
        } else {
            loadMore();
        }
    }

    /** Tries the last load again. */
    public void retry() {
        loadData();
    }

    private void loadMore() {
        loadFeed(mChannel, false);
    }

    private void startQuery(boolean refresh, long minBehotTime, long maxBehotTime) {
        FeedItem query = new FeedItem(getListType(), mChannel, mCategory, "", refresh, minBehotTime, maxBehotTime,
                QUERY_COUNT, !refresh, false, null, null, null, null, null);
        mAdapter.setLoadMoreShown(true);
        buildQueryParams(query);
        applyFeedItem(query);
        onPrepareRequest(query);
        mQuery = query;
        new ArticleQueryThread(requireContext(), mHandler, query).start();
    }

    /** Fills in the query before it is sent: the category parameter. */
    public void buildQueryParams(FeedItem query) {
        if (query != null) {
            query.categoryParameter = mCategoryParameter;
        }
    }

    /** Adds what the page sends with each query, after buildQueryParams; the plain feed adds nothing. */
    public void applyFeedItem(FeedItem query) {
    }

    /** A query came back (success false on an error), before the list takes its result. */
    public void onFeedItemLoaded(boolean success, FeedItem query) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!(msg.obj instanceof FeedItem) || msg.obj != mQuery) {
            return false;
        }
        FeedItem query = (FeedItem) msg.obj;
        mQuery = null;
        if (!isAdded()) {
            return true;
        }
        boolean error = msg.what != MSG_QUERY_OK;
        onFeedItemLoaded(!error, query);
        if (query.loadMore) {
            onLoadMoreResult(error, query);
        } else {
            onRefreshResult(error, query);
        }
        onDataResult(!error, query);
        return true;
    }

    /**
     * A refresh came back: on success its cells become the list (after the preloaded ones), or
     * go on top of it when it was not forced. The load-more row goes away when there is no more.
     */
    public void onRefreshResult(boolean error, FeedItem query) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        int count = 0;
        if (!error && query != null) {
            List<CellRef> cells = query.cells != null ? query.cells : new ArrayList<>();
            count = cells.size();
            ArrayList<CellRef> list = new ArrayList<>();
            ArrayList<CellRef> preloaded = getPreloadedData();
            if (preloaded != null) {
                list.addAll(preloaded);
            }
            addNew(list, cells);
            if (!mRefreshParams.forceRefresh) {
                addNew(list, mCellRefs);
            }
            mRefreshParams.forceRefresh = false;
            mHasMore = query.hasMore;
            mCellRefs.clear();
            mCellRefs.addAll(list);
            mAdapter.setDataList(new ArrayList<>(mCellRefs));
        }
        mAdapter.setLoadMoreShown(mHasMore);
        reportRefreshResult(query != null ? query.errorCode : 1, mCategory, count, false,
                query != null ? query.costMs : 0L, true, 0);
    }

    /** A next page came back: on success its cells go at the end of the list. */
    public void onLoadMoreResult(boolean error, FeedItem query) {
        if (!error && query != null) {
            addNew(mCellRefs, query.cells);
            mAdapter.setDataList(new ArrayList<>(mCellRefs));
        }
        mHasMore = error ? mHasMore : query != null && query.hasMore;
        mAdapter.setLoadMoreShown(mHasMore);
    }

    /** Adds the cells that list does not hold yet (by key), in order. */
    static void addNew(List<CellRef> list, List<CellRef> cells) {
        if (cells == null) {
            return;
        }
        Set<String> keys = new HashSet<>();
        for (CellRef cell : list) {
            keys.add(keyOf(cell));
        }
        for (CellRef cell : cells) {
            if (keys.add(keyOf(cell))) {
                list.add(cell);
            }
        }
    }

    private static String keyOf(CellRef cell) {
        return cell.article != null ? String.valueOf(cell.article.mGroupId) : cell.cellType + "#" + cell.behotTime;
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Drops the list, so the next view shows a fresh load. */
    public void clearState() {
        mCellRefs.clear();
        mHasMore = false;
    }

    /** Whether the feed took the back press; it holds nothing that closes on back. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The event parameters every event of this feed carries: its category. */
    public StatisticEvent4 getBaseEvent() {
        StatisticEvent4 event = new StatisticEvent4();
        try {
            event.combineJsonObject(new JSONObject().put("category_name", mCategory));
        } catch (JSONException ignored) {
            // a string value under a fixed key cannot fail
        }
        return event;
    }

    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }

    /** Reports that the category was shown. */
    public void reportEnterCategory() {
        AppEvents.ClickCategoryEvent event = new AppEvents.ClickCategoryEvent();
        event.combineEvent(getBaseEvent());
        EventReporter.report(getContext(), event.toV3(mEventParamHelper));
    }

    /** Reports how a refresh went (error 0: it worked). */
    public void reportRefreshResult(int error, String category, int count, boolean alreadyShowCache, long time,
                                    boolean refresh, int mileVikCount) {
        AppEvents.FeedLoadEvent event = new AppEvents.FeedLoadEvent();
        event.mResult = error == 0 ? "success" : "fail";
        event.mFailureCause = error == 0 ? null : String.valueOf(error);
        event.mTimeCost = time;
        event.combineEvent(getBaseEvent());
        EventReporter.report(getContext(), event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionRejected(requestCode);
                return;
            }
        }
    }

    /** A permission the feed asked for was refused; the feed goes on without it. */
    public void onPermissionRejected(int requestCode) {
    }

    /** A video's comment button in this feed was tapped: its article opens at the comments. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(VideoCommentClickEvent event) {
        Article article = event.article;
        if (article == null || getContext() == null || indexOf(article.mGroupId) < 0) {
            return;
        }
        ArticleDetailLauncher.INSTANCE.launch(getContext(), article.mGroupId, article.mItemId, article.mAggrType, 0L,
                article.mDetailType, true, "", mEventParamHelper);
    }

    /** A video's comments were closed: its cell is drawn again with what changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        int index = indexOf(event.groupId);
        if (index >= 0 && mAdapter != null) {
            mAdapter.notifyItemChanged(mAdapter.getHeaderCount() + index);
        }
    }

    private void openArticle(CellRef cell, boolean showComment) {
        if (cell != null && cell.article != null) {
            ArticleDetailLauncher.INSTANCE.launchFromFragment(this, 100, cell, getListType(), mEventParamHelper, showComment,
                    null, null);
        }
    }

    @Override
    public StatisticEvent4 getEventTracker() {
        return getBaseEvent();
    }

    @Override
    public void bindItem(CellRef cellRef) {}

    @Override
    public void bindItemView(CellRef cellRef, View view) {
        openArticle(cellRef, false);
    }

    @Override
    public void bindItemWithState(CellRef cellRef, View view, Bundle state) {
        openArticle(cellRef, false);
    }

    @Override
    public void bindItemWithTitle(CellRef cellRef, View view, String title) {}

    @Override
    public void bindItemWithFlag(CellRef cellRef, View view, boolean flag) {
        openArticle(cellRef, true);
    }

    @Override
    public void bindItemViewAt(CellRef cellRef, View view, int position, EventParamHelper eventParamHelper) {}

    @Override
    public void bindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition) {}

    @Override
    public void unbindItem(CellRef cellRef) {
        openArticle(cellRef, false);
    }

    @Override
    public void unbindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition) {}

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public boolean isDeleteMode() {
        return false;
    }

    @Override
    public void showFeedMenu(FeedItem2 actionItem, CellRef cellRef, View menuActions, View dislikeBtn, boolean fromUnlike,
            boolean isCard) {}

    @Override
    public boolean handleFeedMenu(ArticleFeedHolder holder, CellRef feedRef, View menuActions, View dislikeBtn,
            boolean fromUnlike, boolean isLandingPage) {
        return false;
    }

    @Override
    public void bindArticle(Article article) {}

    @Override
    public void bindAd(AdInfo adInfo) {}

    @Override
    public void bindArticleActions(Article article, DetailActionItemView actionItem) {}

    @Override
    public void bindAdView(View view, AdInfo videoAdInfo, boolean isFullScreen, boolean isLandingPage,
            VideoPlayer.Listener videoListener, View.OnClickListener fullScreenListener,
            View.OnClickListener brandBtnListener, View.OnClickListener videoBtnClickListener) {}

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    @Override
    public ArrayList<CellRef> getItems() {
        return mCellRefs;
    }

    private int indexOf(long groupId) {
        if (mAdapter == null) {
            return -1;
        }
        List<CellRef> cells = mAdapter.getDataList();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).article != null && cells.get(i).article.mGroupId == groupId) {
                return i;
            }
        }
        return -1;
    }
    // ---- The same feed under the names of the match page's highlights and the hashtag page's posts ----

    /** Whether the feed is a tab of a detail page (the match page). */
    protected boolean isInDetailPage;
    /** Whether the feed loads as soon as it is made, like an inner feed. */
    protected boolean autoLoad;
    /** The category the feed shows (a hashtag page's tab). */
    protected CategoryItem categoryItem;

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    /** The layout of the page; it holds feed_refresh_layout with feed_list. */
    public int getLayoutResId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return R.layout.base_feed_fragment;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayoutCustom getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public SwipeRefreshLayoutCustom getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /** The cells the list shows. */
    public List<CellRef> getDataList() {
        return mCellRefs;
    }

    public EventParamHelper getFeedParamHelper() {
        return mEventParamHelper;
    }

    /** Loads the first page anew, replacing the list. */
    public void reloadData() {
        mRefreshParams.forceRefresh = true;
        refreshData();
    }

    public void reload() {
        reloadData();
    }

    /** A query is about to go out (after applyFeedItem): the page may add to it. */
    public void onPrepareRequest(FeedItem query) {
        onQueryStart(query);
    }

    public void onQueryStart(FeedItem query) {
    }

    /** A query came back and the list took its result (hasData: it succeeded). */
    public void onDataResult(boolean hasData, FeedItem query) {
        onQueryResult(false, query);
    }

    public void onQueryResult(boolean isPreLoadResult, FeedItem query) {
    }

    /** The statistics name and category of the list, or null. */
    public android.util.Pair<String, String> getStatParams() {
        return null;
    }

    public void initData() {
    }

    public void onListReady() {
    }
}

