/*
 * Shows the detail screen for one opinion post. It reads the group and item ids from the launching
 * intent and takes the post as a CellRef from OpinionDetailViewModel's live data; when that is
 * empty it builds a bare Article and asks OpinionPresenterUtils to fetch it. It then fills the
 * title bar, header and toolbar, a body fragment chosen by the article's list style, and a
 * comment-list fragment. Presenter callbacks move the loading placeholder to its result state, and
 * EventBus and SubscribeManager callbacks keep the comment count, digg, block, follow and deletion
 * state in step with actions taken elsewhere. Registration happens at the end of onCreate and is
 * undone in onDestroy.
 */
package com.ss.android.application.app.opinions.detail

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bytedance.router.Router
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.DetailCommentLoadedEvent
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.app.stats.events.PageEnterEvent
import com.ss.android.framework.statistic.event.AppEvents.PageStayEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.application.article.detail.newdetail.comment.CommentListCountEvent
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostDialog
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage
import com.ss.android.application.article.myposts.event.PostDeleteEvent
import com.ss.android.application.article.myposts.view.UGCFullEditUtils
import com.ss.android.application.article.opinion.sug.event.TopicClickReporter
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.commentbusiness.CommentResultEvent
import com.ss.android.application.commentbusiness.comment.CommentListProvider
import com.ss.android.application.commentbusiness.comment.list.CommentListBase
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentDetailView
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.community.blockuser.BlockUserPresenter
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.buzz.block.BlockService
import com.ss.android.buzz.event.UgcArticleDeleteEvent
import com.ss.android.buzz.event.digg.DiggBuryEvent
import com.ss.android.framework.AppInit
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ActivityUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.app.AppIntentFactory
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import com.ss.android.article.master.R
import dagger.android.AndroidInjection
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Listens to its own title bar, toolbar, presenter, block flow and subscription changes, so most
 * UI actions arrive here as interface callbacks and are forwarded to mPresenter or
 * mBlockUserPresenter.
 */
