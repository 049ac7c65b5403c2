/*
 * Shows a topic detail page: onCreate reads the forum id, impression string, comment count and
 * push flag from the arguments, tags the shared analytics helper with them, and asks a
 * TopicDetailPresenter to load the topic. When the presenter calls back with onTopicLoaded, the
 * title bar, toolbar and a module list (headed by a header module) are bound and a comment list
 * fragment is attached; if loading fails, the placeholder offers a retry that loads again.
 * Embedded article lists register through addAdapter, and the fragment passes lifecycle and back
 * presses on to them. EventBus and subscription callbacks keep those lists' subscribe, digg,
 * repin, share, repost and comment values in step with changes made elsewhere, and onDestroy
 * unregisters and releases everything.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.topic.event.TopicShowEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDetailHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailPlaceHolderView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.newdetail.CommentEventMatcher;
import com.ss.android.application.article.detail.newdetail.comment.DetailCommentTarget;
import com.ss.android.application.article.detail.newdetail.comment.RepostDataArgs;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostDialog;
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser;
import com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideClickEvent;
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicHeaderModule;
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModuleAdapter;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.FeedItem2;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean;
import com.ss.android.application.article.share.ShareHelper;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.CommentResultEvent;
import com.ss.android.application.commentbusiness.comment.CommentTarget;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.buzz.event.BuzzStatEvents;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.recyclerview.ItemTypeListener;
import com.ss.android.utils.app.AppIntentFactory;
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailFragment extends BasePageFragment implements DetailToolbarView.ClickCallback, TopicDetailView, TopicTitleBarCallback, CommentTarget.Provider {

    /**
     * Topic id read from the "forum_id" argument; it is 0 when the key is absent, and it is passed
     * to every loadTopic call.
     */
    private long forumId;
    private String topicImpr;
    /**
     * Lifecycle and back-press receivers for embedded article lists, filled only by addAdapter in
     * the same order as articleListAdapters, so index i of both lists refers to one registered
     * list.
     */
    private ArrayList<TopicArticleListContext> articleListContexts;
    private RecyclerView moduleListView;
    private TopicTitleBarView titleBarView;
    private DetailToolbarView toolbarView;
    private DetailPlaceHolderView placeHolderView;
    /**
     * Makes reportTopicShow run only on the first onResume, so returning to the page does not
     * report the topic show again.
     */
    private boolean isFirstResume = true;
    private CoordinateScrollLinearLayout scrollLayout;
    private CommentRepostDialog repostDialog;
    private TopicPresenter presenter;
    private CommentTarget commentTarget;
    /**
     * Topic-level comment count. It starts from the "COMMENT_COUNT" argument and is replaced by
     * matching CommentResultEvent counts; it also decides whether a comment-bar click opens the
     * repost dialog.
     */
    private int commentCount;
    private TopicModuleAdapter moduleAdapter;
    protected ShareHelper shareHelper;
    protected BatchActionHelper batchActionHelper;
    protected ArticleDetailHelper articleHelper;
    ArrayList<ArticleListAdapter> articleListAdapters;
    /**
     * One-shot group id for getCommentTarget: a positive value is used for exactly one call and
     * then reset to 0.
     */
    protected long pendingGroupId = 0;

    /**
     * Copies a subscription change onto every loaded cell whose subscribe item has the same id,
     * mapping true to 1 and false to 0 on both the item status and the article's own flag.
     * Example: id 7 unsubscribed sets both values to 0 on each cell whose item id is 7, across all
     * adapters. It only edits the model; no view is refreshed here.
     */
    private SubscribeEvents.SubscribeListener subscribeListener = new SubscribeEvents.SubscribeListener() {
        @Override
        public void onSubscriptionChanged(long id, boolean subscription) {
            //find the article item with same ID and update its state
            if (!isAdded()) {
                return;
            }
            if (articleListAdapters == null) {
                return;
            }
            for (final ArticleListAdapter adapter : articleListAdapters) {
                if (adapter == null) {
                    continue;
                }
                List<CellRef> items = adapter.getCellRefs();
                if (items == null || items.size() <= 0) {
                    continue;
                }
                for (CellRef cellRef : adapter.getCellRefs()) {
                    if (cellRef != null && cellRef.article != null && cellRef.article.mSubscribeItem != null) {
                        if (cellRef.article.mSubscribeItem.getId() == id) {
                            cellRef.article.mSubscribeItem.setSubscribeStatus(subscription ? 1 : 0);
                            cellRef.article.mUserSubscription = subscription ? 1 : 0;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before the presenter is built, because loadTopic needs forumId
        // and topicImpr and the presenter receives the helper that initArguments has just filled.
        initArguments();
        this.presenter = new TopicDetailPresenter(this, this, eventParamHelper);
        this.presenter.loadTopic(forumId, topicImpr);
        this.moduleAdapter = new TopicModuleAdapter(eventParamHelper, this.presenter);
        // The isRegistered check keeps EventBus from throwing on a second registration; onResume
        // performs the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SubscribeManager.getInstance().addListener(this.subscribeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_detail_fragment_opt, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews(root);
    }


    /**
     * Missing keys keep Bundle defaults: 0 for the ids and the count, null for the impression
     * string, false for the flag. The analytics helper is tagged with these values even when there
     * are no arguments.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            forumId = bundle.getLong("forum_id");
            topicImpr = bundle.getString("topic_impr");
            commentCount = bundle.getInt("COMMENT_COUNT");
            viewSingleId = bundle.getBoolean("view_single_id");
        }
        eventParamHelper.put("is_topic_comment", 1);
        eventParamHelper.put("topic_class", 3);
        eventParamHelper.put("topic_impr", topicImpr);
        eventParamHelper.put("forum_id", forumId);
        eventParamHelper.put("view_single_id", viewSingleId);
    }

    private void initViews(View root) {
        moduleListView = root.findViewById(R.id.topic_detail_module_list);
        placeHolderView = root.findViewById(R.id.detail_placeholder);
        initTitleBar(root);
        initToolbar(root);
        // The loading state stays until onLoadResult reports the outcome; a retry click shows
        // loading again and asks the presenter for a new load.
        placeHolderView.showLoading();
        placeHolderView.setRetryClickListener(v -> onRetryClick(v));
        scrollLayout = root.findViewById(R.id.topic_scroll_layout);
    }

    private void onRetryClick(View v) {
        placeHolderView.showLoading();
        //refresh data if loading failed
        presenter.loadTopic(forumId, topicImpr);
    }

    private void initTitleBar(View view) {
        titleBarView = view.findViewById(R.id.topic_detail_titleBar);
        titleBarView.setClickCallBack(this);
    }

    private void showCommentList() {
        CommentDetailView fragment = new CommentDetailView();

        RepostDataArgs args = this.buildRepostArgs();

        // Repost arguments built from the presenter's group id, plus every analytics parameter, go
        // to the comment list. Replacing under a fixed tag means a later load swaps the old list
        // out instead of stacking a second one, and commitAllowingStateLoss lets the transaction
        // run after state has been saved.
        Bundle arguments = TopicDetailPage.Companion.putRepostArgs((Bundle) null, args);
        arguments.putAll(eventParamHelper.writeTo((Bundle) null));
        fragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.topic_comment_container, fragment, "topic_comment_list_fragment").commitAllowingStateLoss();
    }

    private void initToolbar(View view) {
        toolbarView = view.findViewById(R.id.topic_tool_bar);
        // The toolbar stays disabled until bindHeader enables it after a successful load, so
        // comment and share taps cannot reach the presenter before a topic exists.
        toolbarView.setToolbarType(100);
        toolbarView.setClickCallback(this);
        toolbarView.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //report the topic show event once
        if (isFirstResume) {
            isFirstResume = false;
            reportTopicShow();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Rebuilds the presenter if it was cleared; unlike onCreate, this does not call loadTopic.
        if (presenter == null) {
            presenter = new TopicDetailPresenter(this, this, eventParamHelper);
        }
        if (articleListContexts != null) {
            for (TopicArticleListContext item : articleListContexts) {
                if (item != null) {
                    item.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (articleListContexts != null) {
            for (TopicArticleListContext item : articleListContexts) {
                if (item != null) {
                    item.onPause();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (articleListContexts != null) {
            for (TopicArticleListContext item : articleListContexts) {
                if (item != null) {
                    item.onStop();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering from EventBus before anything else stops handlers from running while
        // adapters are being released. Clearing the presenter makes later getGroupId-based lookups
        // in getCommentTarget fall back to group id 0.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter = null;
        super.onDestroy();
        if (articleListAdapters != null) {
            for (ArticleListAdapter adapter : articleListAdapters) {
                if (adapter != null) {
                    RecyclerView articleRV = adapter.getRecyclerView();
                    if (articleRV != null) {
                        // Each view holder currently attached to an article list is told its view
                        // is destroyed before its adapter is released, then both lists are emptied
                        // so no event handler walks released adapters.
                        int childCount = articleRV.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            RecyclerView.ViewHolder holder = articleRV.getChildViewHolder(articleRV.getChildAt(index));
                            if (holder instanceof ItemTypeListener) {
                                ((ItemTypeListener) holder).onViewDestroyed();
                            }
                        }
                    }
                    adapter.release();
                }
            }
        }
        if (articleListAdapters != null) {
            articleListAdapters.clear();
        }
        if (articleListContexts != null) {
            articleListContexts.clear();
        }
        if (subscribeListener != null) {
            SubscribeManager.getInstance().removeListener(subscribeListener);
        }
    }

    @Override
    public void onTopicLoaded(TopicModuleParser parser) {
        // The adapter is rebuilt only when missing; the same instance gets the new module list on
        // each successful load.
        if (moduleAdapter == null) {
            moduleAdapter = new TopicModuleAdapter(eventParamHelper, presenter);
        }
        bindHeader(parser);
        showComments();
        // Prepend a header module built from the topic itself.
        parser.getModules().add(0, new TopicHeaderModule("", "", parser));

        // Layout manager and adapter are set again on every load, so a retry load rebinds the list
        // from scratch.
        moduleListView.setHasFixedSize(true);
        moduleListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        moduleListView.setAdapter(moduleAdapter);
        moduleAdapter.setModules(parser.getModules());
        onLoadResult(true);
    }

    private void bindHeader(TopicModuleParser parser) {
        if (toolbarView != null) {
            // The toolbar shows the count from the arguments here; later CommentResultEvents
            // update it.
            toolbarView.setCommentCount(commentCount);
            toolbarView.setEnabled(true);
        }
        if (titleBarView != null) {
            titleBarView.bindTopic(parser);
        }
    }

    @Override
    public void onLoadResult(boolean success) {
        placeHolderView.showLoadResult(success, null);
    }

    @Override
    public boolean isPageActive() {
        return isViewValid();
    }

    private void reportTopicShow() {
        // For pages opened through a single-id view, the analytics helper marks the show as coming
        // from a push before the event is reported; the tag stays on the helper for later events.
        if (viewSingleId) {
            eventParamHelper.put("topic_click_by", "push");
        }
        EventReporter.report(new TopicShowEvent(eventParamHelper));
    }

    @Override
    public void onCommentIconClick() {
        if (scrollLayout != null) {
            // The last child of the scroll layout is taken to be the comment area; after scrolling
            // there, the repost dialog opens with open_from_guide set to false.
            scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
            hideCommentEntry();
        }
    }

    @Override
    public void onCommentBarClick() {
        //with no comments yet, also open the repost dialog
        if (scrollLayout != null) {
            scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
            // Example: with commentCount 0 the dialog opens; with commentCount 3 the page only
            // scrolls.
            if (commentCount <= 0) {
                hideCommentEntry();
            }
        }
    }

    private void hideCommentEntry() {
        showRepostDialog(false);
    }

    /**
     * The dialog is created once and reused, so its repost arguments carry the group id from the
     * first call. Only the open_from_guide flag is rewritten before each show; it is true for a
     * vote-guide click and false for comment-entry clicks.
     */
    private void showRepostDialog(Boolean fromCommentEntry) {
        if (!isAdded()) {
            return;
        }
        if (repostDialog == null) {
            // Create dialog
            repostDialog = new CommentRepostDialog();
            Bundle bundle = new Bundle();

            RepostDataArgs args = this.buildRepostArgs();
            TopicDetailPage.Companion.putRepostArgs(bundle, args);

            // A copy of the analytics helper, named by the class name plus the current time, adds
            // the repost click source and content type, so those keys reach only the dialog's
            // arguments and not the page's shared helper.
            EventParamHelper helper = new EventParamHelper(eventParamHelper, getClass().getName() + System.currentTimeMillis());
            helper.put("publish_post_icon_click_event_click_by", "comment_area_repost");
            helper.put("publish_post_icon_click_event_content_type", "comment_repost");
            helper.writeTo(bundle);

            repostDialog.setArguments(bundle);
        }

        if (repostDialog.getArguments() != null) {
            repostDialog.getArguments().putBoolean("open_from_guide", fromCommentEntry);
        }
        repostDialog.show(getChildFragmentManager(), "topic_detail");
    }

    private RepostDataArgs buildRepostArgs() {
        // Needs a non-null presenter; the same group id fills all four id slots of the repost
        // arguments.
        long forumId = presenter.getGroupId();
        return new RepostDataArgs(false, null, 0, forumId, forumId, forumId, forumId, null, null, 0);
    }

    @Override
    public void onShareClick() {
        // Presenter calls from the toolbar are skipped once the view is no longer valid.
        if (isViewValid()) {
            presenter.share();
        }
    }

    @Override
    public void onActionClick(int count) {
        if (isViewValid()) {
            presenter.handleAction(count);
        }
    }

    /**
     * Every child receives onBackPressed, with no early exit, so each can close its own overlay;
     * the fragment's own handleBackPressed runs only when no child used the press.
     */
    public boolean handleChildBackPressed() {
        boolean hasChildBack = false;
        if (articleListContexts != null) {
            for (TopicArticleListContext item : articleListContexts) {
                if (item != null) {
                    if (item.onBackPressed()) {
                        hasChildBack = true;
                    }
                }
            }
        }
        return hasChildBack || handleBackPressed();
    }

    @Override
    public boolean onBackClick() {
        /*
         let child pages handle the back event first; otherwise finish the host activity
         and return true, or return false when there is no activity
         */
        if (this.handleChildBackPressed()) {
            return true;
        } else {
            Activity act = getActivity();
            if (act != null) {
                Intent intent = null;
                if (act.isTaskRoot()) {
                    //if this activity is root, open the launch page
                    intent = AppIntentFactory.getLaunchIntent(act, AppConfig.PACKAGE_NAME);
                }
                if (intent != null) {
                    //this activity is root, finish it first
                    act.finish();
                    intent.putExtra("quick_launch", true);
                    act.startActivity(intent);
                } else {
                    //finish the activity and go back to the previous page
                    act.finish();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onCommentClick() {
        if (isViewValid()) {
            presenter.openComments();
        }
    }

    @Override
    public CommentTarget getCommentTarget() {
        // Example: with pendingGroupId 42 this returns a target for 42 and resets the field to 0;
        // the next call returns the cached target, or builds one from the presenter's group id (0
        // without a presenter) and caches it.
        if (this.pendingGroupId > 0) {
            long temp = this.pendingGroupId;
            this.pendingGroupId = 0;
            return new DetailCommentTarget(temp);
        } else if (commentTarget != null) {
            //already created-- return directly
            return commentTarget;
        }
        commentTarget = new DetailCommentTarget(presenter != null ? presenter.getGroupId() : 0);
        return commentTarget;
    }

    public void showComments() {
        showCommentList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdatedEvent(
            com.ss.android.application.commentbusiness.CommentResultEvent event) {
        if (event != null && event.isSuccess() && isAdded()) {
            // Two branches: an event that matches the topic group updates the topic-level count
            // and toolbar; otherwise the first article list holding the event's group id gets the
            // new count.
            long uniqueId = presenter != null ? presenter.getGroupId() : 0;
            boolean isOfTopic = toolbarView != null && event.getGroupId() != toolbarView.getGroupId();
            if (isOfTopic && CommentEventMatcher.isSameGroup(uniqueId, event)) {

                // A negative count means the event carries only a delta, so the total is derived
                // from the current count and written back into the event for later subscribers.
                // Example: commentCount 5 and delta -1 give 4.
                if (event.getCommentCount() < 0) {
                    event.setCommentCount(commentCount + event.getCountDelta());
                }

                //topic level
                commentCount = event.getCommentCount();
                toolbarView.setCommentCount(commentCount);

            } else if (articleListAdapters != null) {

                for (ArticleListAdapter adapter : articleListAdapters) {
                    if (adapter == null) {
                        continue;
                    }
                    Article article = adapter.findArticle(event.getGroupId());

                    //not found
                    if (article == null) {
                        continue;
                    }

                    // The same delta rule applies per article. Example: an article with 10
                    // comments and delta 1 gets 11, and the search stops at the first adapter that
                    // holds the article.
                    if (event.getCommentCount() < 0) {
                        event.setCommentCount(article.mCommentCount + event.getCountDelta());
                    }

                    adapter.updateCommentCount(event.getGroupId(), event.getCommentCount());

                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(BuzzStatEvents event) {
        // Finds, per adapter, the cell whose article item id matches the event; index counts
        // positions in the cell list and is used as the adapter position when the visible holder
        // is refreshed.
        if (event == null || !isAdded() || articleListAdapters == null) {
            return;
        }

        for (ArticleListAdapter adapter : articleListAdapters) {
            if (adapter == null) {
                continue;
            }
            CellRef target = null;
            int index = -1;
            for (CellRef cellRef : adapter.getCellRefs()) {
                index++;
                if (cellRef != null && cellRef.article != null && cellRef.article.mItemId == event.getItemId()) {
                    target = cellRef;
                    break;
                }
            }

            if (target == null || index < 0) {
                continue;
            }

            Article article = target.article;
            if (article == null) {
                return;
            }

            // Only the field set by this event subtype is copied onto the article; the updated
            // article is then stored in the app-wide article data.
            if (event instanceof BuzzStatEvents.RepinEvent) {
                article.mUserRepin = ((BuzzStatEvents.RepinEvent)event).getUserRepin();
            } else if (event instanceof BuzzStatEvents.DiggEvent) {
                article.mUserDigg = ((BuzzStatEvents.DiggEvent)event).getUserDigg();
                article.mDiggCount = ((BuzzStatEvents.DiggEvent)event).getDiggCount();
            } else if (event instanceof BuzzStatEvents.CommentCountEvent) {
                article.mCommentCount = ((BuzzStatEvents.CommentCountEvent)event).getCommentCount();
            } else if (event instanceof BuzzStatEvents.ShareSuccessEvent) {
                article.mShareCount = ((BuzzStatEvents.ShareSuccessEvent)event).getShareCount();
            }
            AppDataHolder.get(BaseApplication.getInstance()).updateArticle(article);
            // The view is redrawn only when the event asks for it and the matching row is
            // currently laid out; rows off screen pick up the new values when they are next bound.
            if (event.needRefreshView() && adapter.getRecyclerView() != null) {
                RecyclerView.ViewHolder holder = adapter.getRecyclerView().findViewHolderForAdapterPosition(index);
                if (holder instanceof FeedItem2.FeedItemHolder) {
                    FeedItem2 feedItem = ((FeedItem2.FeedItemHolder)holder).getFeedItem();
                    if (feedItem instanceof ArticleFeedHolder) {
                        ((ArticleFeedHolder)feedItem).refreshDigg(target);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        if (event == null || !isAdded()) {
            return;
        }
        // Only a successful block does anything: that user's cells are removed from every article
        // list, using the page's category name, and that user's articles are removed from the
        // topic modules.
        if (!event.isBlocked() || !event.getSuccess() || moduleAdapter == null || articleListAdapters == null || eventParamHelper == null) {
            return;
        }
        String clickCategory = eventParamHelper.getString("category_name");
        for (ArticleListAdapter adapter : articleListAdapters) {
            if (adapter == null) {
                continue;
            }
            adapter.removeUserCells(adapter.getCellRefs(), clickCategory, event.getUserId(), 16);
        }
        moduleAdapter.removeArticlesByAuthor(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(com.ss.android.application.commentbusiness.CommentResultEvent event) {
        // Handles the same CommentResultEvent type as onCommentListCountUpdatedEvent, but only for
        // article lists; a negative count is again derived as the article's count plus the delta.
        if (event != null && event.isSuccess() && isAdded() && articleListAdapters != null) {
            for (ArticleListAdapter adapter : articleListAdapters) {
                if (adapter == null) {
                    continue;
                }
                Article article = adapter.findArticle(event.getGroupId());

                //not found
                if (article == null) {
                    continue;
                }

                if (event.getCommentCount() < 0) {
                    event.setCommentCount(article.mCommentCount + event.getCountDelta());
                }

                adapter.updateCommentCount(event.getGroupId(), event.getCommentCount());

                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRemovedEvent(CommentRemovedEvent event) {
        // Events sent by this fragment are ignored. Otherwise the first list holding the removed
        // comment's group drops that article's count by one, for example from 3 to 2.
        if (event == null || this == event.getSender() || !isAdded() || articleListAdapters == null) {
            return;
        }
        for (ArticleListAdapter adapter : articleListAdapters) {
            if (adapter == null) {
                continue;
            }
            long groupId = event.getComment().getGroupId();
            Article article = adapter.findArticle(groupId);

            // not found
            if (article == null) {
                continue;
            }

            adapter.updateCommentCount(groupId, article.mCommentCount  - 1);

            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(VideoCommentClickEvent event) {
        if (event == null || !isAdded() || articleListAdapters == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only the fragment whose activity is on top reacts, so several open topic pages do not
        // all handle one video comment click.
        if (AppData.getInstance().getTopActivity() != getActivity()) {
            return;
        }
        if (articleListContexts == null || event.article == null) {
            return;
        }
        for (TopicArticleListContext item : articleListContexts) {
            if (item == null) {
                continue;
            }

            ArticleListAdapter adapter = item.getAdapter();
            if (adapter == null || adapter.getCellRefs() == null) {
                continue;
            }

            for (CellRef cellRef : adapter.getCellRefs()) {
                if (cellRef != null && cellRef.article != null) {
                    // Cells are matched by article key and need a positive group id; the event
                    // goes to the first list context holding that article, and the search ends
                    // there.
                    if (cellRef.article.mGroupId > 0 && TextUtils.equals(cellRef.article.getKey(), event.article.getKey())) {
                        item.onVideoCommentClick(event);
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        if (!isAdded() || articleListAdapters == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Same top-activity and key matching as the click handler, so the close reaches the
        // context that received the click.
        if (AppData.getInstance().getTopActivity() != getActivity()) {
            return;
        }
        if (articleListContexts == null || event.article == null) {
            return;
        }
        for (TopicArticleListContext item : articleListContexts) {
            if (item == null) {
                continue;
            }

            ArticleListAdapter adapter = item.getAdapter();
            if (adapter == null || adapter.getCellRefs() == null) {
                continue;
            }

            for (CellRef cellRef : adapter.getCellRefs()) {
                if (cellRef != null && cellRef.article != null) {
                    if (cellRef.article.mGroupId > 0 && TextUtils.equals(cellRef.article.getKey(), event.article.getKey())) {
                        item.onVideoCommentClose(event);
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcRepost(OpinionNavigator.DraftState draftState) {
        if (draftState == null || draftState.getDraft() == null || !isAdded() || articleListAdapters == null ||
                getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (articleListAdapters == null) {
            return;
        }
        for (ArticleListAdapter adapter : articleListAdapters) {
            if (adapter == null) {
                continue;
            }
            OpinionRepostBean bean = draftState.getDraft();

            // A draft without positive group and item ids ends the whole handler, not just this
            // adapter.
            if (bean.getGroupId() <= 0 || bean.getItemId() <= 0) {
                return;
            }

            for (CellRef cellRef : adapter.getCellRefs()) {
                // Within each adapter, only the first cell matching both ids has its repost count
                // raised by one and is redrawn; other adapters are still checked.
                if (cellRef != null && cellRef.article != null && cellRef.article.mGroupId == bean.getGroupId() && cellRef.article.mItemId == bean.getItemId()) {
                    cellRef.article.mRepostCount++;
                    adapter.notifyCellChanged(cellRef);
                    break;
                }
            }
        }
    }

    /**
     * Lists are created on first use and both grow together, which keeps adapter i paired with
     * context i.
     */
    public void addAdapter(ArticleListAdapter adapter, TopicArticleListContext container) {
        if (articleListContexts == null) {
            articleListContexts = new ArrayList<>();
        }
        if (articleListAdapters == null) {
            articleListAdapters = new ArrayList<>();
        }
        articleListAdapters.add(adapter);
        articleListContexts.add(container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteCommentGuideClickEvent(VoteCommentGuideClickEvent event) {
        // A vote-guide click opens the repost dialog with open_from_guide set to true.
        showRepostDialog(true);
    }

    @Override
    public void onLinkClick(String url) {

    }

    @Override
    public void onMoreClick() {

    }
}
