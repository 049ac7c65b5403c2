/*
 * Shows the user's reading history as a feed and lets the user select entries to delete, or clear
 * the whole history on the server. onActivityCreated wires the bottom delete and clear-all
 * buttons. onResume compares the stored favor update time and the night-mode flag with the values
 * from the last load, and posts onRetry when either changed. onRetry builds a FeedItem and starts
 * an ArticleQueryThread. The result comes back through loadListener, which holds this fragment as
 * its FeedQueryCallback, to onFeedLoaded, which merges the cells, moves the paging cursor and
 * redraws. While mDetached holds the edit flag, taps in openDetail toggle selectedItems instead of
 * opening a detail page.
 */
package com.ss.android.application.article.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.stats.events.CategoryMapEvent;
import com.ss.android.application.app.event.AppEvents.ClickCategoryEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.ViewTabEvent;
import com.ss.android.application.app.stats.events.LoadMoreEvent;
import com.ss.android.application.app.event.AppEvents.StayCategoryEvent;
import com.ss.android.application.app.stats.events.StreamRefreshEvent;
import com.ss.android.application.app.core.AppConstants;
import com.ss.android.application.app.opinions.action.BuzzAction;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypes;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedQueryCallback;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.application.article.feed.FeedQueryHandler;
import com.ss.android.application.article.feed.FeedParams;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.VideoCommentDialog;
import com.ss.android.article.master.R;
import com.ss.android.buzz.actions.ActionEvent;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatEvents;
import com.ss.android.framework.statistic.event.V3Events;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorMessages;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CommonDialog;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HistoryFragment extends ArticleListFragment
    implements ArticleFeedCallback, FeedQueryCallback {
  /**
   * Static, so it is shared by every instance: set to true when a detail page is opened from this
   * list, and reset to false in onResume.
   */
  public static boolean sNeedsRefresh;
  /**
   * Group id of the article last opened from the list; 0 when the entry had no article, and reset
   * to 0 in onResume.
   */
  public static long sLastGroupId;

  //==================================================
  // Member Vars.
  //==================================================
  protected String categoryTag;
  protected View emptyView;
  /**
   * Entry last opened from the list; null when the tapped position is out of range, and cleared on
   * each onResume.
   */
  public CellRef currentEntry;
  /**
   * Incremented for each query; onFeedLoaded ignores any result whose requestId differs, so only
   * the latest query can change the list.
   */
  protected int requestId;

  private CategoryItem favoriteCategory;
  /**
   * Set from the clear-all confirmation until the server reply is handled. The dialog's dismiss
   * listener reads it so that a confirmed clear is not also reported as "dismiss".
   */
  boolean clearingAll;
  /**
   * Feed id seen at the last load. onResume and onActivityResult compare it with
   * mAppManager.getFavorUpdateTime() to tell whether history changed meanwhile.
   */
  protected long lastFeedId = -1L;
  /**
   * True when the next onRetry reloads from the start and onFeedLoaded clears the list first;
   * false when the next query fetches the following page.
   */
  protected boolean isRefresh = true;
  /**
   * Set in onResume and reset to 0 after reportStayTime, so a second pause without a resume
   * reports nothing.
   */
  private long resumeTime;
  private TextView emptyText;
  /**
   * Set to 1 when a detail page is opened. onResume skips its automatic reload while it is 1, then
   * resets it to 0.
   */
  private int pendingState;
  /**
   * Lets onRetry show the loading indicator only on the first load that starts with an empty list.
   */
  private boolean firstEmpty = true;
  /**
   * Created and reported once, on the first result that leaves the list non-empty; it is never
   * reset afterwards.
   */
  private ClickCategoryEvent firstShowEvent;
  private SourceParamEvent sourceEvent;
  private ViewTabEvent clickEvent;
  private SourceParamEvent pageEvent;
  private StatisticEvent4 listEvent;
  /**
   * Entries picked in edit mode; null when nothing has been picked, created lazily in openDetail,
   * and set back to null by clearSelection.
   */
  private ArrayList<CellRef> selectedItems;
  private String detailSource;
  private TextView deleteButton;
  private TextView clearAllButton;
  View bottomLayout;
  View bottomShadow;
  /**
   * Repin time of the entry shown in the detail page; -1 means none. The next onFeedLoaded scrolls
   * to the nearest entry and then resets it to -1.
   */
  private long pendingRepinTime = -1L;
  /**
   * Night-mode state at the last load; a theme switch makes onResume reload so rows are redrawn in
   * the new colors.
   */
  private boolean lastThemeState = false;
  private VideoCommentDialog commentDialog;
  protected final FeedQueryHandler loadListener = new FeedQueryHandler(this);
  /**
   * Starts at -1, which matches no scroll state, so the first state change always reaches the
   * adapter.
   */
  private int lastScrollState = -1;
  //==================================================
  // Functions.
  //==================================================

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = super.onCreateView(inflater, container, savedInstanceState);

    // Pull-to-refresh stays off and onRefresh is empty. Loads start only from onResume, scrolling
    // to the end, loadMore and deleteSelected.
    mSwipeRefreshLayout.setEnabled(false);

    // The guard keeps a recreated view from registering twice; the subscription lasts until
    // onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    emptyView = root.findViewById(R.id.empty_text_view);
    emptyText = (TextView) root.findViewById(R.id.list_empty_text);
    bottomLayout = root.findViewById(R.id.history_bottom_layout);
    deleteButton = (TextView) root.findViewById(R.id.bottom_delete);
    clearAllButton = (TextView) root.findViewById(R.id.bottom_clear_all);
    bottomShadow = root.findViewById(R.id.bottom_delete_shadow);

    mRootView = root;
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      categoryTag = bundle.getString("tag");
      detailSource = bundle.getString("detail_source");
    }
    // A missing or empty "tag" argument falls back to "news".
    if (StringUtils.isEmpty(categoryTag)) {
      categoryTag = "news";
    }
    mAdapter.setFavorMode(true);
    // mNeedRefresh also serves as the in-flight flag: onRetry sets it, onFeedLoaded clears it, and
    // loadMore and onScrollStateChanged start nothing while it is true.
    mNeedRefresh = false;
    lastThemeState = mAppCore.isNightMode();
    mEventParamHelper.put("view", "click_history_page_list");

    mEventParamHelper.put("comment_click_by", "click_other");
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteSelected();
      }
    });

    clearAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setTitle(HistoryFragment.this.getString(R.string.clear_read_history_title));
        builder.setMessage(HistoryFragment.this.getString(R.string.clear_read_history_message));
        builder.setPositiveButton(HistoryFragment.this.getString(R.string.clear_history_confirm),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                clearAllHistory();
                if (dialog != null) dialog.dismiss();
              }
            });
        builder.setNegativeButton(HistoryFragment.this.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
              }
            });

        builder.setCancelable(true);
        final CommonDialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show. Confirming runs clearAllHistory, which sets
        // clearingAll before the dismiss, so only a cancel, the negative button or an outside tap
        // is reported as "dismiss".
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (!clearingAll) {
              reportClearAllChoice(false);
            }
          }
        });

        // The alert event is reported each time the dialog opens, whatever the user then chooses.
        reportClearAllAlert();
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the current items first; the checks below decide whether a new query is also needed.
    refreshListInternal(-1, false);

    // A reload runs when no query is in flight, the update time or the theme differs from the last
    // load, and the user is not returning from a detail page. For example, lastFeedId starts at
    // -1, so a stored update time of 1000 differs; lastFeedId becomes 1000, the refresh type
    // becomes 2 (reported as "Auto"), and onRetry runs 50 ms later on the list view's queue.
    long curLastFeedId = mAppManager.getFavorUpdateTime();
    if (!mNeedRefresh) {
      if ((curLastFeedId != lastFeedId || lastThemeState != mAppCore.isNightMode())) {
        if (pendingState != 1) {
          lastFeedId = curLastFeedId;
          isRefresh = true;
          lastThemeState = mAppCore.isNightMode();
          setRefreshType(2);
          mArticleListView.postDelayed(new Runnable() {
            @Override public void run() {
              onRetry();
            }
          }, 50L);
        }
      }
    }

    // Per-visit state is reset here, after the pendingState check above has used its value.
    resumeTime = System.currentTimeMillis();
    pendingState = 0;
    currentEntry = null;
    sLastGroupId = 0L;
    sNeedsRefresh = false;

    removePendingArticlesDelayed();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stay time is reported on each pause, from the resumeTime recorded in onResume.
    reportStayTime();
    mAdapter.setScrollState(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Converts the visible time from milliseconds to seconds and clamps it at 0 if the clock went
   * backwards. For example, a resume at 10,000 ms and a pause at 12,500 ms report 2.5. The event
   * is sent both through onEvent and as its V3 form.
   */
  private void reportStayTime() {
    if (resumeTime > 0) {
      long now = System.currentTimeMillis();
      long duration = now - resumeTime;
      if (duration < 0) duration = 0;

      StayCategoryEvent event = new StayCategoryEvent();
      event.combineEvent(getDefaultEvent(), getPageEvent(true));
      event.mStayTime = (double) duration / 1000d;
      EventReporter.onEvent(getContext().getApplicationContext(), event);
      EventReporter.report(getContext().getApplicationContext(), event.toV3(mEventParamHelper));
    }
    resumeTime = 0;
  }

  /**
   * Stores the edit flag in mDetached, which openDetail and shouldOpenUrl read through
   * isFirstItemAtTop. Setting the favor update time to now makes the next onResume see a changed
   * value and reload. Leaving edit mode drops any selection.
   */
  public void setEditMode(boolean isEditMode) {
    this.mDetached = isEditMode;
    mAdapter.setDeleteMode(isEditMode);
    mAdapter.setSelectable(isEditMode);
    mAppManager.setFavorUpdateTime(System.currentTimeMillis());
    if (!isEditMode) {
      if (selectedItems != null) {
        clearSelection();
      }
    }
  }

  public void setBottomBarVisible(boolean isVisible) {
    ViewUtils.setVisibility(bottomLayout, isVisible ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(bottomShadow, isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns the edit-mode flag kept in mDetached.
   */
  public boolean isFirstItemAtTop() {
    return mDetached;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding the fragment leaves delete mode and sets the update time, so the next onResume
    // reloads.
    if (hidden) {
      mAdapter.setDeleteMode(false);
      mAppManager.setFavorUpdateTime(System.currentTimeMillis());
    }
  }

  @Override
  protected void openDetail(int position, CellRef entry, View view, boolean fromHeader,
      Bundle transitionOptions) {

    // Supports the delete
    if (mDetached) {
      // In edit mode a tap toggles the entry, matched by key, in selectedItems. The row's checkbox
      // is set to the new state, and the delete button is enabled only while at least one entry is
      // selected.
      if (selectedItems == null) selectedItems = new ArrayList<>();
      boolean isHit = false;
      for (CellRef cellRef : selectedItems) {
        if (cellRef.key.equals(entry.key)) {
          isHit = true;
          break;
        }
      }
      if (isHit) {
        selectedItems.remove(entry);
      } else {
        selectedItems.add(entry);
      }
      View temp = view == null ? null : view.findViewById(R.id.delete_check);
      CheckBox checkBox = null;
      if (temp instanceof CheckBox) checkBox = (CheckBox) temp;
      if (checkBox != null) {
        checkBox.setChecked(!isHit);
      }
      if (selectedItems.size() > 0) {
        deleteButton.setTextColor(getContext().getResources().getColor(R.color.C7_test));
        deleteButton.setClickable(true);
      } else {
        deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
        deleteButton.setClickable(false);
      }

      return;
    }
    // Normal path: the whole list and the tapped index go to mAppManager under list type 8.
    // pendingState 1 keeps onResume from reloading when the user comes back.
    if (mArticleItems.isEmpty()) return;
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    if (entry == null) return;
    mFeedParams.index = position;
    mFeedParams.cells = mArticleItems;
    mAppManager.setDetailData(mFeedParams, 8, null);
    pendingState = 1;
    currentEntry = (position >= 0 && position < mArticleItems.size()) ? mArticleItems.get(position)
        : null;
    Article article;
    article = this.currentEntry != null ? this.currentEntry.article : null;
    sLastGroupId = (article == null) ? 0L : article.mGroupId;
    sNeedsRefresh = true;
    openCommentDetail(entry, activity, view, fromHeader);
  }

  @Override
  protected boolean shouldOpenUrl(CellRef entry, String articleUrl) {
    if (isFirstItemAtTop()) {
      return false;
    }
    if (!StringUtils.isEmpty(articleUrl)) {
      Uri uri = Uri.parse(articleUrl);
      if (uri != null && "inner_opinion".equals(uri.getHost())) {
        return false;
      }

    }
    return super.shouldOpenUrl(entry, articleUrl);
  }

  /**
   * Copies the event parameters, adds the article's log_pb when there is one, and launches the
   * detail page with request code 110, which onActivityResult handles. The fromHeader flag is
   * passed on as the isAd argument.
   */
  private void openCommentDetail(CellRef entry, Context activity, View view,
      boolean isAd) {
    if (entry == null || activity == null) {
      return;
    }
    EventParamHelper eventHelper = new EventParamHelper(mEventParamHelper,
        HistoryFragment.class.getName());
    if (entry.article != null) {
      eventHelper.put("log_pb", entry.article.mLogPb);
    }
    androidx.core.app.ActivityOptionsCompat opts = createTransitionOptions(entry, view);

    ArticleDetailLauncher.INSTANCE.launchFromFragment(this, 110,
        entry, getListType(), eventHelper, isAd, null, opts);
  }

  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 110 with result -1 (Activity.RESULT_OK) is handled. When the update time has
    // changed since the last load, the returned repin time is kept so the next onFeedLoaded
    // scrolls near that entry.
    if (requestCode == 110) {
      if (resultCode != -1) {
        return;
      }
      FeedParams params = mAppManager.getArticleList(8, (String) null);
      if (params == null) {
        return;
      }

      long curLastFeedId = mAppManager.getFavorUpdateTime();
      if (curLastFeedId != lastFeedId) {
        pendingRepinTime = params.repinTime;
      }
    }
  }

  /**
   * Starts one query, either a reload or the next page. A page load needs a positive cursor: for
   * example, with mFeedParams.behotTime at 0, hasMore and canLoadMore are set to false and no
   * query runs. swipeRefresh is true when offline, or on a page load with no more pages. A page
   * load in that state that also cannot load more just stops the spinner.
   */
  protected void onRetry() {
    boolean showLoading = false;

    if (mArticleItems.isEmpty()) {
      isRefresh = true;
      if (firstEmpty) {
        showLoading = true;
        firstEmpty = false;
      }
    }
    boolean swipeRefresh;
    swipeRefresh = !NetworkUtils.isNetworkAvailable(mContext) || (!isRefresh && !mFeedParams.hasMore);
    if (!isRefresh && swipeRefresh && !mFeedParams.canLoadMore) {
      mSwipeRefreshLayout.setRefreshing(false);
      return;
    }

    long maxTime = 0;
    long behotTime = 0;
    if (!isRefresh) {
      if (!mArticleItems.isEmpty()) {
        maxTime = mFeedParams.behotTime;
        CellRef entry = mArticleItems.get(mArticleItems.size() - 1);
        behotTime = entry != null ? entry.behotTime : 0;
      }
      if (maxTime <= 0) {
        mFeedParams.hasMore = false;
        mFeedParams.canLoadMore = false;
        return;
      }
    }

    // A new requestId makes any earlier in-flight result stale, and mNeedRefresh blocks further
    // triggers until the answer arrives.
    ++requestId;
    mNeedRefresh = true;
    emptyView.setVisibility(View.GONE);
    // The footer spinner shows only while a next page is fetched under items already shown.
    if (mArticleItems.isEmpty() || isRefresh) {
      if (mFooterHolder != null) mFooterHolder.hideLoading();
    } else {
      if (mFooterHolder != null) mFooterHolder.showLoading();
    }

    if (isRefresh){
    	mSwipeRefreshLayout.setRefreshing(true);
    }
    // Reports the refresh statistics for the current refresh type before the query starts.
    refreshAdapterAfterRemove();

    FeedItem item = new FeedItem(getListType(), requestId, swipeRefresh, 0L, maxTime, 8,
        showLoading, false, behotTime);
    new ArticleQueryThread(mContext, loadListener, item).start();
  }

  /**
   * Maps refresh type 2 to "Auto", 5 to "Pull Down" and 6 to "Load More"; any other type reports
   * nothing. The type is then reset to 0, so each trigger is reported once.
   */
  private void refreshAdapterAfterRemove() {
    String method = null;
    if (getRefreshType() == 2) {
      method = "Auto";
    } else if (getRefreshType() == 5) {
      method = "Pull Down";
    } else if (getRefreshType() == 6) {
      method = "Load More";
    }
    if (!StringUtils.isEmpty(method)) {
      com.ss.android.application.app.stats.events.ListRefreshEvent eventPojo;
      if (getRefreshType() == 6) {
        eventPojo = new LoadMoreEvent();
        eventPojo.combineEvent(getEventTracker());
      } else {
        eventPojo = new StreamRefreshEvent();
        eventPojo.combineEvent(getEventTracker());
        ((StreamRefreshEvent) eventPojo).mStreamRefreshBy = method;
      }

      EventReporter.onEvent(getActivity(), eventPojo);
      V3Events.RefreshEvent refreshEvent = (V3Events.RefreshEvent)eventPojo.toV3(mEventParamHelper);
      EventReporter.report(getActivity(), refreshEvent);
      // A V3 refresh of type "loadmore" also sends a separate LoadMoreEvent.
      if ("loadmore".equals(refreshEvent.mRefreshType)){
        V3Events.LoadMoreEvent loadMoreStatEvent = new V3Events.LoadMoreEvent();
        EventReporter.report(getActivity(), loadMoreStatEvent);
      }
      setRefreshType(0);
    }

  }

  @Override
  public void onFeedLoaded(boolean success, FeedItem item) {
    // Results for a fragment that is no longer active, or for an older requestId, are dropped
    // without touching any state.
    if (!isActive()) {
      return;
    }
    if (item == null || item.requestId != requestId) {
      return;
    }
    if (mFooterHolder != null) mFooterHolder.hideLoading();

    mNeedRefresh = false;
    // On failure the list keeps its items; the toast text comes from the error code, the spinner
    // stops, and the view is redrawn and scrolled to a pending repin entry.
    if (!success) {
      int errorCode = item.errorCode;
      int strResId = NetworkErrorMessages.getMessageRes(errorCode);
      ToastUtils.show(getString(strResId), Toast.LENGTH_SHORT);

      if (isRefresh) {
        stopRefreshing();
        isRefresh = false;
      }

      refreshList();
      if (!mArticleItems.isEmpty()) {
        scrollToRepinItem();
      }
      pendingRepinTime = -1L;
      return;
    }

    List<CellRef> items = item.cells;
    boolean scrollToTop = false;
    List<CellRef> newItems = null;
    boolean reload = false;

    // The list is cleared before filtering, so every fetched cell counts as new. Only network
    // results may change hasMore, and an empty first page stops further paging.
    if (isRefresh) {
      mFeedParams.behotTime = 0;
      mArticleItems.clear();
      newItems = ArticleTypes.filterNewItems(mArticleItems, items);
      isRefresh = false;
      if (!item.fromLocal) {
        mFeedParams.hasMore = item.hasMore;
      }
      if (newItems.isEmpty()) {
        mFeedParams.canLoadMore = false;
      }
      // A result served from cache triggers one more load from the network.
      if (item.fromLocal && item.isFirstLoad && item.hasMore) {
        reload = true;
      }
      stopRefreshing();
      scrollToTop = true;
    } else {

      // On a page load, any new cells re-enable paging. A local result with nothing new disables
      // it, while an empty network result leaves canLoadMore as it was.
      if (!item.fromLocal) {
        mFeedParams.hasMore = item.hasMore;
      }
      newItems = ArticleTypes.filterNewItems(mArticleItems, items);
      if (newItems.isEmpty()) {
        if (item.fromLocal) {
          mFeedParams.canLoadMore = false;
        }
      } else {
        mFeedParams.canLoadMore = true;
      }
    }

    if (!newItems.isEmpty()) {
      mArticleItems.addAll(newItems);
    }
    // The cursor takes item.lastBehotTime when that value is positive and below the current
    // cursor, or when the cursor is unset. Otherwise the cursor drops by 1, never below 0. For
    // example, cursor 500 with lastBehotTime 480 gives 480; with 520 it gives 499; with 0 and a
    // cursor of 0 it stays 0, and the next page load then ends paging.
    if (item.lastBehotTime > 0 && (mFeedParams.behotTime <= 0 ||
        mFeedParams.behotTime > item.lastBehotTime)) {
      mFeedParams.behotTime = item.lastBehotTime;
    } else {
      mFeedParams.behotTime = Math.max(0L, mFeedParams.behotTime - 1L);
    }
    refreshList();
    if (!mArticleItems.isEmpty()) {
      // Scrolling to a pending repin entry takes priority over scrolling to the top after a
      // reload.
      if (!scrollToRepinItem() && scrollToTop) {
        mArticleListView.scrollToPosition(0);
      }
      if (firstShowEvent == null) {
        firstShowEvent = new ClickCategoryEvent();
        firstShowEvent.combineEvent(getEventTracker());
        EventReporter.onEvent(getActivity(), firstShowEvent);
        EventReporter.report(getContext().getApplicationContext(), firstShowEvent.toV3(mEventParamHelper));
      }
    }
    pendingRepinTime = -1L;
    // A cached first page with more to come triggers one network reload, but only when the network
    // is available.
    if (reload && NetworkUtils.isNetworkAvailable(mContext)) {
      isRefresh = true;
      onRetry();
    }
  }

  /**
   * Picks the entry whose mUserRepinTime is closest to pendingRepinTime; on a tie the earlier
   * entry wins because the comparison is strict. The index is then shifted past the adapter
   * headers. For example, pending 1000 and repin times 1200, 950 and 900 give differences 200, 50
   * and 100, so index 1 is chosen; with one header the list scrolls to position 2.
   */
  private boolean scrollToRepinItem() {
    if (pendingRepinTime <= 0) {
      return false;
    }
    int size = mArticleItems.size();
    int selectPos = -1;
    long minDiff = Long.MAX_VALUE;
    for (int i = 0; i < size; ++i) {
      CellRef entry = mArticleItems.get(i);
      if (entry == null || entry.article == null) {
        continue;
      }
      long diff = Math.abs(pendingRepinTime - entry.article.mUserRepinTime);
      if (minDiff > diff) {
        minDiff = diff;
        selectPos = i;
      }
    }
    int offset = mAdapter.getHeaderCount();
    selectPos += offset;

    mArticleListView.scrollToPosition(selectPos);
    return true;
  }

  /**
   * Built once from the default event and the item page event, then cached for the fragment's
   * life.
   */
  @Override public StatisticEvent4 getEventTracker() {
    if (listEvent == null) {
      CategoryMapEvent event = new CategoryMapEvent();
      event.combineEvent(getDefaultEvent(), getPageEvent(true));
      listEvent = event;
    }
    return listEvent;
  }

  /**
   * Returns the current selection, which is null when nothing is selected.
   */
  @Override
  public ArrayList<CellRef> getItems() {
    return selectedItems;
  }

  /**
   * Built once from the "detail_source" argument and cached; later changes to the arguments are
   * not picked up.
   */
  public StatisticEvent4 getDefaultEvent() {
    if (pageEvent == null) {
      pageEvent = new SourceParamEvent();
      pageEvent.combineJsonObject(detailSource);
    }
    return pageEvent;
  }

  /**
   * Two cached events: true gives the ViewTabEvent with the list view name, false gives the
   * SourceParamEvent with the same name as its source.
   */
  public StatisticEvent4 getPageEvent(boolean isItem) {
    if (isItem) {
      if (clickEvent == null) {
        clickEvent = new ViewTabEvent();
        clickEvent.mView = "click_history_page_list";
      }
      return clickEvent;
    } else {
      if (sourceEvent == null) {
        sourceEvent = new SourceParamEvent();
        sourceEvent.mSource = "click_history_page_list";
      }
      return sourceEvent;
    }
  }

  @Override
  protected int getListType() {
    // The same 8 is passed to setDetailData, getArticleList and each FeedItem.
    return 8;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.history_article_fragment;
  }

  protected boolean shouldLoadFirst() {
    return true;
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
  protected void beforeDataUpdate() {
  }

  @Override
  protected void loadMore() {
    // The footer came into view or was tapped: the next page, unless a query is running.
    if (!mNeedRefresh && !mArticleItems.isEmpty() && mFeedParams.hasMore) {
      // Refresh type 6 is reported as "Load More" by refreshAdapterAfterRemove.
      setRefreshType(6);
      onRetry();
    }
  }

  @Override
  protected void afterDataUpdate() {
    // When the list is empty, the view shows the no-connection text if offline and disables
    // editing in the host. The casts here require the host activity to be a HistoryActivity.
    if (mArticleItems.isEmpty()) {
      if (!NetworkUtils.isNetworkAvailable(getContext())) {
        emptyText.setText(R.string.ss_error_no_connections);
      }
      emptyView.setVisibility(View.VISIBLE);
      ((HistoryActivity) getActivity()).setEditEnabled(false);
      reportHistoryShown();
    } else {
      emptyView.setVisibility(View.GONE);
      ((HistoryActivity) getActivity()).setEditEnabled(true);
    }
    notifyHostHasItems(false);
  }

  /**
   * The host's edit button is updated only while this fragment is visible, unless force is true.
   */
  public void notifyHostHasItems(boolean force) {
    final FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof HistoryActivity
        && (!isHidden() || force)) {
      ((HistoryActivity) activity).updateEditButton(!mArticleItems.isEmpty(), force);
    }
  }

  @Override
  public CategoryItem getCategory() {
    // Created once on first use, with the "__favor__" key and the favorite title string.
    if (favoriteCategory == null) {
      favoriteCategory = new CategoryItem("__favor__",
          getString(R.string.title_favorite));
    }
    return favoriteCategory;
  }

  /**
   * Removes the selected cells locally and redraws first. It then sends the articles in one batch
   * action 31 and tells mOpinionListener about each one. The count is taken before clearSelection
   * sets the list to null. Afterwards the host leaves edit mode, a snackbar shows the plural
   * count, and, if more pages exist, a query refills the list.
   */
  void deleteSelected() {
    if (selectedItems == null || selectedItems.size() <= 0) {
      return;
    }
    mArticleItems.removeAll(selectedItems);
    refreshList();
    int size = selectedItems.size();
    long[] ids = new long[size];
    ArrayList<SpipeItem> arrayList = new ArrayList<>();
    for (int i = 0; i < selectedItems.size(); i++) {
      final CellRef cellRef = selectedItems.get(i);
      Article article = cellRef.article;
      arrayList.add(article);
      ids[i] = article.mItemId;
      if (mOpinionListener != null) {
        mOpinionListener.onAction(
            new BuzzAction(article.mItemId, article.mUserDigg, article.mDiggCount, article));
      }
    }
    if (arrayList.size() > 0) {
      getBatchActionHelper().performAction(31, arrayList);

    }
    clearSelection();
    if (getActivity() instanceof HistoryActivity) {
      ((HistoryActivity) getActivity()).setEditMode(false);
    }
    // A missing plural resource only skips the snackbar; the count is still reported below.
    try {
      String text = mContext.getResources()
          .getQuantityString(R.plurals.favor_deleted, size, Integer.valueOf(size));
      Snackbar.make(mRootView, text, Snackbar.LENGTH_SHORT).show();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    }

    reportDeleteCount(size);
    if (mFeedParams.hasMore) {
      mAdapter.setScrollState(2);
      onRetry();
    }
  }

  /**
   * POSTs a clear-all request for "read" history on an IO thread and handles the result on the
   * main thread. Any exception, including an unparsable reply, counts as failure. Success empties
   * the list and hides the bottom bar; failure shows an API error toast. clearingAll is reset in
   * both cases.
   */
  void clearAllHistory() {
    clearingAll = true;
    reportClearAllChoice(true);
    mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        String result;
        try {
          JSONObject object = new JSONObject();
          object.put("type", "read");
          object.put("clear_all", 1);
          result = RetrofitClient.getInstance().post(AppConstants.HISTORY_API_URL, object.toString());
          JSONObject json = new JSONObject(result);
          boolean isSuc = AbsApiThread.isApiSuccess(json);
          subscriber.onNext(isSuc);
        } catch (Exception e) {
          e.printStackTrace();
          subscriber.onNext(false);
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean aBoolean) {
            if (aBoolean) {
              mArticleItems.clear();
              refreshList();
              ViewUtils.setVisibility(bottomLayout, View.GONE);
              ViewUtils.setVisibility(bottomShadow, View.GONE);
            } else {
              ToastUtils.show(HistoryFragment.this.getString(R.string.ss_error_api_error),
                  Toast.LENGTH_SHORT);
            }
            clearingAll = false;
          }
        }));

  }

  /**
   * Callers must make sure selectedItems is non-null; deleteSelected and setEditMode check this
   * before calling.
   */
  private void clearSelection() {
    selectedItems.clear();
    selectedItems = null;
    deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
    deleteButton.setClickable(false);
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Only real changes are forwarded to the adapter.
    if(lastScrollState != newState) {
      lastScrollState = newState;
      mAdapter.setScrollState(newState);
    }
    // Loads the next page once scrolling stops, no query is running, items exist and more pages
    // remain, and the last visible row is within one row of the end. For example, with 20 rows,
    // the first visible at 12 and the last at 18, seven are visible; 12 + 7 + 1 = 20 is not below
    // 20, so a load starts.
    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
      return;
    }
    if(mNeedRefresh){
      return;
    }
    if (mArticleItems.isEmpty()) {
      return;
    }
    int increase = 1;
    int totalItems = mLayoutManager.getItemCount();
    int firstItem = LayoutManagerUtils.findFirstVisiblePosition(mLayoutManager);
    int visibleItems = LayoutManagerUtils.findLastVisiblePosition(mLayoutManager) - firstItem + 1;
    if (mFeedParams.hasMore && totalItems > 1 && totalItems <= firstItem + visibleItems + increase ) {
      setRefreshType(6);
      onRetry();
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
  }

  @Override
  protected void beforeRefresh(List<CellRef> newItems) {
    if (newItems == null) {
      return;
    }
    if (newItems.size() == 0) {
      ViewUtils.setVisibility(emptyView, View.VISIBLE);
    }
  }

  private void reportDeleteCount(int deleteCountValue){
    StatEvents.DeleteCountEvent deleteCount = new StatEvents.DeleteCountEvent();
    deleteCount.count = deleteCountValue;
    deleteCount.position = "history_page_list";
    EventReporter.report(getContext(), deleteCount);
  }

  /**
   * Reported from afterDataUpdate each time the list ends up empty, so repeated redraws of an
   * empty list report it again.
   */
  private void reportHistoryShown(){
    V3Events.EmptyPageEvent emptyEvent = new V3Events.EmptyPageEvent();
    emptyEvent.position = "history_page_list";
    EventReporter.report(getContext(), emptyEvent);
  }

  void reportClearAllAlert(){
    StatEvents.ClearAllAlertEvent clearAllAlertEvent = new StatEvents.ClearAllAlertEvent();
    clearAllAlertEvent.mAlertId = "delete_history_all";
    EventReporter.report(getContext(), clearAllAlertEvent);
  }

  void reportClearAllChoice(boolean isYes){
    StatEvents.ClearAllChoiceEvent clearAllChoiceEvent = new StatEvents.ClearAllChoiceEvent();
    clearAllChoiceEvent.mAlertId = "delete_history_all";
    clearAllChoiceEvent.choose =
        isYes ? "yes" : "dismiss";
    EventReporter.report(getContext(), clearAllChoiceEvent);
  }

  public void reportClearAllDialog() {
    StatEvents.HistoryShownEvent shownEvent = new StatEvents.HistoryShownEvent();
    EventReporter.report(getContext(), shownEvent);
  }

  /**
   * True only when a video controller exists and is playing.
   */
  public boolean hasRecommendation() {
    if (mVideoController != null) {
      return mVideoController.isPlaying();
    }
    return false;
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(ActionEvent event) {
    if (event == null) {
      return;
    }

    for (CellRef entry : mArticleItems) {
      if (entry == null || entry.article == null ||
          entry.article.mItemId != event.getItemId() ||
          !entry.article.isUgc()) {
        continue;
      }
      if (event instanceof ActionEvent.DiggAction) {
        ActionEvent.DiggAction clickGnEvent = (ActionEvent.DiggAction) event;
        boolean userDigg = clickGnEvent.isDigg();
        int userDiggCount = clickGnEvent.getDiggCount();
        if (mOpinionListener != null) {
          BuzzAction opinionEvent =
              new BuzzAction(event.getItemId(), userDigg, userDiggCount, null);
          mOpinionListener.onAction(opinionEvent);
        }
        break;
      }
    }
  }

  public void onPageChanged(int pageIndex) {

  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentClickEvent(VideoCommentClickEvent event) {
    super.onCommentClickEvent(event);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
    super.onVideoCommentCloseEvent(event);
  }
}
