package com.ss.android.application.article.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mainpage.MainPageListener;
import com.ss.android.application.app.opinions.entrance.OpinionEntryHelper;
import com.ss.android.application.app.opinions.init.OpinionServiceHolder;
import com.ss.android.application.app.search.SearchActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabListener;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.holder.layout.FeedResources;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedActivity;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The feed of one category, a page of the main page's category pager: it loads the category's
 * first page through ArticleQueryThread when the pager selects it, the newest items on a pull,
 * and the next page when the list's footer shows.
 */
public class FeedContentFragment extends ArticleListFragment implements FeedPage {
    /** How many cells one query asks for. */
    protected static final int QUERY_COUNT = 20;
    private static final int MSG_QUERY_OK = 10;
    private static final int MSG_QUERY_FAILED = 11;

    /** The page's place in the pager. */
    public int pagePosition;
    private CategoryItem mCategoryItem;
    private CategoryTabListener.CategoryTabSelectCallback mCategoryTabSelectCallback;
    private MainPageListener mMainPageListener;
    private FeedTabInfo mFeedTabInfo;
    /** The query on its way, or null. */
    private FeedItem mQuery;
    /** Whether the last page said there is more; assumed before the first page. */
    private boolean mHasMore = true;
    private boolean mSelected;
    /** The last query, when it failed; its failure shows again on a last row made after it. */
    private FeedItem mFailedQuery;
    /** The feed fills a screen of its own (the immersive video feed): it shows while its screen does. */
    protected boolean mImmersiveMode;

    public void setCategoryItem(CategoryItem item) {
        this.mCategoryItem = item;
    }

    public void setCategoryTabSelectCallback(CategoryTabListener.CategoryTabSelectCallback callback) {
        this.mCategoryTabSelectCallback = callback;
    }

    public void setMainPageListener(MainPageListener listener) {
        this.mMainPageListener = listener;
    }

    public void setFeedTabInfo(FeedTabInfo info) {
        this.mFeedTabInfo = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String category = args != null ? args.getString("category") : null;
        if (mCategoryItem == null) {
            mCategoryItem = new CategoryItem(category != null ? category : "0", "");
            mCategoryItem.category_parameter = args != null ? args.getString("category_parameter") : null;
        }
        mCategory = mCategoryItem.category;
        mEventParamHelper.put("category_name", mCategory);
        if (mFeedTabInfo != null) {
            mEventParamHelper.put("view_tab", mFeedTabInfo.getTabTitle());
        }
        registerObservers();
    }

