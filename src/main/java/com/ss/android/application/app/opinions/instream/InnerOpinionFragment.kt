/*
 * Shows an inner feed of opinion cells, optionally seeded with one article copied from a list that
 * the hosting activity names through intent extras. onCreate reads the arguments and intent data
 * and keeps the seeded cell in innerOpinions; onActivityCreated hands that list to the adapter as
 * preloaded data, and buildQueryParams tells the base feed which group to start from and which
 * place item to use. When entered from the icon with no known location, a single loading cell
 * replaces the list and refreshes stop there until retry removes it. Enter and stay analytics
 * share enterTime and resumeCount, so a stay is reported on pause only after reportEnterCategory
 * has set enterTime.
 */
package com.ss.android.application.app.opinions.instream

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents.ClickCategoryEvent
import com.ss.android.application.app.event.AppEvents.StayCategoryEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.video.event.VideoCommentCloseEvent
import com.ss.android.application.article.video.event.VideoCommentClickEvent
import com.ss.android.application.article.nearby.location.LocationHelper
import com.ss.android.article.master.R
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.kit.string.StringUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class InnerOpinionFragment : BaseFeedFragment(), View.OnClickListener {

    /**
     * Group id from the fragment arguments, 0 when absent; used as the insert and first group id
     * in feed requests.
     */
    private var groupId: Long = 0
    private var fromNotification = false
    private var sourceCategory: String? = null
    /**
     * Number of enter reports so far; the first one uses the real enter type and every later one
     * reports "resume".
     */
    private var resumeCount = 0
    /**
     * Time of the last enter report in milliseconds, 0 when no stay is pending.
     */
    private var enterTime: Long = 0
    private var enterType: String = ""
    protected var placeholderView: DetailPlaceHolderView? = null
    // Placeholder cell shown while no location is available
    private val loadingItem: CellRef
    /**
     * Set once a refresh returns cells; afterwards getPreloadedData returns null and
     * buildQueryParams no longer sends insertGroupId.
     */
    private var isEmptyResult = false
    private var poiItem: PoiItem? = null
    private val itemDecoration: RecyclerView.ItemDecoration
    private val dividerMargin: Int

    /**
     * Holds at most the one inserted article from addInsertedArticle and is served as preloaded
     * data.
     */
    private var innerOpinions = ArrayList<CellRef>()

    protected var innerPlaceholderView: DetailPlaceHolderView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val mainActivity = activity
        // Looked up in the activity rather than in this fragment's view, so it stays null if the
        // activity layout lacks that id.
        innerPlaceholderView = mainActivity?.findViewById<DetailPlaceHolderView>(R.id.inner_feed_placeholder)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads "group_id", "from_notification" and "source_category" from the arguments, then
        // seeds the list only when the intent carries an article list data key.
        this.mInnerFeedMode = true
        groupId = arguments?.getLong("group_id", 0) ?: 0
        fromNotification = arguments?.getBoolean("from_notification", false) ?: false
        sourceCategory = arguments?.getString("source_category")
        val mainActivity = activity
        if (mainActivity != null) {
            val intent = mainActivity.intent
            if (intent != null) {
                val listType = intent.getIntExtra("list_type", 1)
                val dataKey = intent.getStringExtra("article_list_data_key")
                if (dataKey != null) {
                    this.poiItem = intent.getParcelableExtra<PoiItem>("poi_item")
                    addInsertedArticle(AppData.getInstance().getArticleList(listType, dataKey))
                }
            }
        }

        enterType = mEventParamHelper?.getString("enter_inner_type") ?: "none"
    }

    /**
     * getOrNull means a null params object or a position past the end of cells adds nothing. The
     * article is rebuilt from its ids, filled by copyFrom and flagged isInsertedGid, then wrapped
     * in a cell keyed by its group id string and carrying the source behotTime.
     */
    open fun addInsertedArticle(cReference: FeedParams?) {
        val insertArticle = cReference?.cells?.getOrNull(cReference.position)
        if (insertArticle != null && insertArticle.article != null) {
            val a = Article(insertArticle.article.mGroupId, insertArticle.article.mItemId, insertArticle.article.mAggrType)
            a.copyFrom(insertArticle.article)
            a.isInsertedGid = true
            val cell = CellRef(mCategory, "${insertArticle.article.mGroupId}", insertArticle.behotTime, a)
            innerOpinions.add(cell)
        }

    }

    override fun initLoadMoreView() {
        mAdapter?.setLoadMoreLayout(R.layout.feed_load_more_placeholder_layout, this)
    }

    override fun onLoadMoreViewCreated(view: View?) {
        // Only a DetailPlaceHolderView is kept; any other view leaves placeholderView unchanged
        // and gets no retry listener.
        placeholderView = view as? DetailPlaceHolderView ?: return
        placeholderView?.setRetryClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes every decoration set up by the base class, walking backwards so each removal
        // does not shift the indexes still to be removed, then adds only this fragment's
        // decoration.
        for (i in this.mRecyclerView.itemDecorationCount - 1 downTo 0) {
            this.mRecyclerView.removeItemDecorationAt(i)
        }
        addItemDecoration()
        mSwipeRefreshLayout?.isEnabled = false

    }

    open fun addItemDecoration() {
        this.mRecyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Declared before the init block, so it already holds 16 dp in pixels when the decoration is
     * built.
     */
    private val dividerPadding: Int = DimensionUtils.dpToPx(16, BaseApplication.getInst()).toInt()

    init {
        dividerMargin = DimensionUtils.dpToPx(1, BaseApplication.getInst()).toInt()
        loadingItem = CellRef(9527)
        // Sets no offsets; it only toggles divider views inside each cell. Headers and unattached
        // views give a negative dataPos and are skipped. For an opinion, both top dividers are
        // hidden and the bottom divider is hidden on the last data item. For example, with 5
        // items, dataPos 4 gives size 4 after the decrement and hides it, while dataPos 2 shows it
        // at dividerMargin high with dividerPadding on each side.
        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                val dataPos = pos - mAdapter.getHeaderCount()
                if (dataPos < 0 || dataPos == -1) {
                    return
                }
                if (state.itemCount <= 0) {
                    return
                }
                var size = mAdapter.getDataList()?.size ?: return
                val container = view as? ViewGroup
                if (container == null || container.childCount <= 0) {
                    return
                }
                mAdapter.getDataList()?.getOrNull(dataPos)?.article?.apply {
                    if (isOpinion()) {
                        val topDivider = container.findViewById<View>(R.id.divider_above_opinion_info_view)
                        if (topDivider != null) {
                            ViewUtils.setVisibility(topDivider, View.GONE)
                        }
                        val topDivider2 = container.findViewById<View>(R.id.opinion_top_divider)
                        if (topDivider2 != null){
                            ViewUtils.setVisibility(topDivider2, View.GONE)
                        }
                        val bottomDivider = container.findViewById<View>(R.id.opinion_bottom_divider)
                        if (bottomDivider != null) {
                            size--
                            if (dataPos == size) {
                                ViewUtils.setVisibility(bottomDivider, View.GONE)
                            } else {
                                ViewUtils.setVisibility(bottomDivider, View.VISIBLE)
                                ViewUtils.setLayoutSize(bottomDivider, -3, dividerMargin)
                                ViewUtils.updateMargin(bottomDivider, dividerPadding, 0, dividerPadding, 0)
                            }
                        }
                    }
                    else{
                        // Cells that are not opinions only lose their topic entrance view.
                        val topicEntrance = container.findViewById<View>(R.id.info_mileVik_topic_entrance)
                        if (topicEntrance != null){
                            ViewUtils.setVisibility(topicEntrance, View.GONE)
                        }
                    }
                }

            }
        }
    }

    override fun refreshData() {
        this.mRefreshPending = false
        this.mRefreshParams.forceRefresh = true
        // While the icon empty state applies, the base refresh is skipped entirely.
        if (showIconEmptyState())
            return
        super.refreshData()
    }

    override fun loadData() {
        super.loadData()
    }

    /**
     * Applies only when the enter type is "icon" and LocationHelper has no location; then both
     * mCellRefs and the adapter list are replaced by loadingItem alone, and true is returned so
     * callers skip loading.
     */
    private fun showIconEmptyState(): Boolean {
        if (StringUtils.equal(mEventParamHelper.getString("enter_inner_type"), "icon")) {
            if (LocationHelper.getLocation() == null) {
                mSwipeRefreshLayout.isRefreshing = false
                mCellRefs.clear();
                mCellRefs.add(loadingItem);
                mAdapter.getDataList().clear();
                mAdapter.getDataList().add(loadingItem)
                notifyDataChanged()
                this.placeholderView?.showLoadResult(true)
                return true
            }
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getPreloadedData()?.let {
            this.mAdapter.setDataList(it)
        }
        // With no seeded article and no icon empty state, the activity-level placeholder shows
        // loading and its retry reloads; otherwise it is set to 8, which is View.GONE.
        if (this.innerOpinions.isEmpty() && !showIconEmptyState()) {
            this.innerPlaceholderView?.showLoading()
            this.innerPlaceholderView?.setRetryClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    innerPlaceholderView?.showLoading()
                    loadData()
                }

            })
        } else {
            ViewUtils.setVisibilitySafe(this.innerPlaceholderView, 8)
        }
    }

    /**
     * Does nothing here, so refresh results are not reported by this fragment.
     */
    override fun reportRefreshResult(error: Int, category: String?, count: Int, alreadyShowCache: Boolean, time: Long, refresh: Boolean, mileVikCount: Int) {}

    override fun reportEnterCategory() {

        val event = ClickCategoryEvent()
        event.combineEvent(getBaseEvent())
        event.isSubCategory = 1
        event.mSourceCategory = sourceCategory
        val goDetailEvent = event.toV3(mEventParamHelper)

        val map = LinkedHashMap<String, Any>(4, 1.0f);

        // The first call sends the enter type; later calls, such as on returning to the page, send
        // "resume". Both the event and its V3 form are reported.
        if (resumeCount == 0) {
            map["enter_type"] = this.getEnterType();
        } else {
            map["enter_type"] = "resume";
        }

        goDetailEvent.combineMapV3(map)
        EventReporter.report(BaseApplication.getInst(), event)
        EventReporter.report(BaseApplication.getInst(), goDetailEvent)
        // Starts the stay timer read by reportStayDuration.
        enterTime = System.currentTimeMillis()
        resumeCount += 1
    }

    override fun clearState() {

    }

    open fun getEnterType(): String {
        // A notification entry always reports "click_push", whatever enter_inner_type held.
        return if (fromNotification) "click_push" else enterType
    }

    override fun getPreloadedData(): ArrayList<CellRef>? {
        return if (isEmptyResult) null else innerOpinions
    }

    override fun onRefreshResult(error: Boolean, ex: FeedItem?) {
        super.onRefreshResult(error, ex)
        // Empty results are only logged; the flag is set only when cells came back.
        if (mCellRefs.isNullOrEmpty()) {
            ErrorReporter.logException(RuntimeException("Empty InnerOpinion!"))
        } else {
            isEmptyResult = true
        }
        // The activity-level placeholder is updated only when no seeded article was shown.
        if (this.innerOpinions.isEmpty()) {
            innerPlaceholderView?.showLoadResult(isEmptyResult, ex?.errorMessage)
            return
        }
    }

    override fun buildQueryParams(dResponse: FeedItem?) {
        super.buildQueryParams(dResponse)
        // insertGroupId is sent only while nothing was seeded, no refresh has returned cells yet,
        // and a positive groupId exists.
        if (innerOpinions.isEmpty() && !isEmptyResult && groupId > 0 && dResponse != null) {
            dResponse.insertGroupId = "" + groupId
        }
        if (dResponse != null) {
            dResponse.sourceCategory = this.sourceCategory
        }
        if (dResponse != null) {
            // Uses the seeded article's group id when present, otherwise groupId, so with no seed
            // and no argument it sends "0".
            dResponse.firstGroupId = innerOpinions.getOrNull(0)?.article?.let { "${it.mGroupId}" }
                    ?: "${groupId}"
        }
        if (dResponse != null) {
            dResponse.poiItem = poiItem
        }
        // Query building can run after the fragment is detached, so the load-more placeholder is
        // touched only while added.
        if (!isAdded) return

        this.placeholderView?.showLoading()
    }

    override fun retry() {
        // Takes the icon loading cell out of both lists before reloading, so it never stays next
        // to real results.
        if (this.mAdapter != null && this.mAdapter.getDataList().contains(this.loadingItem)) {
            this.mCellRefs.remove(this.loadingItem)
            this.mAdapter.getDataList().remove(this.loadingItem)
            notifyDataChanged()
        }
        this.innerPlaceholderView?.showLoading()
        loadData()
    }

    override fun onLoadMoreResult(error: Boolean, ex: FeedItem?) {
        super.onLoadMoreResult(error, ex)
        if (!isAdded) return
        // With a response present, the load-more placeholder shows hasMore and its message; only
        // without a response, or without that placeholder, does it fall back to showLoadResult
        // with the error flag.
        if (ex != null) {
            val errorMessage = ex.hasMore
            if (placeholderView != null) {
                placeholderView?.showLoadMoreResult(errorMessage, ex?.errorMessage)
                return
            }
        }
        placeholderView?.showLoadResult(error, ex?.errorMessage)

    }

    override fun onPause() {
        super.onPause()
        // Each pause closes the stay started by the last enter report.
        reportStayDuration()
    }

    override fun getListType(): Int {
        return 19
    }

    override fun onClick(v: View?) {
        // Only the retry view in the load-more placeholder triggers a forced refresh.
        if (v?.id == R.id.retry) {
            this.mRefreshParams.forceRefresh = true
            refreshData()
        }
    }

    /**
     * Reports only when a stay is open; a negative span from a clock change is clamped to 0 and
     * sent in seconds, such as 2500 ms as 2.5. resumeCount is already 1 after the first enter
     * report, so only that first stay carries the real enter type.
     */
    private fun reportStayDuration() {
        if (enterTime > 0) {
            var t = System.currentTimeMillis() - enterTime
            if (t < 0) {
                t = 0
            }
            val stayEvent = StayCategoryEvent()
            val map = LinkedHashMap<String, Any>(4, 1.0f)
            if (resumeCount == 1) {
                map["enter_type"] = this.getEnterType()
            } else {
                map["enter_type"] = "resume"
            }

            stayEvent.combineEvent(getBaseEvent())
            stayEvent.mStayTime = t / 1000.0
            stayEvent.mSourceCategory = this.sourceCategory
            stayEvent.isSubCategory = 1
            val goDetailEventV3 = stayEvent.toV3(eventParamHelper)
            goDetailEventV3.combineMapV3(map)
            EventReporter.report(BaseApplication.getInst(), goDetailEventV3)
        }
        // Cleared in every case so a second pause without a new enter report sends nothing.
        enterTime = 0


    }

    /**
     * Re-declared with Subscribe on the main thread, forwarding to the base handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onCommentClickEvent(event: VideoCommentClickEvent) {
        super.onCommentClickEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onVideoCommentCloseEvent(event: VideoCommentCloseEvent) {
        super.onVideoCommentCloseEvent(event)
    }

    override fun onPermissionRejected(requestCode: Int) {
        // A rejected permission ends the load-more spinner with a non-empty result and logs the
        // rejection.
        placeholderView?.showLoadResult(false)
        ErrorReporter.logException(Throwable("onPermissionRejected"))
    }
}