class OpinionDetailActivity : AbsSlideBackActivity(), View.OnClickListener,
    OpinionTitleBarView.Callback,
    OpinionPresenterUtils.Listener, DetailToolbarView.ClickCallback, CommentListProvider.Config,
    BlockUserPresenter2,
    SubscribeEvents.SubscribeListener {

    private lateinit var mTitleBarView: OpinionTitleBarView
    private lateinit var mScrollView: CoordinateScrollLinearLayout
    private lateinit var mLoadingLayout: DetailPlaceHolderView
    private lateinit var mOpinionDetailBodyViewDivider: View
    private lateinit var mToolbarView: DetailToolbarView
    /**
     * Body fragment chosen by createDetailFragment; it stays null while the view model has no
     * article or the list style matches no case, and onArticleLoaded tries again.
     */
    private var mDetailFragment: OpinionDetailPresenter? = null
    /**
     * Set by AndroidInjection.inject in onCreate, which must happen before mBlockUserPresenter is
     * first read because that lazy delegate captures it.
     */
    @Inject
    lateinit var mBlockManager: BlockService
    /**
     * True only when the intent's section extra is exactly comment; onDetailCommentLoadedEvent
     * then jumps to the comment area.
     */
    private var mShowComment: Boolean = false
    private var mGroupId: Long = 0
    private var mItemId: Long = 0
    /**
     * Makes sure showCommentList runs only for the first non-deleted CellRef the view model emits,
     * not for every later emission.
     */
    private var mHeaderShown: Boolean = false
    /**
     * Starts at 0 and changes only through CommentListCountEvent and CommentResultEvent;
     * onCommentClick uses it to choose between scrolling and opening the repost dialog.
     */
    private var mCommentCount: Int = 0
    /**
     * Wall-clock time of the last onResume, read by trackStayTime and reset to 0 in onPause.
     */
    private var mResumeTime: Long = 0
    private var mFirstResume: Boolean = true
    /**
     * Direction of the next comment-button tap: true scrolls to the last child, false back to the
     * first; it flips after each scroll.
     */
    private var mScrollToBottom = true

    private val mBlockUserPresenter by lazy {
        BlockUserPresenter(this, mBlockManager)
    }

    /**
     * Lazy so the lookup runs after the layout is set; on first access the header is given the
     * activity's event parameter helper.
     */
    private val mOpinionHeaderView by lazy {
        (findViewById<OpinionHeadView>(R.id.opinion_detail_header)!!).apply {
            setEventParamHelper(mEventParamHelper)
        }
    }

    /**
     * Scoped to this activity through ViewModelProviders; on first access it receives the intent's
     * list type (default 1) and article list data key, with a missing key turned into an empty
     * string.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this)[OpinionDetailViewModel::class.java].apply {
            this.setDetailViewModel(
                intent.getIntExtra("list_type", 1),
                intent.getStringExtra("article_list_data_key") ?: "")
        }
    }

    /**
     * Does the loading, digg, share and more-menu work and reports back through this activity's
     * OpinionPresenterUtils.Listener methods.
     */
    private val mPresenter by lazy {
        OpinionPresenterUtils(this, getEventParamHelper())
            .apply { setListener(this@OpinionDetailActivity) }
    }

    /**
     * Lets finish() take the transition path only once; later calls go to a plain finish.
     */
    private var mAllowTransitionFinish = true

    override fun getLayoutResId(): Int {
        return R.layout.opinion_detail_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so mBlockManager is set before anything after it
        // can read it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Ids are parsed before views, the fragment and the load are set up, because loadArticle
        // and the comment list provider read mGroupId and mItemId.
        parseIntent()

        this.setStatusBarColor(resources.getColor(R.color.white))
        ActivityUtils.setStatusBarLightMode(this)

        mEventParamHelper?.put("unblock_page", "group_detail")

        initViews()

        // May produce no fragment here when the view model has no article yet; onArticleLoaded
        // calls initFragment again.
        initFragment()

        mViewModel.fullScreenHelper.bindFullScreenLayout(findViewById<View>(R.id.opinion_full_screen_layout))

        // Each emission rebinds the header, title bar and presenter and refreshes the item id in
        // the event helper; a deleted article instead switches to the deleted state.
        mViewModel.cellRefData?.observe(this, Observer { observedData ->
            observedData?.let {
                if (it.article.isDeleted) {
                    showDeletedState()
                } else {
                    it.article?.let {
                        mOpinionHeaderView.bindArticle(it, false)
                        mTitleBarView.bindArticle(it)
                        if (!mHeaderShown) {
                            mHeaderShown = true
                            showCommentList()
                        }
                    }
                    mPresenter.bindCellRef(it)
                    StatisticUtils.putItemIdInfo(mEventParamHelper, it.article)
                    mTitleBarView.setEventParamHelper(mEventParamHelper)
                }
            }
        })

        // Listeners are added only after the views exist because their callbacks touch
        // mTitleBarView and the header; the isRegistered check keeps EventBus from rejecting a
        // second registration.
        SubscribeManager.getInstance().addListener(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Started last so every presenter callback finds the views, fragment and listeners already
        // in place.
        loadArticle()
    }

    /**
     * Hides the scroll body, toolbar, toolbar shadow and comments so that only the deleted-text
     * view remains visible.
     */
    private fun showDeletedState() {
        val commentContainer = findViewById<View>(R.id.opinion_detail_comment_container)
        val deleteView = findViewById<View>(R.id.opinion_delete_text)
        val toolbarShadow = findViewById<View>(R.id.opinion_detail_toolbar_shadow)
        ViewUtils.setVisibility(mToolbarView, View.GONE)
        ViewUtils.setVisibility(commentContainer, View.GONE)
        ViewUtils.setVisibility(mScrollView, View.GONE)
        ViewUtils.setVisibility(deleteView, View.VISIBLE)
        ViewUtils.setVisibility(toolbarShadow, View.GONE)
    }

    /**
     * When the view model already holds an article, it is shown at once and passed to the
     * presenter with shouldLoadFromServer false. Otherwise a placeholder Article built from
     * mGroupId and mItemId is sent with true, and the screen stays in its loading state until the
     * presenter answers. The retry button also calls this.
     */
    private fun loadArticle() {
        var shouldLoadFromServer = false
        val article = mViewModel.cellRefData?.value?.article
            ?: Article(mGroupId, mItemId, 0).also {
            shouldLoadFromServer = true
        }
        if (!shouldLoadFromServer) {
            onArticleLoaded(article)
        }
        mPresenter.loadArticle(article, shouldLoadFromServer)
    }

    private fun parseIntent() {
        intent?.run {
            mGroupId = getLongExtra("group_id", 0)
            mItemId = getLongExtra("item_id", 0)
            // A null section, or any other value, leaves the flag false; the comparison is
            // case-sensitive.
            mShowComment = getStringExtra("section")?.equals("comment") ?: false
        }
    }

    override fun onResume() {
        super.onResume()
        mResumeTime = System.currentTimeMillis()
        // Page-enter is reported once per activity instance, while stay time is reported on every
        // pause.
        if (mFirstResume) {
            mFirstResume = false
            trackPageView()
        }
    }

    /**
     * Scrolls to the last child of the coordinate layout and opens the repost dialog for the
     * current article, tagging the event helper with the comment-area source first.
     */
    override fun onWriteCommentClick() {
        mScrollView.run {
            smoothScrollToChild(childCount - 1)
        }
        getEventParamHelper().put("publish_post_icon_click_event_click_by", "comment_area_repost")
        getEventParamHelper().put("publish_post_icon_click_event_content_type", "comment_repost")
        getEventParamHelper().put("comment_view_position", "comment_area")
        CommentRepostDialog().apply {
            arguments = TopicDetailPage.buildArguments(null, mViewModel.cellRefData?.value?.article)
            show(this@OpinionDetailActivity.supportFragmentManager, "")
        }
    }

    /**
     * With comments present, taps alternate between the last child and the top. Example: count 3
     * and mScrollToBottom true scrolls down and sets the flag to false, so the next tap scrolls to
     * child 0. With a count of 0, the tap opens the repost dialog without scrolling.
     */
    override fun onCommentClick() {
        if (mCommentCount > 0) {
            mScrollView.run {
                if (mScrollToBottom) {
                    smoothScrollToChild(childCount - 1)
                } else {
                    smoothScrollToChild(0)
                }
                mScrollToBottom = !mScrollToBottom
            }
        } else {
            getEventParamHelper().put("publish_post_icon_click_event_click_by", "comment_area_repost")
            getEventParamHelper().put("publish_post_icon_click_event_content_type", "comment_repost")
            getEventParamHelper().put("comment_view_position", "comment_area")
            CommentRepostDialog().apply {
                arguments = TopicDetailPage.buildArguments(null, mViewModel.cellRefData?.value?.article)
                show(this@OpinionDetailActivity.supportFragmentManager, "")
            }
        }
    }

    override fun onDiggClick() {
        mPresenter.onDiggClick(mViewModel)
    }

    override fun onShareClick() {
        mPresenter.onShareClick(mViewModel.cellRefData?.value)
    }

    override fun onShareChannelClick(itemCount: Int) {
        mPresenter.onShareChannelClick(mViewModel.cellRefData?.value, itemCount)
    }

    /**
     * Stay time is computed before mResumeTime is cleared; in the reverse order the report would
     * be the whole current epoch time.
     */
    override fun onPause() {
        super.onPause()
        trackStayTime()
        mResumeTime = 0
    }

    /**
     * Undoes both registrations made in onCreate so that no events or subscription callbacks reach
     * a destroyed activity.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        SubscribeManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Called once from onCreate and assigns every lateinit view, so a callback that reached a view
     * before this ran would throw; the title bar is first bound with whatever article the view
     * model holds, possibly null.
     */
    fun initViews() {

        mTitleBarView = findViewById(R.id.opinion_detail_titlebar)!!
        mTitleBarView.setCallback(this)
        mTitleBarView.setMBlockUserPresenter(this)
        mOpinionHeaderView.setMBlockUserPresenter(this)
        mTitleBarView.bindArticle(mViewModel.cellRefData?.value?.article)

        mScrollView = findViewById(R.id.opinion_scroll_layout)!!
        mLoadingLayout = findViewById(R.id.opinion_loading_layout)!!
        mLoadingLayout.setRetryClickListener(this)
        // Stays in the loading state until onArticleLoaded or onArticleLoadFailed reports a
        // result; its retry button goes to onClick.
        mLoadingLayout.showLoading()
        mOpinionDetailBodyViewDivider = findViewById(R.id.opinion_detail_container_divider)!!

        mToolbarView = findViewById<DetailToolbarView>(R.id.opinion_detail_toolbar)!!.apply {
            setToolbarType(101)
            setClickCallback(this@OpinionDetailActivity)
        }
        mViewModel.bindScrollView(mScrollView)
    }

    /**
     * Uses add, not replace, and casts the presenter to Fragment, so every type
     * createDetailFragment returns must be a Fragment, and callers guard on mDetailFragment being
     * null to avoid adding it twice.
     */
    private fun initFragment() {
        mDetailFragment = createDetailFragment()?.also {
            supportFragmentManager.beginTransaction().add(R.id.opinion_detail_container, it as Fragment)
                .commit()
        }
    }

    private fun trackPageView() {
        EventReporter.report(
            PageEnterEvent(mEventParamHelper).toV3(mEventParamHelper)
        )
    }

    /**
     * Time since the last resume in milliseconds, clamped at 0 if the clock went backwards and
     * reported in seconds. Example: resumed at 10000 and paused at 12500 gives 2.5.
     */
    private fun trackStayTime() {
        var dr = System.currentTimeMillis() - mResumeTime
        if (dr < 0) dr = 0
        EventReporter.onEvent(
            BaseApplication.getInst(),
            PageStayEvent().apply {
                mStayTime = dr / 1000.0
            }.withParams(mEventParamHelper)
        )
    }

    /**
     * The pop icon shares the post; the placeholder's retry button reloads the article.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opinion_pop_icon -> {
                onShareClick()
            }
            R.id.retry -> {
                loadArticle()
            }
        }
    }

    /**
     * Any successful UgcArticleDeleteEvent closes the screen after a toast, because the event is
     * not matched against mGroupId; a failure only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: UgcArticleDeleteEvent) {
        if (deleteEvent.isSuccess) {
            ToastUtils.show(getString(R.string.opinion_article_delete_alert_success), Toast.LENGTH_SHORT)
            finish()
        } else {
            ToastUtils.show(getString(R.string.opinion_article_delete_alert_failed), Toast.LENGTH_SHORT)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: PostDeleteEvent) {
        if (!isFinishing && !deleteEvent.isDraft && deleteEvent.isSuccess) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: BlockUserResultEvent?) {
        if (event != null && !this.isFinishing) {
            mViewModel.cellRefData?.value?.article?.let {
                val result = event.isBlocked
                val item = it.mSubscribeItem
                if (item != null && item.userId == event.userId) {
                    it.mUserSubscription = 0
                    mTitleBarView.updateBlockState(result)
                    mOpinionHeaderView.updateBlockState(result)
                }
            }
            if (SubscribeManager.getInstance().isSubscribed(event.userId)) {
                SubscribeManager.getInstance().setSubscribed(event.userId, false)
            }
        }
    }

    /**
     * Skipped when isViewValid is false, so a late dialog result never touches views; both views
     * refresh their block state themselves.
     */
    override fun onBlockResult(isUnblock: Boolean, userName: String, userId: Long) {
        if (isViewValid()) {
            mTitleBarView.refreshBlockState()
            mOpinionHeaderView.refreshBlockState()
        }
    }

    /**
     * The dialog receives the opposite of isUnblock, which is true when the user is to be blocked.
     */
    override fun onBlockClick(isUnblock: Boolean, userName: String, userId: Long) {
        if (isViewValid()) {
            mBlockUserPresenter.showBlockDialog(!isUnblock, userName, userId)
        }
    }

    /**
     * Every loaded-comments event jumps without animation to the last child, or to index 0 when
     * there are no children, if the intent asked for comments; clearing mScrollToBottom makes the
     * next comment tap scroll back up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailCommentLoadedEvent(event: DetailCommentLoadedEvent?) {
        if (mShowComment) {
            mScrollView.run {
                val index = if (childCount > 0) childCount - 1 else 0
                scrollToChild(index)
                mScrollToBottom = false
            }
        }
    }

    /**
     * Uses replace with a fixed tag, so a repeated call swaps the comment fragment instead of
     * stacking another one.
     */
    private fun showCommentList() {
        val commentFragment = CommentDetailView()
        commentFragment.arguments = TopicDetailPage.buildArguments(null, mViewModel.cellRefData?.value?.article)
        supportFragmentManager.beginTransaction().replace(
            R.id.opinion_detail_comment_container,
            commentFragment,
            "opinion_detail_comment_list_fragment"
        ).commit()
    }

    /**
     * Ends the loading state, creates the body fragment if it is still missing, and binds the
     * article to the title bar, toolbar and header; a null argument falls back to the view model's
     * article. mArticleBound limits the divider update to the first call, and the scroll listener
     * is set on every call.
     */
    override fun onArticleLoaded(article: Article?) {
        mLoadingLayout.showLoadResult(true)
        if (mDetailFragment == null) {
            initFragment()
        }
        val articleToBind = article ?: mViewModel.cellRefData?.value?.article
        if (!mArticleBound) {
            mArticleBound = true
            updateBodyDivider(articleToBind)
        }
        mTitleBarView.bindArticle(articleToBind)
        mToolbarView.bindArticle(articleToBind)
        mOpinionHeaderView.bindArticle(articleToBind, false)
        mScrollView.setOnScrollChangeListener(object : CoordinateScrollLinearLayout.OnScrollChangeListener {
            override fun onScrollChanged(v: CoordinateScrollLinearLayout, l: Int, t: Int, oldl: Int, oldt: Int) {
                // Toggle the title bar info when the scroll position crosses the header's bottom edge
                if (mOpinionHeaderView.visibility == View.VISIBLE && mOpinionHeaderView.height != 0) {
                    // Only crossing the header height changes the title. Example: with a 300 px
                    // header, scrolling from 280 to 320 shows the title info and scrolling from
                    // 320 to 290 hides it, while moves that stay on one side do nothing.
                    val headerHeight = mOpinionHeaderView.height
                    if (oldt <= headerHeight && t >= headerHeight) {
                        mTitleBarView.showTitleInfo()
                    } else if (t <= mOpinionHeaderView.height && oldt >= mOpinionHeaderView.height) {
                        mTitleBarView.hideTitleInfo()
                    }
                }
            }
        })
    }

    /**
     * Only list style 47 moves the divider: a 16 dp top margin when the first URL preview entry is
     * present, and 4 dp when the list is null, empty or starts with null.
     */
    private fun updateBodyDivider(article: Article?) {
        if (article != null && article.mListStyle == 47) {
            var top = DimensionUtils.dpToPx(16, this).toInt()
            if (article.mUrlPreviewModelList?.firstOrNull() == null) {
                top = DimensionUtils.dpToPx(4, this).toInt()
            }
            ViewUtils.updateMargin(mOpinionDetailBodyViewDivider, 0, top, 0, 0)
        }
    }

    /**
     * Does nothing while the view model has no article or comments are disabled for it;
     * mCommentCount still holds the value for the next update.
     */
    private fun updateCommentCount(itemCount: Int, animate: Boolean) {
        mViewModel.cellRefData?.value?.article?.let {
            if (!it.isCommentDisabled) {
                mToolbarView.updateCommentCount(itemCount, animate)
            }
        }
    }

    override fun onArticleLoadFailed(e: Exception) {
        mLoadingLayout.showLoadResult(false)
    }

    /**
     * Built fresh on each call, and its getters read mGroupId, mItemId and the view model's
     * current article at query time, so later changes show through; the aggregation type is always
     * 0.
     */
    override fun getCommentListProvider(): CommentListProvider {
        return object : CommentListBase() {
            override fun getDisplayType(): CommentListDisplayType {
                return if (mViewModel.cellRefData?.value?.article?.isCommentDisabled == true) {
                    CommentListDisplayType.BAN_COMMENT
                } else {
                    CommentListDisplayType.NORMAL
                }
            }

            override fun getAggrType(): Int {
                return 0
            }

            override fun getGroupId(): Long {
                return mGroupId
            }

            override fun getItemId(): Long {
                return mItemId
            }
        }
    }

    /**
     * Sets RESULT_OK with an empty intent before the normal back handling.
     */
    override fun onBackClick() {
        this.setResult(Activity.RESULT_OK, Intent())
        onBackPressed()
    }

    /**
     * The author id comes from the subscribe item's user id, or else from mAuthorId parsed as a
     * Long, and stays 0 when both are missing or unparsable; an exception is logged to Crashlytics
     * and the id stays 0.
     */
    override fun onMoreClick() {
        val articleHolder = mViewModel.cellRefData?.value
        var authorId = 0L
        try {
            (articleHolder?.article?.mSubscribeItem?.userId
                ?: articleHolder?.article?.mAuthorId?.toLongOrNull())
                ?.let {
                    authorId = it
                }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
        processSubscribedEnterProfile(articleHolder, authorId)
    }

    /**
     * With hashtag info, the tap reports a topic click and opens the hashtag detail route with the
     * topic id and the event parameters. Without it, the tap opens the author's profile, and does
     * nothing when there is no subscribe item.
     */
    override fun onAvatarClick() {
        val hashtag = mViewModel.cellRefData?.value?.article?.hashtagInfo
        if (hashtag != null) {
            val enterTopicHelper = EventParamHelper(
                mEventParamHelper,
                TopicDetailPage::class.java.name
            )
                .apply {
                    put("topic_id", hashtag.id.toString())
                    put("topic_click_by", "group_detail")
                    put("topic_class", 1)
                }
            TopicClickReporter.report(enterTopicHelper)
            Router.buildRoute(AppInit.sApplication, "//milevik/hashtag_detail")
                .withParam("forum_id", hashtag.id.toString())
                .withParam(enterTopicHelper.toBundle(null))
                .open()
        } else {
            val enterProfileHelper =
                EventParamHelper(getEventParamHelper(), OpinionDetailActivity::class.java.simpleName)
                    .also { helper ->
                        helper.put("enter_profile_click_by", "detail_page_top_bar")
                    }
            mViewModel.cellRefData?.value?.article
                ?.mSubscribeItem?.let {
                    NativeProfileNavigator.getInstance().openProfile(
                        this.baseContext,
                        it.userId,
                        it.name,
                        it.avatarUrl,
                        "detail_page_top_bar",
                        "detail",
                        enterProfileHelper
                    )
                }
        }
    }

    /**
     * When isSelf accepts the author id, the post's own edit actions are shown; otherwise the
     * presenter's more dialog is shown.
     */
    private fun processSubscribedEnterProfile(articleHolder: CellRef?, authorId: Long) {
        if (NativeProfileNavigator.isSelf(authorId)) {
            UGCFullEditUtils(this).showActions(articleHolder)
        } else {
            mPresenter.showMoreDialog(articleHolder)
        }
    }

    /**
     * Sets the same RESULT_OK as onBackClick, so the caller sees one result whichever way the user
     * leaves.
     */
    override fun onSlideBack() {
        setResult(Activity.RESULT_OK, Intent())
        super.onSlideBack()
    }

    /**
     * The author match and the hashtag match are checked separately, and a status is stored as 1
     * or 0; if an id matches both, the views are updated twice with the same status.
     */
    override fun onSubscriptionChanged(id: Long, subscriptionStatus: Boolean) {
        mViewModel.cellRefData?.value?.article?.let {
            val item = it.mSubscribeItem
            if (item != null && item.userId == id) {
                it.mUserSubscription = if (subscriptionStatus) 1 else 0
                mTitleBarView.updateSubscribeState(subscriptionStatus)
                mOpinionHeaderView.updateSubscribeState(subscriptionStatus)
            }
        }
        val hashtagInfo = mViewModel.cellRefData?.value?.article?.hashtagInfo
        if (hashtagInfo != null && hashtagInfo.id == id) {
            hashtagInfo.userSubscription = if (subscriptionStatus) 1 else 0
            mTitleBarView.updateSubscribeState(subscriptionStatus)
            mOpinionHeaderView.updateSubscribeState(subscriptionStatus)
        }
    }

    override fun onClickReport(reportScheme: String?) {
    }


    /**
     * Request code 2019 is compared as given; only RESULT_OK with is_to_view_comment set to true
     * scrolls smoothly to the last child.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { intent ->
            if (requestCode == 2019 &&
                resultCode == Activity.RESULT_OK &&
                intent.getBooleanExtra("is_to_view_comment", false)) {
                mScrollView.smoothScrollToChild(mScrollView.childCount - 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiggBuryEvent(event: DiggBuryEvent?) {
        if (event == null || event.groupId != mGroupId) {
            return
        }

        mToolbarView.mDigView.isSelected = event.isDigg
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentListCountEvent?) {
        event?.let {
            if (it.commentItem == null || it.commentItem?.mGroupId != mGroupId) {
                return
            }
            if (it.action == 0) {
                mCommentCount += 1
            } else if (it.action == 1) {
                mCommentCount -= 1
            }
            updateCommentCount(mCommentCount, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(event: CommentResultEvent?) {
        if (event?.isSuccess != true) {
            return
        }
        if (event.groupId != mGroupId) {
            return
        }

        if (event.commentCount < 0) {
            event.commentCount = mCommentCount + event.countDelta
        }
        mCommentCount = event.commentCount
        updateCommentCount(mCommentCount, true)
    }

    /**
     * Set by the first onArticleLoaded so updateBodyDivider runs only once; it is declared here
     * but initialized with the other properties at construction.
     */
    private var mArticleBound = false

    /**
     * The body fragment gets the first claim on back. If it declines or there is none, the
     * activity closes, and when it was the root of its task the app's launch intent is started.
     */
    override fun onBackPressed() {
        if (mDetailFragment?.handleBackPressed() != true) {
            super.onBackPressed()
            if (isTaskRoot) {
                startActivity(AppIntentFactory.getLaunchIntent(this, packageName))
            }
        }
    }

    /**
     * Returns the existing fragment when one is set, otherwise chooses by list style: 52 or 53
     * gives OpinionDetailContent, 47 to 51 give OpinionDetailImageFragment, and 54 to 56 inspect
     * the reposted article. A deleted original gives the normal fragment, an original of style 52
     * or 53 gives the share fragment, and anything else gives the normal one; a null article or
     * any other style gives null. Example: style 55 reposting a style-53 item gives
     * OpinionDetailShareFragment.
     */
    fun createDetailFragment(): OpinionDetailPresenter? {
        return mDetailFragment ?: run {
            val article = mViewModel.cellRefData?.value?.article
            // Assigns the field itself as well as returning it, so initFragment's assignment
            // stores the same instance.
            mDetailFragment = when (article?.mListStyle) {
                53, 52 -> {
                    OpinionDetailContent()
                }
                47, 48, 49, 50, 51 -> {
                    OpinionDetailImageFragment()
                }
                55, 56, 54 -> {
                    val originItem = article.mRepostArticle
                    when {
                        // repost article deleted
                        originItem != null && originItem.isDeleted -> OpinionDetailNormalFragment()

                        originItem?.mListStyle == 53 ||
                            originItem?.mListStyle == 52 -> OpinionDetailShareFragment()

                        else -> OpinionDetailNormalFragment()

                    }
                }
                else -> null
            }
            mDetailFragment
        }
    }

    /**
     * On Lollipop and later, the first call finishes after the activity transition; any later call
     * goes straight to super.finish, so finish cannot recurse through finishAfterTransition.
     */
    override fun finish() {
        if (mAllowTransitionFinish) {
            mAllowTransitionFinish = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                super.finish()
            }
        } else {
            super.finish()
        }
    }

    companion object
}
