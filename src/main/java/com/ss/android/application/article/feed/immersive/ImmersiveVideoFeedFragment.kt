/*
 * Runs an immersive, snap-paging video feed that can open on one cell handed over from another
 * list and then loads more items around it. onCreate copies that cell from the app-wide list cache
 * into feedArticle, which getCachedItems returns as the only item until the first non-empty load
 * sets listLoaded; prepareQuery adds the push group id and source category to requests. A
 * ViewModel mute state is the shared switch: the mute icon, the volume receiver and the saved
 * preference write to it, and its observer pushes it to the adapter, the video controller and the
 * preferences. ImmersiveSnapHelper pages the list on play completion, cover taps and the
 * next-video tip, while onShow and onPause bracket stay-time reporting.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.event.AppEvents.ClickCategoryEvent
import com.ss.android.application.app.event.AppEvents.StayCategoryEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.feed.FeedItem2
import com.ss.android.application.article.feed.holder.feed.venus.ImmersiveVideoViewHolder
import com.ss.android.application.article.video.event.VideoCommentClickEvent
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.application.article.video.download.DownloadStateHelper
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.immersive.VolumeChangeReceiver
import com.ss.android.buzz.immersive.helper.BuzzImmersiveHelper
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Listens for clicks on the retry button, mute icon and video dark cover, and for system volume
 * changes, which feed the shared mute state.
 */