    /** Starts listening to the app's events; a subclass adds its own listeners. */
    protected void registerObservers() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initNotifyView(view);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReady = true;
        mAdapter.setData(mArticleItems, true);
        if (mSelected) {
            onShow();
        }
    }

    /** A feed on a screen of its own shows each time its screen comes back. */
    @Override
    public void onResume() {
        super.onResume();
        if (mImmersiveMode) {
            onShow();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        bindOpinionEntrance();
    }

    /** The page's view is made; a subclass binds its own views in it. */
    protected void onViewCreated(View view) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mUiHandler.removeMessages(MSG_QUERY_OK);
        mUiHandler.removeMessages(MSG_QUERY_FAILED);
        super.onDestroy();
    }

    @Override
    public CategoryItem getCategory() {
        return mCategoryItem;
    }

    /** The pager made this page the current one: it shows once its list is ready. */
    @Override
    public void onPageSelected() {
        mSelected = true;
        if (mReady) {
            onShow();
        }
    }

    /** The page shows with its list ready: an empty feed loads. */
    protected void onShow() {
        if (mArticleItems.isEmpty()) {
            loadFeed();
        }
    }

    /** Another page became the current one: the feed leaves. */
    @Override
    public void onPageUnselected() {
        mSelected = false;
        onExit();
    }

    /** The feed leaves the screen: a playing video stops. */
    public void onExit() {
        if (mVideoController != null && !mVideoController.isReleased()) {
            mVideoController.release(true);
            mVideoController = null;
        }
    }

    /** Whether a video of the list is playing. */
    public boolean isListVideoPlaying() {
        return mVideoController != null && !mVideoController.isReleased() && mVideoController.isPlaying();
    }

    @Override
    public boolean isVisibleToUser() {
        return (mSelected || mImmersiveMode) && (mMainPageListener == null || mMainPageListener.isFeedVisible());
    }

    /** Whether this is the immersive video feed, whose video cells open their detail page. */
    public boolean isImmersiveFeed() {
        return false;
    }

    /** The category's parameters that the feed's events carry: its name. */
    public StatisticEvent4 getCategoryInfo() {
        StatisticEvent4 info = new StatisticEvent4();
        info.combineJsonObject(new JSONObject(Collections.singletonMap("category_name", mCategory)));
        return info;
    }

    /** A pull on the list: what is newer than its top comes on top. */
    @Override
    public void onRefresh() {
        setRefreshType(5);
        loadFeed();
    }

    /** Loads the newest page: the whole first page while the list is empty, else what is newer than its top. */
    public void loadFeed() {
        long minBehotTime = mArticleItems.isEmpty() ? 0L : mArticleItems.get(0).behotTime;
        startQuery(true, minBehotTime, 0L);
    }

    /** The list's footer showed: the next page loads. */
    @Override
    protected void loadMore() {
        if (!mHasMore || mArticleItems.isEmpty()) {
            return;
        }
        mLoadingMore = true;
        setRefreshType(6);
        startQuery(false, 0L, mArticleItems.get(mArticleItems.size() - 1).behotTime);
    }

    /** Sends a query; a refresh takes the place of a query still out (whose answer is then dropped). */
    private void startQuery(boolean refresh, long minBehotTime, long maxBehotTime) {
        if (mQuery != null && !refresh || getContext() == null) {
            return;
        }
        FeedItem query = new FeedItem(getListType(), 0, mCategory, "", refresh, minBehotTime, maxBehotTime, getLoadCount(),
                !refresh, false, null, null, null, null, null);
        query.categoryParameter = mCategoryItem.category_parameter;
        if (ArticleUtils.IMMERSIVE_CATEGORY.equals(mCategory)) {
            // The immersive video feed asks for videos, the one it was opened on first.
            query.immersive = true;
            query.groupIdExtra = getArguments() != null ? getArguments().getLong("group_id", -1L) : -1L;
        }
        prepareQuery(query);
        mQuery = query;
        new ArticleQueryThread(requireContext(), mUiHandler, query).start();
    }

    /** The style (an ArticleListAdapter view type) the feed draws every cell in, or -1 for each its own. */
    protected int getItemStyle(CellRef cell) {
        return -1;
    }

    /** How many cells one query asks for. */
    protected int getLoadCount() {
        return QUERY_COUNT;
    }

    /** Fills in the query before it is sent; a subclass adds its own parameters. */
    protected void prepareQuery(FeedItem item) {
    }

    @Override
    public void handleMsg(Message message) {
        if ((message.what != MSG_QUERY_OK && message.what != MSG_QUERY_FAILED) || message.obj != mQuery) {
            return;
        }
        FeedItem query = mQuery;
        mQuery = null;
        if (isAdded()) {
            onQueryResponse(message.what == MSG_QUERY_OK, query);
        }
    }

    /**
     * A query came back: a refresh puts its cells on top of the list, a next page after it. The
     * refresh spinner stops and the footer goes when there is no more.
     */
    protected void onQueryResponse(boolean success, FeedItem item) {
        stopRefreshing();
        mLoadingMore = false;
        boolean wasEmpty = mArticleItems.isEmpty();
        if (success && item.cells != null) {
            List<CellRef> list = new ArrayList<>();
            if (item.loadMore) {
                list.addAll(mArticleItems);
                BaseFeedFragment.addNew(list, item.cells);
                mHasMore = item.hasMore;
            } else {
                BaseFeedFragment.addNew(list, item.cells);
                BaseFeedFragment.addNew(list, mArticleItems);
                if (mArticleItems.isEmpty()) {
                    mHasMore = item.hasMore;
                }
            }
            int added = list.size() - mArticleItems.size();
            mArticleItems.clear();
            mArticleItems.addAll(list);
            mNeedAdapterRefresh = true;
            refreshList();
            if (!item.loadMore) {
                reportRefresh(getRefreshType(), null, added, false, item.costMs, wasEmpty, -1);
                if (added > 0 && !wasEmpty) {
                    showRefreshTip();
                }
            }
        }
        mFailedQuery = success ? null : item;
        if (success) {
            onLoadFinished(mHasMore, item);
            if (mArticleItems.isEmpty()) {
                onNoData();
            }
        } else {
            onLoadFailed(NetworkUtils.isNetworkAvailable(getContext()), item);
        }
        onQueryFinished(success, item);
    }

    /** A query came back with its cells in the list; hasMore tells whether a next page is there. */
    protected void onLoadFinished(boolean hasMore, FeedItem response) {
    }

    /** A query failed (network: whether the device had a network); error holds the failure. */
    protected void onLoadFailed(boolean network, FeedItem error) {
    }

    /** A load left the list with nothing to show. */
    protected void onNoData() {
    }

    /** A refresh came back with added new cells, in refreshTime ms; the feed may report it. */
    protected void reportRefresh(int pullType, String requestId, int mergeCount, boolean triggerNewUser, long refreshTime,
                                 boolean fullRefresh, int appendStringPosition) {
    }

    /** A refresh put new cells over the ones shown; the feed may tell how many. */
    protected void showRefreshTip() {
    }

    /** An article of the list was loaded again elsewhere (its detail page). */
    protected void onArticleDetailLoaded(Article articleDetail) {
    }

    @Override
    public void onItemUpdated(SpipeItem item) {
        super.onItemUpdated(item);
        if (item instanceof Article) {
            onArticleDetailLoaded((Article) item);
        }
    }

    /** The list's last row: the load-more footer, or what a subclass gives in its place. */
    @Override
    protected void initFooter() {
        configureAdapterPlaceholder();
    }

    protected void configureAdapterPlaceholder() {
        super.initFooter();
    }

    @Override
    public void onFooterCreated(View view) {
        super.onFooterCreated(view);
        bindPlaceHolder(view);
        if (mFailedQuery != null) {
            onLoadFailed(NetworkUtils.isNetworkAvailable(getContext()), mFailedQuery);
        }
    }

    /** The last row's view was made; a subclass binds what it shows there. */
    protected void bindPlaceHolder(View view) {
    }

    /** A query was handled; a subclass reacts to it. */
    protected void onQueryFinished(boolean success, FeedItem item) {
    }

    /**
     * Opinions open in their own detail page, videos in the immersive video feed (in that feed,
     * their detail page), other items in the article detail page.
     */
    @Override
    protected void openDetail(int position, CellRef cell, View clickView, boolean showComment, Bundle extraValues) {
        if (cell.article != null && cell.article.isOpinion()) {
            OpinionServiceHolder.INSTANCE.getCellFactory().openArticle(requireContext(), cell, mEventParamHelper, showComment,
                    getListType(), null, null);
            return;
        }
        if (cell.article != null && cell.article.hasVideo() && !isImmersiveFeed()) {
            openImmersiveFeed(cell);
            return;
        }
        ArticleDetailLauncher.INSTANCE.launchFromFragment(this, 100, cell, getListType(), mEventParamHelper, showComment,
                extraValues, createTransitionOptions(cell, clickView));
    }

    /** Opens the immersive video feed on the cell's video; the cell goes to it through AppData. */
    private void openImmersiveFeed(CellRef cell) {
        String dataKey = cell.article.getListKey();
        FeedParams params = new FeedParams();
        params.cells = Collections.singletonList(cell);
        AppData.getInstance().saveArticleListData(params, getListType(), dataKey);
        Intent intent = new Intent(requireContext(), ImmersiveVideoFeedActivity.class);
        intent.putExtra("group_id", cell.article.mGroupId);
        intent.putExtra("list_type", getListType());
        intent.putExtra("article_list_data_key", dataKey);
        intent.putExtra("source_category", mCategory);
        startActivity(intent);
    }

    /** A tap on the search bar over the feed opens search in the feed's category. */
    public View.OnClickListener getSearchBarClickListener() {
        return v -> {
            Intent intent = new Intent(v.getContext(), SearchActivity.class);
            intent.putExtra("category", mCategory);
            startActivity(intent);
        };
    }

    /** The feed's cells: the list the adapter shows (changes show after notifyListChanged). */
    protected List<CellRef> getFeedItems() {
        return mArticleItems;
    }

    /** The feed's cells changed: the list shows them again. */
    protected void notifyListChanged() {
        notifyDataChanged();
    }

    /** The list was set by hand (a placeholder in place of the feed): no next page follows it. */
    protected void updateListState() {
        mHasMore = false;
    }

    /** Shows the post editor's floating entry on a page that offers one. */
    protected void bindOpinionEntrance() {
    }

    /** The page and key the post editor's entry is shown under: "channel_football" on the football channels. */
    protected Pair<String, String> getOpinionEditEntryPageKey() {
        String channel = getOpinionEntryParams();
        return new Pair<>("channel_" + (channel != null ? channel : "headline"), mCategory);
    }

    /** The article tag that a post written from this page's entry carries, or null. */
    protected String getOpinionEntryParams() {
        return OpinionEntryHelper.INSTANCE.mapChannelToCategory(mCategory);
    }

    /** The main feed's lists are type 1, the immersive video feed's type 20. */
    @Override
    protected int getListType() {
        return mImmersiveMode ? 20 : 1;
    }

    @Override
    protected int getLayoutId() {
        return FeedResources.getArticleListLayout();
    }

    @Override
    protected void beforeDataUpdate() {
    }

    @Override
    protected void afterDataUpdate() {
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }

    @Override
    public boolean isDeleteMode() {
        return mAdapter != null && mAdapter.isEditMode();
    }

    @Override
    public ArrayList<CellRef> getItems() {
        return new ArrayList<>(mArticleItems);
    }
}
