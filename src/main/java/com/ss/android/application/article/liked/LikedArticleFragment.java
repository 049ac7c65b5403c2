/*
 * Shows the user's liked articles as a paged list, with an edit mode in which rows are toggled
 * into a selection and deleted together. onRetry builds a FeedItem and starts an
 * ArticleQueryThread; results come back through loadCallback to onFeedLoaded, which either
 * replaces the list (when shouldRefresh is set) or appends the filtered new cells. onFeedLoaded
 * also moves mFeedParams.behotTime as the paging cursor and may chain another onRetry. Opening a
 * row records its group id in the static LikedState, and when the detail page comes back with that
 * article unliked, the row is dropped. Statistics events for stay time, refreshes, unlikes and
 * empty pages are built from lazily cached parameter objects.
 */
package com.ss.android.application.article.liked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.opinions.action.BuzzAction;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypes;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedItem;
import com.ss.android.application.article.feed.FeedParams;
import com.ss.android.application.article.feed.FeedQueryCallback;
import com.ss.android.application.article.feed.FeedQueryHandler;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.VideoCommentView;
import com.ss.android.article.master.R;
import com.ss.android.buzz.event.BuzzStatEvents;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.event.V3Events;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.utils.NetworkErrorMessages;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikedArticleFragment extends ArticleListFragment implements FeedQueryCallback, ArticleFeedCallback {

  /**
   * Read from the "tag" argument in onActivityCreated and set to "news" when missing or empty.
   */
  protected String tag;

  /**
   * Built on first use by getEventTracker, getSourceParams and getViewParams, then reused for
   * every later event.
   */
  private StatisticEvent4 listEventParams;
  private com.ss.android.application.app.stats.events.SourceParamEvent sourceEventParams;
  private com.ss.android.application.app.stats.events.SourceParamEvent sourceOnlyEventParams;
  private com.ss.android.application.app.stats.events.ViewTabEvent tabEventParams;

  private String detailSource;
  /**
   * Set on each resume and read by onAdDislikeSuccess on pause; 0 means no stay-time event is
   * pending.
   */
  private long resumeTime;

  private AppEvents.ClickCategoryEvent firstShowEvent;

  /**
   * Incremented for each request; onFeedLoaded applies a response only when its requestId equals
   * this value, so a response overtaken by a newer request is ignored.
   */
  protected int pageIndex;

  /**
   * Favor update time seen at the last reload; onResume reloads when the app manager reports a
   * different value.
   */
  protected long lastFeedTime = -1L;
  /**
   * When true, the next onRetry requests from the start with a zero cursor, and onFeedLoaded
   * clears the list before adding results.
   */
  protected boolean shouldRefresh = true;

  /**
   * Cleared by the first onRetry that finds the list empty, which is the only request sent with
   * load_first set.
   */
  private boolean firstLoad = true;

  /**
   * Null unless rows have been selected in edit mode; created lazily in openDetail and set back to
   * null by clearSelection.
   */
  private ArrayList<CellRef> selectedItems;

  /**
   * Repin time to scroll to after the next load; values of 0 or below disable the scroll, and both
   * load paths reset it to -1.
   */
  private long scrollTargetTime = -1L;

  private boolean lastThemeState = false;

  protected final FeedQueryHandler loadCallback = new FeedQueryHandler(this);

  private CategoryItem category;

  protected View emptyView;
  private TextView emptyTextView;

  private TextView bottomDeleteButton;
  private View bottomDeleteShadow;
  private VideoCommentView commentView;

  /**
   * Starts at -1 so the first scroll callback is always forwarded to the adapter.
   */
  private int scrollState = -1;
  private AppDataHolder itemUpdater;
  // 1: an item was opened from the list, 0: otherwise
  private int itemClickState;

  public CellRef selectedItem;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The pull gesture is off and onRefresh is empty; the refresh spinner is driven only by
    // onRetry and stopRefreshing.
    mSwipeRefreshLayout.setEnabled(false);

    // EventBus throws when an object registers twice, and unregistering happens only in onDestroy,
    // so a recreated view must not register this instance again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    emptyView = view.findViewById(R.id.empty_text_view);
    emptyTextView = (TextView) view.findViewById(R.id.list_empty_text);

    bottomDeleteButton = (TextView) view.findViewById(R.id.bottom_delete);
    bottomDeleteShadow = view.findViewById(R.id.bottom_delete_shadow);
    this.mRootView = view;
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      tag = bundle.getString("tag");
      detailSource = bundle.getString("detail_source");
      bundle.getString("enterby");
    }
    if (StringUtils.isEmpty(tag)) {
      tag = "news";
    }
    mAdapter.setFavorMode(true);
    // mNeedRefresh marks a query in flight; clearing it lets the check in onResume start the first
    // load.
    mNeedRefresh = false;
    lastThemeState = mAppCore.isNightMode();
    mEventParamHelper.put("view", "click_likes_page_list");
    mEventParamHelper.put("comment_click_by", "click_other");
    // The delete bar starts unclickable; openDetail enables it once the selection is non-empty.
    bottomDeleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteSelected();
      }
    });
    AppDataHolder provider = AppDataHolder.get(mContext);
    if (AppDataHolder.class.isInstance(provider)) {
      itemUpdater = (AppDataHolder) provider;
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    refreshListInternal(-1, false);

    long feedTime = mAppManager.getFavorUpdateTime();
    // Reloads when no query is running and either the favor update time or night mode changed
    // since the last load, but not right after returning from a detail page opened from this list;
    // onActivityResult handles that case.
    if ((!mNeedRefresh && (feedTime != lastFeedTime || lastThemeState != mAppCore.isNightMode()))
        && itemClickState != 1) {
      // setRefreshType(2) makes refreshAdapterAfterRemove report this reload as "Auto".
      lastFeedTime = feedTime;
      shouldRefresh = true;
      lastThemeState = mAppCore.isNightMode();
      setRefreshType(2);
      mArticleListView.postDelayed(new Runnable() {
        @Override
        public void run() {
          onRetry();
        }
      }, 50L);
    }

    // Resets the per-visit click state so a later return without opening a row is not mistaken for
    // one.
    resumeTime = System.currentTimeMillis();
    itemClickState = 0;
    selectedItem = null;
    LikedState.groupId = 0L;
    LikedState.liked = true;
    removePendingArticlesDelayed();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Reports how long the page was visible before the visit ends.
    onAdDislikeSuccess();
    mAdapter.setScrollState(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    EventBus.getDefault().unregister(this);
  }

  /**
   * Reports stay time since resumeTime in seconds, clamped at 0 if the clock went backwards; for
   * example, 12,500 ms gives mStayTime 12.5. resumeTime is zeroed, so a second call without a
   * resume reports nothing.
   */
  private void onAdDislikeSuccess() {
    if (resumeTime > 0) {
      long milsStayTime = System.currentTimeMillis() - resumeTime;
      if (milsStayTime < 0)
        milsStayTime = 0;
      AppEvents.StayCategoryEvent event
          = new AppEvents.StayCategoryEvent();
      event.combineEvent(getSourceParams(), getViewParams(true));
      event.mStayTime = ((double) milsStayTime) / 1000;

      EventReporter
          .onEvent(getContext().getApplicationContext(), event);
      EventReporter
          .report(getContext().getApplicationContext(), event.toV3(mEventParamHelper));
    }
    resumeTime = 0;
  }

  /**
   * mDetached doubles as the edit-mode flag read by openDetail, shouldOpenUrl and
   * isFirstItemAtTop. Bumping the favor update time makes the next onResume reload, and leaving
   * edit mode discards the selection.
   */
  public void setEditMode(boolean edit) {
    mDetached = edit;
    mAdapter.setDeleteMode(edit);
    mAdapter.setSelectable(edit);
    mAppManager.setFavorUpdateTime(System.currentTimeMillis());
    if (!edit && selectedItems != null) {
      clearSelection();
    }
  }

  public void setBottomBarVisible(boolean visible) {
    ViewUtils.setVisibility(bottomDeleteButton, (visible ? View.VISIBLE : View.GONE));
    ViewUtils.setVisibility(bottomDeleteShadow, (visible ? View.VISIBLE : View.GONE));
  }

  public boolean isFirstItemAtTop() {
    // Returns the edit-mode flag set by setEditMode.
    return mDetached;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding leaves delete mode and bumps the favor update time, so the list reloads on the next
    // resume.
    if (hidden) {
      mAdapter.setDeleteMode(false);
      mAppManager.setFavorUpdateTime(System.currentTimeMillis());
    }

  }

  @Override
  protected void beforeRefresh(List<CellRef> items) {
    if (items == null) {
      return;
    }
    // Only an empty result shows the empty view here; afterDataUpdate hides it again once items
    // exist.
    if (items.size() == 0) {
      ViewUtils.setVisibility(emptyView, View.VISIBLE);
    }

  }

  /**
   * In edit mode a tap toggles the row in selectedItems and updates its checkbox and the delete
   * button. Otherwise the whole list and the tapped index are handed to the app manager for the
   * detail page before it is launched.
   */
  @Override
  protected void openDetail(int clickType, CellRef item, View view, boolean userClick,
      Bundle extraParams) {
    Context context = getContext();
    if (context == null) {
      ErrorReporter.report(new RuntimeException("Unexpected context == null"));
      return;
    }

    if (mDetached) {
      if (selectedItems == null) {
        selectedItems = new ArrayList<>();
      }
      boolean selected = false;
      // Membership is decided by comparing keys, not object identity.
      for (CellRef articleAlias : selectedItems) {
        if (articleAlias.key.equals(item.key)) {
          selected = true;
          break;
        }
      }

      if (selected) {
        selectedItems.remove(item);
      } else {
        selectedItems.add(item);
      }
      View vv = view == null ? null : view.findViewById(R.id.delete_check);
      CheckBox checkBox = (vv instanceof CheckBox) ? (CheckBox) vv : null;
      if (checkBox != null) {
        // The checkbox shows the new state: checked when the row was just added.
        checkBox.setChecked(!selected);
      }

      // The delete button is coloured and clickable only while at least one row is selected.
      if (selectedItems.size() > 0) {
        bottomDeleteButton
            .setTextColor(ContextCompat.getColor(context, R.color.C7_test));
        bottomDeleteButton.setClickable(true);
      } else {
        bottomDeleteButton
            .setTextColor(ContextCompat.getColor(context, R.color.C3_test));
        bottomDeleteButton.setClickable(false);
      }

      return;
    }
    if (mArticleItems.isEmpty()) {
      return;
    }
    if (item == null) {
      return;
    }

    mFeedParams.index = clickType;
    mFeedParams.cells = mArticleItems;
    mAppManager.setDetailData(mFeedParams, 9, null);

    // These values tell onResume to skip its reload and let onActivityResult check whether this
    // row was unliked on the detail page; LikedState matches only this group id.
    itemClickState = 1;
    selectedItem = (clickType >= 0 && clickType < mArticleItems.size())
        ? mArticleItems.get(clickType) : null;
    LikedState.groupId = selectedItem == null || selectedItem.article == null
        ? 0L : selectedItem.article.mGroupId;
    LikedState.liked = true;
    openDetail(item, context, view, userClick);
  }



  @Override
  protected boolean shouldOpenUrl(CellRef item, String url) {
    // In edit mode no URL is opened, so taps only toggle selection.
    if (isFirstItemAtTop()) {
      return false;
    }
    if (!StringUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);

      // URLs whose host is "inner_opinion" are never opened from this list.
      if (uri != null && "inner_opinion".equals(uri.getHost())) {
        return false;
      }
    }

    return super.shouldOpenUrl(item, url);
  }

  private void openDetail(CellRef item, Context context, View viewLocation, boolean userClick) {

    if (item == null || context == null) {
      return;
    }
    // A per-launch copy of the shared parameters, with the article's log_pb added when present.
    EventParamHelper extraParams = new EventParamHelper(mEventParamHelper,
        LikedArticleFragment.class.getName());
    if (item.article != null) {
      extraParams.put("log_pb", item.article.mLogPb);
    }
    ActivityOptionsCompat opts = createTransitionOptions(item, viewLocation);
    // Request code 110 is the one onActivityResult checks for.
    ArticleDetailLauncher.INSTANCE.launchFromFragment(
        this,
        110,
        item,
        getListType(),
        extraParams,
        userClick,
        null,
        opts);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 110) {
      // LikedState.liked was set to true before launching, so false here means the detail page
      // unliked the recorded group id; the row is removed and its digg state undone locally.
      if (itemClickState == 1 && !LikedState.liked) { // remove target article when unlike article in detail page
        mArticleItems.remove(selectedItem);
        mAdapter.setItems(mArticleItems);
        if (selectedItem != null && selectedItem.article != null) {
          cancelDigg(selectedItem.article);
        }
      }
      if (resultCode != Activity.RESULT_OK) {
        return;
      }
      FeedParams feedParams = mAppManager.getArticleList(8, (String) null);
      if (feedParams == null) {
        return;
      }
      // A changed favor time means the list will reload, so the returned repin time is kept for
      // cancelPendingRequest to scroll to once that load completes.
      if (mAppManager.getFavorUpdateTime() != lastFeedTime) {
        scrollTargetTime = feedParams.repinTime;
      }
    }
  }

  /**
   * Starts one feed query: from the start when shouldRefresh is set, otherwise the next page after
   * the behotTime cursor. An empty list forces a full refresh, and the very first such refresh is
   * flagged load_first.
   */
  protected void onRetry() {

    boolean load_first = false;

    //if category is empty then forces to request feed data
    if (mArticleItems.isEmpty()) {
      shouldRefresh = true;

      if (firstLoad) {
        load_first = true;
        firstLoad = false;
      }
    }

    // Reads from local storage when offline, or when paging past the last server page.
    boolean fromLocal = !NetworkUtils.isNetworkAvailable(mContext)
        || (!shouldRefresh && !mFeedParams.hasMore);

    // When nothing can be fetched, only the spinner is stopped.
    if (shouldRefresh || !fromLocal || mFeedParams.canLoadMore) {

      long behotTime = 0;
      long feedCount = 0;
      // Paging uses the stored cursor plus the last cell's behotTime; a cursor of 0 or below means
      // no further page, so paging is switched off and no query starts.
      if (!shouldRefresh) {
        if (!mArticleItems.isEmpty()) {
          behotTime = mFeedParams.behotTime;
          CellRef articleAlias = mArticleItems.get(mArticleItems.size() - 1);
          if (articleAlias != null) {
            feedCount = articleAlias.behotTime;
          }
        }
        if (behotTime <= 0) {
          mFeedParams.hasMore = false;
          mFeedParams.canLoadMore = false;
          return;
        }
      } else {
        behotTime = 0;
        feedCount = 0;
      }
      pageIndex++;
      mNeedRefresh = true;
      emptyView.setVisibility(View.GONE);
      // The footer spinner is shown only for load-more on a non-empty list; a full refresh uses
      // the swipe spinner instead.
      if (!(!mArticleItems.isEmpty()) || shouldRefresh) {
        if (mFooterHolder != null) {
          mFooterHolder.hideLoading();
        }
      } else {
        if (mFooterHolder != null) {
          mFooterHolder.showLoading();
        }
      }
      if (shouldRefresh) {
        mSwipeRefreshLayout.setRefreshing(true);
      }
      FeedItem item;
      refreshAdapterAfterRemove();
      // The request carries the current pageIndex, which onFeedLoaded compares with the response's
      // requestId.
      item = new FeedItem(getListType(), pageIndex, fromLocal, 0L,
          behotTime, 16,
          load_first, false, feedCount);
      ArticleQueryThread thread = new ArticleQueryThread(mContext, loadCallback, item);
      thread.start();
    } else {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Reports the pending refresh type as a statistics event: 2 as "Auto", 5 as "Pull Down" and 6 as
   * "Load More", the last as a LoadMoreEvent. Other types report nothing. The type is reset to 0
   * so each refresh is reported once.
   */
  private void refreshAdapterAfterRemove() {
    String streamRefreshBy = null;
    if (getRefreshType() == 2) {
      streamRefreshBy = "Auto";
    } else if (getRefreshType() == 5) {
      streamRefreshBy = "Pull Down";
    } else if (getRefreshType() == 6) {
      streamRefreshBy = "Load More";
    }

    if (!StringUtils.isEmpty(streamRefreshBy)) {
      com.ss.android.application.app.stats.events.ListRefreshEvent event;
      if (getRefreshType() == 6) {
        event = new com.ss.android.application.app.stats.events.LoadMoreEvent();
        event.combineEvent(getEventTracker());
      } else {

        com.ss.android.application.app.stats.events.StreamRefreshEvent streamRefreshEvent
            = new com.ss.android.application.app.stats.events.StreamRefreshEvent();
        streamRefreshEvent.combineEvent(getEventTracker());
        streamRefreshEvent.mStreamRefreshBy = streamRefreshBy;
        event = streamRefreshEvent;
      }
      EventReporter.onEvent(getActivity(), event);

      V3Events.RefreshEvent v3 = (V3Events.RefreshEvent) event.toV3(mEventParamHelper);
      EventReporter.report(getActivity(), v3);

      // A v3 refresh of type "loadmore" also gets a separate LoadMoreEvent.
      if ("loadmore".equals(v3.mRefreshType)) {
        EventReporter
            .report(getActivity(), new V3Events.LoadMoreEvent());
      }
      setRefreshType(0);
    }
  }

  @Override
  public void onFeedLoaded(boolean first, FeedItem item) {

    // Results arriving after the fragment is inactive are dropped.
    if (!isActive()) {
      return;
    }

    if (item != null && item.requestId == pageIndex) {
      if (mFooterHolder != null) {
        mFooterHolder.hideLoading();
      }

      mNeedRefresh = false;

      // A false first flag is the error path: show the network error, stop the refresh and redraw
      // what is already loaded.
      if (!first) {
        //error case
        showTextNotify(getString(NetworkErrorMessages.getMessageRes(item.errorCode)));
        if (shouldRefresh) {
          stopRefreshing();
          shouldRefresh = false;
        }
        refreshList();

        if (!mArticleItems.isEmpty()) {
          cancelPendingRequest();
        }

        scrollTargetTime = -1;
      } else {
        List<CellRef> mDataList = item.cells;

        boolean autoLoadMore = false;
        boolean fillScreen = false;
        List<CellRef> validList = null;
        List<CellRef> items = mDataList;
        // Replace path: the list is cleared before filtering, so every new cell counts as new. An
        // empty result disables load-more, and a first network load that reports more pages queues
        // an automatic second page.
        if (shouldRefresh) {
          fillScreen = true;
          mFeedParams.behotTime = 0;
          mArticleItems.clear();
          validList = ArticleTypes.filterNewItems(mArticleItems, items);
          shouldRefresh = false;
          if (!item.fromLocal) {
            mFeedParams.hasMore = item.hasMore;
          }
          if (validList.isEmpty()) {
            mFeedParams.canLoadMore = false;
          }
          if (!item.fromLocal && item.isFirstLoad && item.hasMore) {
            autoLoadMore = true;
          }
          stopRefreshing();
        } else {
          // Append path: only cells not already listed are kept. An empty network page leaves
          // canLoadMore unchanged, while an empty local page disables it.
          if (!item.fromLocal) {
            mFeedParams.hasMore = item.hasMore;
          }
          validList = ArticleTypes.filterNewItems(mArticleItems, items);
          if (validList.isEmpty()) {
            if (item.fromLocal) {
              mFeedParams.canLoadMore = false;
            }
          } else {
            mFeedParams.canLoadMore = true;
          }
        }
        items = validList;

        if (!items.isEmpty()) {
          mArticleItems.addAll(items);
        }
        // The cursor keeps the oldest lastBehotTime seen, or else steps down by one with a floor
        // of 0. For example, cursor 0 and lastBehotTime 1700 give 1700; then 1500 gives 1500; a
        // later lastBehotTime of 0 turns 1500 into 1499.
        if (item.lastBehotTime > 0
            && (mFeedParams.behotTime <= 0 || mFeedParams.behotTime > item.lastBehotTime)) {
          mFeedParams.behotTime = item.lastBehotTime;
        } else {
          mFeedParams.behotTime = Math.max(0, mFeedParams.behotTime - 1);
        }
        refreshList();

        if (!mArticleItems.isEmpty()) {
          // A pending scroll target takes precedence; otherwise a full refresh jumps back to the
          // top.
          if (!cancelPendingRequest()) {
            if (fillScreen) {
              mArticleListView.scrollToPosition(0);
            }
          }

          // The first-show event is sent once per fragment instance, on the first load that yields
          // items.
          if (firstShowEvent == null) {
            firstShowEvent = new AppEvents.ClickCategoryEvent();
            firstShowEvent.combineEvent(getEventTracker());
            EventReporter
                .onEvent(getActivity(), firstShowEvent);

            EventReporter
                .report(getContext().getApplicationContext(), firstShowEvent.toV3(mEventParamHelper));
          }
        }
        scrollTargetTime = -1;
        // autoLoadMore clears shouldRefresh and calls onRetry again for the next page, and only
        // while the network is up.
        if (autoLoadMore && NetworkUtils.isNetworkAvailable(mContext)) {
          shouldRefresh = false;
          onRetry();
        }
      }
      return;
    }
  }

  /**
   * Scrolls to the row whose mUserRepinTime is closest to scrollTargetTime, shifted by the
   * adapter's header count, and returns true. For example, target 1000 with repin times 1200, 990
   * and 700 picks index 1. It returns false and does nothing when no target is set.
   */
  private boolean cancelPendingRequest() {

    if (scrollTargetTime <= 0) {
      return false;
    }
    int position = -1;
    long min = Long.MAX_VALUE;
    for (int i = 0; i < mArticleItems.size(); ++i) {
      CellRef item = mArticleItems.get(i);
      if (item != null && null != item.article) {
        long abs = Math.abs(scrollTargetTime - item.article.mUserRepinTime);
        if (min > abs) {
          position = i;
          min = abs;
        }
      }
    }

    position += mAdapter.getHeaderCount();
    mArticleListView.scrollToPosition(position);
    return true;
  }

  /**
   * An empty list shows the empty view (with a no-connection message when offline), hides the
   * host's edit button and reports an empty-page event. The host activity is cast to
   * LikedActivity.
   */
  @Override
  protected void afterDataUpdate() {
    if (mArticleItems.isEmpty()) {
      if (!NetworkUtils.isNetworkAvailable(getContext())) {
        emptyTextView.setText(R.string.ss_error_no_connections);
      }
      emptyView.setVisibility(View.VISIBLE);
      ((LikedActivity) getActivity()).setEditButtonVisible(false);
      getAdContainer();
    } else {
      emptyView.setVisibility(View.GONE);
      ((LikedActivity) getActivity()).setEditButtonVisible(true);
    }
    notifyActivityHasItems(false);
  }

  /**
   * A hidden fragment reports its item state only when forced.
   */
  public void notifyActivityHasItems(boolean force) {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof LikedActivity) {
      if (!isHidden() || force) {
        ((LikedActivity) activity).onItemsStateChanged(!mArticleItems.isEmpty(), force);
      }
    }
  }

  /**
   * Delete all selected items.
   */
  void deleteSelected() {
    // Removes the selected rows locally and then undoes each digg. Each change is also reported to
    // the opinion listener, and one batch action covers all of them. Afterwards it leaves edit
    // mode, shows a count snackbar, reports the unlike count and loads more rows when the server
    // has more.
    if (selectedItems != null && selectedItems.size() > 0) {
      mArticleItems.removeAll(selectedItems);
      refreshList();
      int size = selectedItems.size();
      ArrayList<SpipeItem> actionItems = new ArrayList<SpipeItem>();
      long[] targetIds = new long[size];
      for (int i = 0; i < size; i++) {
        CellRef article = selectedItems.get(i);
        if (article != null && article.article != null) {
          Article item = article.article;
          actionItems.add(item);
          targetIds[i] = item.mItemId;
          cancelDigg(item);
          BuzzAction action = new BuzzAction(item.mItemId,
              item.mUserDigg, item.mDiggCount, item);
          if (mOpinionListener != null) {
            mOpinionListener.onAction(action);
          }
        }
      }
      if (actionItems.size() > 0) {
        getBatchActionHelper().performAction(21, actionItems);
      }
      clearSelection();

      if (getActivity() instanceof LikedActivity) {
        ((LikedActivity) getActivity()).setEditMode(false);
      }
      Resources resources = mContext.getResources();
      try {
        // The plural string is chosen by and formatted with the number of selected rows, including
        // any whose article was null.
        String notifyS = resources
            .getQuantityString(R.plurals.favor_deleted, size, size);
        Snackbar.make(mRootView, notifyS, Snackbar.LENGTH_SHORT).show();
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }

      isTrailingBlank(size);

      // Fetches the next page to refill the list after rows were removed.
      if (mFeedParams.hasMore) {
        mAdapter.setScrollState(2);
        setRefreshType(6);
        onRetry();
      }
    }
  }

  /**
   * Must only run while selectedItems is non-null; both callers check this first.
   */
  private void clearSelection() {
    selectedItems.clear();
    selectedItems = null;
    bottomDeleteButton.setTextColor(getContext().getResources().
        getColor(R.color.C3_test));
    bottomDeleteButton.setClickable(false);
  }

  /**
   * Clears the user's digg and lowers the count with a floor of 0, then pushes the article to the
   * app data holder when one was found.
   */
  private void cancelDigg(Article article) {
    if (article == null) {
      return;
    }
    article.mUserDigg = false;
    article.mDiggCount--;

    if (article.mDiggCount < 0) {
      article.mDiggCount = 0;
    }
    if (itemUpdater != null) {
      itemUpdater.updateArticle(article);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // The adapter is told only about actual state changes.
    if (this.scrollState != newState) {
      this.scrollState = newState;

      mAdapter.setScrollState(newState);
    }
    // On idle with items present and no query running, loads more when the last visible row is
    // near the end. For example, count 20, first 12 and last 18 give visibleCount 7, and 20 <= 12
    // + 7 + 1, so the next page loads.
    if (newState == RecyclerView.SCROLL_STATE_IDLE && !mNeedRefresh && !mArticleItems.isEmpty()) {
      //auto load more
      int count = mLayoutManager.getItemCount();
      int firstPosition = LayoutManagerUtils.findFirstVisiblePosition(mLayoutManager);
      int lastPosition = LayoutManagerUtils.findLastVisiblePosition(mLayoutManager);

      int visibleCount = lastPosition - firstPosition + 1;
      if (mFeedParams.hasMore
          && (count > 1 && count <= firstPosition + visibleCount + 1)) {
        setRefreshType(6);
        onRetry();
      }
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
  }

  @Override
  public CategoryItem getCategory() {
    // A fixed category keyed "__favor__", created once and cached.
    if (category == null) {
      category = new CategoryItem("__favor__", getString(R.string.title_favorite));
    }
    return category;
  }

  /**
   * Reports a batch-unlike event carrying the number of deleted rows, and tags later v3 events
   * with the likes-list action position.
   */
  public void isTrailingBlank(int actionCount) {
    com.ss.android.application.app.stats.events.BatchUnlikeEvent event
        = new com.ss.android.application.app.stats.events.BatchUnlikeEvent();
    event.count = actionCount;
    event.combineEvent(getEventTracker());
    EventReporter.onEvent(mContext, event);
    mEventParamHelper.put("action_position", "likes_page_list");
    EventReporter.report(mContext, event.toV3(mEventParamHelper));
  }

  /**
   * Reports an empty-page event for the likes list.
   */
  public void getAdContainer() {
    V3Events.EmptyPageEvent event = new V3Events.EmptyPageEvent();
    event.position = "likes_page_list";
    EventReporter.report(mContext, event);
  }

  /**
   * Combines the source and tab view parameters once and caches the result for all list events.
   */
  @Override
  public StatisticEvent4 getEventTracker() {
    if (listEventParams == null) {
      com.ss.android.application.app.stats.events.CategoryMapEvent event
          = new com.ss.android.application.app.stats.events.CategoryMapEvent();
      event.combineEvent(getSourceParams(), getViewParams(true));
      listEventParams = event;
    }
    return listEventParams;
  }

  @Override
  public ArrayList<CellRef> getItems() {
    return this.selectedItems;
  }

  public StatisticEvent4 getSourceParams() {
    if (sourceEventParams == null) {
      com.ss.android.application.app.stats.events.SourceParamEvent event
          = new com.ss.android.application.app.stats.events.SourceParamEvent();
      // detailSource is the "detail_source" argument and may be null.
      event.combineJsonObject(detailSource);
      sourceEventParams = event;
    }
    return sourceEventParams;
  }

  public StatisticEvent4 getViewParams(boolean tab) {
    if (tab) {
      if (tabEventParams == null) {
        com.ss.android.application.app.stats.events.ViewTabEvent event
            = new com.ss.android.application.app.stats.events.ViewTabEvent();
        event.mView = "click_likes_page_list";
        event.mViewTab = "Me";
        tabEventParams = event;
      }

      return tabEventParams;
    } else {
      if (sourceOnlyEventParams == null) {
        com.ss.android.application.app.stats.events.SourceParamEvent event
            = new com.ss.android.application.app.stats.events.SourceParamEvent();
        event.mSource = "click_likes_page_list";
        sourceOnlyEventParams = event;
      }
      return sourceOnlyEventParams;
    }

  }

  /**
   * When an un-digg event arrives for a UGC article in the list, that row is removed, its local
   * digg state is undone and the listener is told. The loop stops right after the removal, because
   * continuing a for-each loop over a modified list throws ConcurrentModificationException.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(BuzzStatEvents event) {
    if (event == null) {
      return;
    }
    boolean needRefresh = false;
    for (CellRef cellRef : mArticleItems) {
      if (cellRef != null && cellRef.article != null
          && cellRef.article.mItemId == event.getItemId() && cellRef.article.isUgc()) {
        if ((event instanceof BuzzStatEvents.DiggEvent)) {
          BuzzStatEvents.DiggEvent buzzDiggEvent = (BuzzStatEvents.DiggEvent) event;
          if (!buzzDiggEvent.isDigg()) {
            mArticleItems.remove(cellRef);
            cancelDigg(cellRef.article);
            needRefresh = true;
            boolean digg = buzzDiggEvent.isDigg();
            int count = buzzDiggEvent.getDiggCount();
            if (mOpinionListener != null) {
              BuzzAction action = new BuzzAction(event.getItemId(),
                  digg, count, null);
              mOpinionListener.onAction(action);
            }
            break;
          }
        }
      }
    }
    if (needRefresh && mAdapter != null) {
      mAdapter.setItems(mArticleItems);
    }
  }

  public boolean isCommentOpen() {
    // Reports an open comment dialog only while a video controller exists.
    if (mVideoController != null) {
      return mCommentDialog != null && mCommentDialog.isAdded();
    }
    return false;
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

  @Override
  protected int getListType() {
    // List type 9, the same value passed to setDetailData in openDetail.
    return 9;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.likes_article_fragment;
  }

  protected boolean shouldLoadFirst() {
    return true;
  }

  @Override
  public void onRefresh() {

  }

  public void onPageChanged(int page) {
  }

  @Override
  public EventParamHelper getEventParamHelper() {
    return mEventParamHelper;
  }

  @Override
  public boolean isDeleteMode() {
    // True only while the adapter exists and is in edit mode.
    return mAdapter != null && mAdapter.isEditMode();
  }

  @Override
  protected void beforeDataUpdate() {
  }

  @Override
  protected void loadMore() {
    // The footer came into view or was tapped: the next page, unless a query is running.
    if (!mNeedRefresh && !mArticleItems.isEmpty() && mFeedParams.hasMore) {
      setRefreshType(6);
      onRetry();
    }
  }

}