class ImmersiveVideoFeedFragment : FeedContentFragment(), View.OnClickListener,
  VolumeChangeReceiver.VolumeChangeListener {

  /**
   * Looked up in the host activity's layout rather than this fragment's view, and cached by lazy
   * on first access.
   */
  private val muteView: SSImageView? by lazy {
    activity?.findViewById(R.id.icon_immersive_video_feed_voice)
  }
  private val nextTipView: View? by lazy { activity?.findViewById<View>(R.id.next_video_tip_layout) }

  /**
   * Scoped to this fragment; its immersive state LiveData holds the mute flag that every mute
   * control reads and writes.
   */
  private val viewModel: ImmersiveViewModel by lazy {
    ViewModelProviders.of(this).get(ImmersiveViewModel::class.java)
  }

  private var placeHolderView: DetailPlaceHolderView? = null
  private var viewStartTime: Long = 0L
  /**
   * Copy of the handed-over cell, tagged fromImmersive; stays null when the intent has no cache
   * key or the cache has no cell at the saved position.
   */
  private var feedArticle: CellRef? = null
  private var groupId: Long = 0L
  /**
   * Turns true after the first non-empty load; from then on getCachedItems returns null and
   * prepareQuery stops sending pushGid.
   */
  private var listLoaded = false
  private var fromNotification = false
  private var sourceCategory: String? = null
  private var autoPlayHelper: ImmersiveSnapHelper? = null
  private lateinit var volumeReceiver: VolumeChangeReceiver
  private var audioManager: AudioManager? = null

  var autoPlayEnabled = true
  private var contentLoaded = false

  /**
   * Has no effect before onActivityCreated creates the snap helper, since the call is null-safe.
   */
  fun setAutoPlayPosition(autoPlayPosition: Int) {
    autoPlayHelper?.targetPosition = autoPlayPosition
  }

  val currentArticle: CellRef?
    get() = feedArticle

  val isVideoPlaying: Boolean
    get() = if (mVideoController != null) mVideoController.isPlaying() else isListVideoPlaying()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mImmersiveMode = true
    audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    // Missing arguments give group id 0, which prepareQuery treats as no push id.
    groupId = arguments?.getLong("group_id", 0L) ?: 0L
    sourceCategory = arguments?.getString("source_category")
    fromNotification = arguments?.getBoolean("from_notification", false) ?: false
    val intent = activity?.intent
    if (intent != null) {
      // Falls back to list type 1 when the intent does not carry one.
      val listType = intent.getIntExtra("list_type", 1)
      val cacheKey = intent.getStringExtra("article_list_data_key")
      if (cacheKey != null) {
        val listKeyCache = AppData.getInstance().getArticleList(listType, cacheKey)
        if (listKeyCache != null) {
          val list = listKeyCache.cells
          if (null != list) {
            // getOrNull turns an out-of-range cached position into no cell instead of an
            // exception, leaving feedArticle null.
            val cell = list.getOrNull(listKeyCache.position)
            if (null != cell) {
              val article = cell.article
              if (null == article) {
                ErrorReporter.report(RuntimeException("Unexpected Null Article!"))
                // The AudioManager is obtained above, so returning here leaves it set.
                return
              }
              // The article is rebuilt from its ids and filled with copyFrom rather than sharing
              // the cached list's instance.
              val copy = Article(article.mGroupId, article.mItemId, article.mAggrType)
              copy.copyFrom(article)
              copy.mSubscribeItem = cell.article?.mSubscribeItem
              feedArticle = CellRef(
                    "541",
                    cell.key,
                    cell.behotTime,
                    copy
              ).apply {
                this.fromImmersive = true
              }
              // The preload is posted to the mute icon's queue so it runs after the current
              // main-thread work; with no mute icon nothing is preloaded.
              muteView?.post(VideoDownloadTask(cell))
            }
          }
        }
      }
    }
  }

  override fun configureAdapterPlaceholder() {
    mAdapter?.setFooter(R.layout.detail_loading_placeholder_layout, this)
  }

  /**
   * Only a DetailPlaceHolderView is kept; its retry button reruns loadFeed, which resets
   * mLoadingMore before loading.
   */
  override fun bindPlaceHolder(placeHolderViewIn: View?) {
    (placeHolderViewIn as? DetailPlaceHolderView)?.let {
      placeHolderView = it
      placeHolderView?.setRetryClickListener {
        loadFeed()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The toggled selection becomes the new mute value; the observer then applies it to the
    // adapter and controller and saves it.
    muteView?.setOnClickListener {
      it.isSelected = !it.isSelected
      viewModel.getImmersiveState().setValue(it.isSelected)
    }
    // registerVolumeReceiver unregisters any earlier receiver first, so a recreated view does not
    // leave two registered.
    registerVolumeReceiver()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val rootView = super.onCreateView(inflater, container, savedInstanceState)
    // Tapping the tip hides it and pages to the next video.
    nextTipView?.setOnClickListener {
      ViewUtils.setVisibility(nextTipView, View.GONE)
      autoPlayHelper?.scrollToNext()
    }

    // The check keeps a recreated view from registering twice; onDestroyView unregisters with the
    // same guard.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    return rootView
  }

  override fun createAdapter(): ArticleListAdapter {
    // activity!! throws if the fragment is detached when an adapter is requested.
    val immersiveArticleListAdapter = ImmersiveArticleListAdapter(activity!!, this,
        mRootView, this, getLoadCount(), mEventParamHelper, mImpressionTracker)
    immersiveArticleListAdapter.itemClickListener = this
    immersiveArticleListAdapter.setFragment(this)
    return immersiveArticleListAdapter
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    autoPlayHelper = ImmersiveSnapHelper()

    // Bound to this fragment's lifecycle; every value is persisted per user under the
    // last_mute_status key plus the user id.
    viewModel.getImmersiveState().observe(this, {
      muteView?.isSelected = it
      (mAdapter as? ImmersiveArticleListAdapter)?.setAutoPlay(it)
      mVideoController?.setMute(it)
      val sharedPreferences = ArticleApplication.getInstance().getSharedPreferences("article_local", 0)
      val key = "last_mute_status" + SpipeData.getInstance().userId
      sharedPreferences.edit().putBoolean(key, it).apply()
    })

    autoPlayHelper?.attachToRecyclerView(mArticleListView)
    mArticleListView?.addOnScrollListener(scrollListener)

    val sharedPreferences = ArticleApplication.getInstance().getSharedPreferences("article_local", 0)
    val key = "last_mute_status" + SpipeData.getInstance().userId
    // With no saved value the default follows the music stream: volume 0 gives muted, volume 5
    // gives unmuted, and a missing AudioManager counts as 0, so muted.
    val mute = sharedPreferences.getBoolean(key, (audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0) == 0)
    // The observer is already registered, so this first value reaches the adapter, controller and
    // preference at once.
    viewModel.getImmersiveState().setValue(mute)

    // Seeds the adapter only on a fresh start, with the handed-over cell when there is one and the
    // list has not loaded.
    if (savedInstanceState == null) {
      getCachedItems()?.let { mAdapter?.setItems(it) }
    }

    mArticleListView?.let {
      val observer = it.viewTreeObserver
      // Starts the activity's postponed enter transition at the list's first pre-draw; the
      // listener then removes itself.
      observer.addOnPreDrawListener(PostponedTransitionListener(it, observer, this))
    }
  }

  override fun onShow() {

    contentLoaded = false // clear load flag
    // report event
    var event = ClickCategoryEvent()
    event.combineEvent(getCategoryInfo())
    event.isSubCategory = 1
    var v3Event = event.toV3(mEventParamHelper)
    v3Event.combineMapV3(mapOf(
        "enter_type" to if (fromNotification) "click_push" else "click"
    ))
    EventReporter.onEvent(BaseApplication.getInst(), event)
    EventReporter.onEvent(BaseApplication.getInst(), v3Event)

    viewStartTime = System.currentTimeMillis()
    // With three or fewer items, e.g. only the handed-over cell, the feed is reloaded; with four
    // or more, playback resumes at the current item.
    if (!contentLoaded && (mArticleItems?.size ?: 0) <= 3) {
      //load content again
      loadFeed()
    } else {
      if (mCurrentItem != null) {
        val item = mCurrentItem
        val adapter = mAdapter as? ImmersiveArticleListAdapter
        adapter?.let {
          //scroll to current item
          val itemIndex = adapter.getCellRefs().indexOf(item) + adapter.getHeaderCount() //real position
          if (item?.article?.isVideo() == true) {
            // Videos start after a 100 ms delay; other items play at once.
            mArticleListView?.postDelayed(ScrollToPositionTask(it, itemIndex), 100L)
          } else {
            BuzzImmersiveHelper.playItem(it, itemIndex, itemIndex)
          }
        }
      } else {
        restoreAdapterData()
      }
    }
  }

  private fun restoreAdapterData() {
    // re-submit the data and retry until the video controller is available
    if (mVideoController == null) {
      // The retries stop when there are no items or once a controller exists; each round re-sets
      // the items and waits 20 ms.
      val data = mArticleItems
      if (data != null && !data.isEmpty()) {
        mAdapter?.setItems(data)
        mArticleListView?.postDelayed(object : Runnable {
          override fun run() {
            restoreAdapterData()
          }
        }, 20L)
      }
    }
  }

  override fun onPlayCompleted(target: FeedItem2, item: CellRef) {
    super.onPlayCompleted(target, item)
    // Marks the next page start as automatic before snapping forward; a tap on a video cover
    // clears the flag.
    pendingAutoPlay = true
    autoPlayHelper?.scrollToNext()
  }

  override fun getCachedItems(): ArrayList<CellRef>? {
    if (!listLoaded && feedArticle != null) {
      return arrayListOf(feedArticle!!)
    }
    return null
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)

  }

  /**
   * The feed counts as immersive only inside ImmersiveVideoFeedActivity.
   */
  override fun isImmersiveFeed(): Boolean {
    return activity is ImmersiveVideoFeedActivity
  }

  /**
   * The no-data, article-detail and refresh-report callbacks do nothing in this feed.
   */
  override fun onNoData() {
  }

  override fun onArticleDetailLoaded(articleDetail: Article?) {
  }

  override fun reportRefresh(pullType: Int, requestId: String?, mergeCount: Int, triggerNewUser: Boolean, refreshTime: Long,
                  fullRefresh: Boolean, appendStringPosition: Int) {
  }

  override fun onLoadFinished(hasMore: Boolean, response: FeedItem?) {
    super.onLoadFinished(hasMore, response)

    // A null list and an empty list both count as empty.
    val empty = (mArticleItems == null || mArticleItems.isEmpty())
    if (empty) {
      ErrorReporter.report(RuntimeException("Empty InnerOpinion!"))
    } else {
      listLoaded = true
      // A feed opened without a cell to play plays its first video once the list shows it.
      if (mVideoController == null) {
        mArticleListView?.post { autoPlayHelper?.snapToTarget() }
      }
    }

    // Three or more items show the tip, e.g. 3 items do and 2 do not.
    if (!empty && mArticleItems.size > 2) {
      showNextTip()
    }
  }

  private fun showNextTip() {
    // ImmersiveState is a shared flag, so once set the tip is not shown again; the scroll listener
    // checks the same flag before hiding it.
    if (!ImmersiveState.isImmersive()) {
      ImmersiveState.setImmersive(true)
      ViewUtils.setVisibility(nextTipView, View.VISIBLE)
    }
  }

  private fun registerVolumeReceiver() {
    // The isInitialized check is needed because reading an unset lateinit throws.
    if (this::volumeReceiver.isInitialized) {
      context?.unregisterReceiver(volumeReceiver)
    }
    volumeReceiver = VolumeChangeReceiver(this, audioManager)
    val filter = IntentFilter()
    filter.addAction(VolumeChangeReceiver.getVolumeChangedAction())
    context?.registerReceiver(volumeReceiver, filter)
  }

  override fun getLoadCount(): Int {
    // Twenty items per request; the same count is passed to the adapter in createAdapter.
    return 20
  }

  override fun getLayoutId(): Int {
    return R.layout.immersive_video_feed_fragment_layout
  }

  override fun getItemStyle(cellRef: CellRef?): Int {
    // Every cell gets item style 11 whatever cellRef is.
    return 11
  }

  var pendingAutoPlay = false

  /**
   * Only a finger drag with dy > 0 hides the tip, so programmatic paging such as scrollToNext does
   * not; tipDismissed then stops leaving full screen from bringing it back.
   */
  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)
      // dismiss
      if (dy > 0) {
        if (ImmersiveState.isImmersive() && recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
          ViewUtils.setVisibility(nextTipView, View.GONE)
          tipDismissed = true
        }
      }
    }
  }

  override fun loadFeed() {
    // Set before the base load runs, so it queries fresh data instead of appending.
    mLoadingMore = false
    super.loadFeed()
  }

  override fun onLoadFailed(network: Boolean, error: FeedItem?) {
    super.onLoadFailed(network, error)
    // A fragment detached by the time the load fails gets no placeholder update.
    if (!isAdded) return
    if (error != null) {
      placeHolderView?.let {
        it.showLoadResult(false, error.errorMessage)
        return
      }
    }
    placeHolderView?.showLoadResult(false, error?.errorMessage)
  }

  override fun prepareQuery(target: FeedItem?) {
    super.prepareQuery(target)

    // pushGid goes only on queries before the first successful load of a notification-opened feed
    // with a positive group id; other queries clear it.
    if (fromNotification && !listLoaded && groupId > 0) {
      target?.pushGid = groupId.toString()
    } else {
      target?.pushGid = null
    }
    if (!StringUtils.isEmpty(sourceCategory) && target != null) {
      target.sourceCategory = sourceCategory
    }
    if (!isAdded) return
    // Shows the placeholder's loading state and marks that a query was prepared.
    placeHolderView?.showLoadResult(true)
    contentLoaded = true
  }

  /**
   * Records that entering full screen hid a visible tip, so leaving full screen can restore it.
   */
  private var tipHiddenByRotation = false
  private var tipDismissed = false

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    if (mVideoController != null && mVideoController.isFullScreen()) {
      val tipView = nextTipView
      tipHiddenByRotation = tipView != null && tipView.visibility == View.VISIBLE
      if (tipHiddenByRotation) {
        ViewUtils.setVisibility(nextTipView, View.GONE)
      }
    } else if (!tipDismissed && tipHiddenByRotation) {
      ViewUtils.setVisibility(nextTipView, View.VISIBLE)
      tipHiddenByRotation = false
    }
  }

  override fun showRefreshTip() {
  }

  override fun onPause() {
    super.onPause()
    // Each pause reports the time since the last onShow.
    reportStayTime()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the controller, cancels the preload started for the handed-over cell in onCreate,
    // and unregisters the receiver only if it was registered.
    mVideoController?.release(true)
    feedArticle?.let { cell -> cell.article?.let { DownloadStateHelper.cancelPreload(it.getVideoId(), false) } }
    val ctx = context
    if (ctx != null && this::volumeReceiver.isInitialized) {
      ctx.unregisterReceiver(volumeReceiver)
    }
  }

  override fun onVolumeChanged(status: Int) {
    // Status 0 mutes and any other status unmutes; the status is also used as the volume for both
    // channels, e.g. 1 gives setVolume(1f, 1f).
    viewModel.getImmersiveState().setValue(status == 0)
    val ratio = status.toFloat()
    mVideoController?.setVolume(ratio, ratio)
  }

  override fun onPermissionRejected(status: Int) {
    // Shows a failed load result without a message.
    placeHolderView?.showLoadResult(false)
    ErrorReporter.report(Throwable("onPermissionRejected"))
  }

  override fun onClick(v: View?) {
    v ?: return
    when (v.id) {
      R.id.retry -> loadFeed()
      R.id.icon_immersive_video_feed_voice -> {
        v.isSelected = !v.isSelected
        viewModel.getImmersiveState().setValue(v.isSelected)
      }
      R.id.immersive_video_dark_cover -> {
        // The cover's tag carries its ImmersiveVideoViewHolder; when that holder has no view
        // holder, the return leaves onClick before the tip is hidden.
        val holder = v.tag as? ImmersiveVideoViewHolder
        holder?.let {
          pendingAutoPlay = false
          autoPlayHelper?.let {
            val position = holder.getViewHolder()?.adapterPosition ?: return
            it.scrollToPosition(position)
          }
        }
        ViewUtils.setVisibility(nextTipView, View.GONE)
      }
      else -> {
      }
    }
  }

  private fun reportStayTime() {
    if (viewStartTime > 0) {
      var stayTime = System.currentTimeMillis() - viewStartTime
      // A negative duration, e.g. after the clock moves back, is reported as 0.
      stayTime = if (stayTime < 0) {
        0
      } else {
        stayTime
      }
      val event = StayCategoryEvent()
      val map = mapOf(
          Pair("enter_type", if (fromNotification) "click_push" else "click"))
      event.combineEvent(getCategoryInfo())
      // Milliseconds become seconds, e.g. 12500 ms gives 12.5.
      event.mStayTime = stayTime / 1000.0
      event.isSubCategory = 1
      val v3Event = event.toV3(getEventParamHelper())
      v3Event.combineMapV3(map)
      // Only the v3 event is sent here, while onShow sends both forms of its event.
      EventReporter.onEvent(BaseApplication.getInst(),
                                               v3Event)
    }
    // Resetting the start time means a second pause before the next onShow reports nothing.
    viewStartTime = 0
  }

  /**
   * The Subscribe annotations let EventBus deliver comment events to this fragment on the main
   * thread while it is registered.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onCommentClickEvent(event: VideoCommentClickEvent) {
    super.onCommentClickEvent(event)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onVideoCommentCloseEvent(videoCommentCloseEvent: VideoCommentCloseEvent) {
    super.onVideoCommentCloseEvent(videoCommentCloseEvent)
  }

  /**
   * Removes itself through the captured observer, or through the view's current one if the
   * captured observer is no longer alive.
   */
  private class PostponedTransitionListener(private val view: View, private val observer: ViewTreeObserver, private val fragment: ImmersiveVideoFeedFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
      fragment.activity?.supportStartPostponedEnterTransition()
      if (observer.isAlive) {
        observer.removeOnPreDrawListener(this)
      } else {
        view.viewTreeObserver.removeOnPreDrawListener(this)
      }
      // Returning true lets the current frame draw.
      return true
    }
  }

  /**
   * Plays the item at the given adapter position, used as both arguments to playItem.
   */
  private class ScrollToPositionTask(private val adapter: ImmersiveArticleListAdapter, private val targetPosition: Int) : Runnable {
    override fun run() {
      BuzzImmersiveHelper.playItem(adapter, targetPosition, targetPosition)
    }
  }

  /**
   * Preloads the handed-over cell's video with no callback.
   */
  private class VideoDownloadTask(private val cell: CellRef) : Runnable {
    override fun run() {
      DownloadStateHelper.preload(BaseApplication.getInst(), cell.article, null)
    }
  }

  companion object
}
