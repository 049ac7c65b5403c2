/*
 * Shows a bottom sheet where the user picks football teams to follow, grouped by league. The
 * companion's show reuses or creates the fragment and passes event parameters as arguments. When
 * the view is created it snapshots the current subscriptions for analytics and sets up a
 * four-column grid. It then loads leagues and teams on an IO dispatcher into tagsList and
 * subscribeMap and renders the first league, and tapping a league tag swaps the grid contents. On
 * dismiss it compares subscriptions against the snapshot and reports the counts, while an EventBus
 * handler marks teams as subscribed once the subscribe manager's local data is ready.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.FootballTabEvent
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.application.app.football.myfavor.model.FootballFavorSelectModel
import com.ss.android.application.app.football.service.FootballService
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.HorizontalFlowLayout
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ExceptionReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavorSelectDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Does nothing unless the context resolves to a FragmentActivity. A fragment already
         * registered under the tag is reused, and it is only shown if it is not already added.
         */
        fun show(context: Context, eventParamHelper: EventParamHelper) {
            val activity = ActivityUtils.getActivity(context) as? androidx.fragment.app.FragmentActivity
            if (activity != null) {
                val fragmentManager = activity.supportFragmentManager
                if (fragmentManager != null) {
                    (fragmentManager.findFragmentByTag("FavorSelectDialogFragment") as? FavorSelectDialogFragment
                        ?: FavorSelectDialogFragment()).let { dialog ->
                        if (!dialog.isAdded) {
                            // Arguments must be set before show, because eventParamHelper reads
                            // them lazily the first time it is used, in onViewCreated.
                            dialog.arguments = eventParamHelper.toBundle(null)
                            dialog.show(fragmentManager, "FavorSelectDialogFragment")
                        }
                    }
                }
            }
        }
    }

    /**
     * Built on first access from the arguments written by show; the first use is when the adapter
     * is created.
     */
    private val eventParamHelper by lazy { EventParamHelper().apply { readBundle(arguments) } }
    /**
     * League names in server order; index positions here match the tag views' tag values and child
     * positions.
     */
    private val tagsList by lazy { ArrayList<String>() }
    /**
     * League name to its teams; filled on the IO thread in loadData and read on the main thread
     * after it returns.
     */
    private val subscribeMap by lazy { HashMap<String, ArrayList<FootballTeamItemModel>>() }

    private lateinit var mFlowTagLayout: HorizontalFlowLayout
    private lateinit var mRecycleViewSubscribe: RecyclerView
    private lateinit var mCloseBtn: SSImageView
    private lateinit var titleView: SSTextView
    private lateinit var mDoneBtn: SSTextView
    private lateinit var mDetailPlaceholderView: DetailPlaceHolderView

    private var subscribeAdapter: FavorSelectAdapter? = null

    private lateinit var mContext: Context

    /**
     * Ids of teams the dialog considers subscribed, seeded from the server's hasSubscribe flags
     * and then toggled by adapter callbacks; its size decides whether Done is enabled.
     */
    private val subscribedIds = HashSet<Long>()

    /**
     * Active subscriptions captured by initSelection, compared against in onDismiss to count
     * additions and removals.
     */
    private var initialSubscribed: HashSet<Any>? = null
    private var initialCount = 0
    /**
     * Set once the user switches to a different league tag; reported on dismiss.
     */
    private var changed = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null) {
            // Kept for building tag views, resolving colors and creating the dialog.
            mContext = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Guarded because onCreateView can run again for the same fragment, and registering twice
        // would fail; onDestroyView unregisters so events only arrive while views exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.football_feed_favor_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //init ui
        mFlowTagLayout = view.findViewById(R.id.football_feed_dialog_tags_flow)
        mRecycleViewSubscribe = view.findViewById(R.id.football_feed_dialog_subscribe_grid)
        mCloseBtn = view.findViewById(R.id.football_feed_dialog_close)
        titleView = view.findViewById(R.id.football_feed_dialog_title)
        mDoneBtn = view.findViewById(R.id.football_feed_dialog_done)
        mCloseBtn.setOnClickListener { this.dismiss() }
        mDoneBtn.setOnClickListener { this.dismiss() }
        // Done starts disabled and is only enabled once at least one subscribed team is known.
        updateDoneButton(false)
        mDetailPlaceholderView = view.findViewById(R.id.football_feed_dialog_retry)
        mDetailPlaceholderView.setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@FavorSelectDialogFragment.loadData()
            }
        })

        // The snapshot is taken before loadData so it reflects subscriptions from before the
        // dialog was used.
        initSelection()

        // tagsList is empty on first creation, so this mainly clears the flow layout; the real
        // tags are built after loading.
        buildTagViews()

        // init RecyclerView
        mRecycleViewSubscribe.layoutManager = GridLayoutManager(view.context, 4, RecyclerView.VERTICAL, false)
        subscribeAdapter = FavorSelectAdapter(mContext, eventParamHelper)
        mRecycleViewSubscribe.adapter = subscribeAdapter
        mRecycleViewSubscribe.setHasFixedSize(true)
        mRecycleViewSubscribe.isNestedScrollingEnabled = false
        subscribeAdapter?.setSubscribeListener(object : FavorSelectAdapter.SubscribeAdapterListener {
            override fun onSubscribeChanged(id: Long, isSubscribed: Boolean) {
                // A set, so repeated callbacks for the same id do not inflate the count.
                if (isSubscribed) subscribedIds.add(id) else subscribedIds.remove(id)
                updateDoneButton(subscribedIds.size > 0)
            }
        })

        mRecycleViewSubscribe.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val itemVerticalDistance = ViewUtils.dpToPx(20).toInt()
            // Read once when the decoration is created, so later setItems calls do not change it.
            private val listCount = subscribeAdapter?.itemCount ?: 0

            // first position of the last grid row
            private val firstItemsEnd = listCount - listCount % 4

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                parent.layoutManager?.let {
                    (it as? GridLayoutManager)?.let { gridLayoutManager ->
                        val childAdapterPosition = parent.getChildAdapterPosition(view)
                        if (gridLayoutManager.orientation == RecyclerView.VERTICAL) {
                            // Every item gets 20dp spacing above it in a vertical grid.
                            outRect.top = itemVerticalDistance
                            // With 10 items, firstItemsEnd is 10 - 10 % 4 = 8, so positions 8 and
                            // 9 also get bottom spacing.
                            if (childAdapterPosition >= firstItemsEnd) outRect.bottom = itemVerticalDistance
                        }
                    }
                }
            }
        })

        loadData()

    }

    private fun loadData(){
        // Runs on the main dispatcher tied to the activity's coroutine context; only the network
        // fetch and parsing move to IO. Any exception is reported and swallowed, leaving tagsList
        // empty so the failure state is shown.
        CoroutineScope(ActivityCoroutineContext.of(this).plus(ThreadPool.mainDispatcher())).launch {
            mDetailPlaceholderView.showLoading()
            // Cleared before refilling so a retry replaces earlier results instead of appending to
            // them.
            tagsList.clear()
            subscribeMap.clear()
            withContext(ThreadPool.ioDispatcher()) {
                try {
                    // A null response leaves the block early with tagsList empty, which leads to
                    // the failure message below.
                    val data = FootballService.getInstance().fetchFavorSelectData(emptyMap())?.let { return@let it } ?: return@withContext
                    val baseResp: BaseResp<FootballFavorSelectModel> = GsonProvider.getDefaultGson().fromJson(data,
                        object : TypeToken<BaseResp<FootballFavorSelectModel>>() {}.type)
                    // A 403 permission status and an unsuccessful response both become exceptions,
                    // caught below and handled like any other load failure.
                    if (baseResp.permissionStatus == 403) throw ForbiddenException(baseResp.permissionStatus)

                    if (!baseResp.isSuccess) throw ServerRespException(baseResp.errorCode, null, JsonParser().parse(data), null)

                    // Only items with a league name are kept. Each team list is copied into a new
                    // ArrayList so deduplicateTeams can replace its entries in place.
                    baseResp.data!!.items?.forEach {
                        it.league?.name?.let { leagueName ->
                            tagsList.add(leagueName)
                            subscribeMap[leagueName] = ArrayList(it.teamsList)
                        }
                    }
                    // Runs before the hasSubscribe scan so that teams listed under several leagues
                    // are already shared objects.
                    deduplicateTeams(subscribeMap)

                    // Ids that do not parse as Long are skipped and never count toward enabling
                    // Done.
                    subscribeMap.values.forEach { teams ->
                        teams.forEach { model ->
                            if (model.hasSubscribe) model.id?.toLongOrNull()?.let { id ->
                                subscribedIds.add(id)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e)
                }
            }

            // The fragment may have been dismissed during the network call, so the UI is only
            // touched while it is still added.
            if (isActive && isAdded) {
                if (tagsList.isEmpty()) mDetailPlaceholderView.showLoadResult(false, BaseApplication.getInstance().getString(R.string.failed)) else {
                    mDetailPlaceholderView.showLoadResult(true)
                    buildTagViews()
                    // Shows the first league, matching the tag at index 0 that buildTagViews
                    // highlights.
                    subscribeAdapter?.setItems(subscribeMap[tagsList.first()] ?: arrayListOf())
                    updateDoneButton(subscribedIds.size > 0)
                }
            }
        }
    }

    /**
     * Makes every list in the map point at one shared instance per team id, replacing later
     * duplicates with the first one seen in the map's value order. For example, league A [t1 id
     * "5"] and league B [t2 id "5", t3 id "6"] leave B as [t1, t3]. Setting hasSubscribe on that
     * shared model then updates every league. Entries with a null id are left as they are.
     */
    private fun deduplicateTeams(oriMap: Map<String, ArrayList<FootballTeamItemModel>>) {
        val distinct = mutableMapOf<String, FootballTeamItemModel>()
        oriMap.values.forEach { list ->
            list.indices.forEach { index ->
                list[index].id?.let {
                    if (distinct.containsKey(it)) {
                        distinct[it]?.let { existsItem ->
                            list[index] = existsItem
                        }
                    } else {
                        distinct[it] = list[index]
                    }
                }
            }
        }
    }

    /**
     * Creates one TextView per league, storing its index as the view tag, and selects index 0.
     * lastView is a local variable shared by every listener from this build, so it tracks which
     * child is currently highlighted.
     */
    private fun buildTagViews() {
        mFlowTagLayout.removeAllViews()
        var lastView = 0
        tagsList.indices.forEach { index ->
            val textView = TextView(mContext)
            ViewUtils.setTextStyle(mContext, textView, R.style.DialogTagStyle)
            textView.includeFontPadding = false
            textView.gravity = Gravity.CENTER
            textView.text = tagsList[index]
            textView.tag = index

            if (index == 0) {
                updateTagStyle(textView, true)
            } else {
                updateTagStyle(textView, false)
            }

            textView.setPadding(ViewUtils.dpToPx(16).toInt(), ViewUtils.dpToPx(7).toInt(), ViewUtils.dpToPx(16).toInt(), ViewUtils.dpToPx(7).toInt())
            mFlowTagLayout.addView(textView)
            textView.setOnClickListener {
                val tv = it as? TextView
                // Tapping the tag that is already selected does nothing.
                if (tv != null && tv.tag != lastView) {
                    changed = true
                    ((mFlowTagLayout.getChildAt(lastView) as? TextView)?.let { lastTv ->
                        updateTagStyle(lastTv, false)
                        updateTagStyle(tv, true)

                        // Items are looked up by the tag's visible text, so that text must equal
                        // the subscribeMap key.
                        tv.text?.toString()?.let { leagueName ->
                            subscribeAdapter?.setItems(subscribeMap[leagueName] ?: arrayListOf())
                            if ((subscribeAdapter?.itemCount ?: 0) > 0) mRecycleViewSubscribe.smoothScrollToPosition(0)
                        }
                        lastView = index
                    })
                }
            }
        }
    }

    private fun updateDoneButton(enable: Boolean) {
        // Done only dismisses the dialog, so disabling it just blocks closing by that button until
        // something is subscribed.
        mDoneBtn.isEnabled = enable
        mDoneBtn.setTextColor(
            ContextCompat.getColor(
                mContext, when (enable) {
                    true -> R.color.C7_test
                    false -> R.color.C3_test
                }
            )
        )
    }

    private fun updateTagStyle(textView: TextView, isSelected: Boolean) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.football_feed_dialog_tag_selected_bg)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.C0_test))
        } else {
            textView.setBackgroundResource(R.drawable.football_feed_dialog_tag_normal_bg)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.C1_test))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes the fragment's theme and 588dp converted to pixels; mContext must already be set
        // by onAttach.
        val bottomSheetDialog = FavorBottomSheetDialog(mContext, theme, ViewUtils.dpToPx(588).toInt())
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        return bottomSheetDialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Counts entries that are subscribed or pending as active, and reports whether the user
     * started with none.
     */
    private fun initSelection() {
        changed = false
        val list = SubscribeManager.getInstance().subscribeList
        val activeSubscriptions = list.filter { isActiveSubscription(it) }
        initialSubscribed = activeSubscriptions.toHashSet()
        initialCount = initialSubscribed?.size ?: 0
        if (initialCount == 0) {
            EventReporter.report(FootballEvents.FollowManageEnterEvent(true))
        } else {
            EventReporter.report(FootballEvents.FollowManageEnterEvent(false))
        }
    }

    /**
     * For example, with initial {A,B}, final {B,C,D}, newSubscribed is {C,D}, so newCount is 2 and
     * deltaCount is 2 - 3 + 2 = 1. deltaCount therefore counts the initial subscriptions that are
     * no longer active, and the tab event is posted if anything was added or removed. Membership
     * relies on HashSet lookups of the subscription objects.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val list = SubscribeManager.getInstance().subscribeList
        val activeSubscriptions = list.filter { isActiveSubscription(it) }
        val finalCount = activeSubscriptions.size
        val newSubscribed = activeSubscriptions.filter { initialSubscribed?.contains(it) != true }
        val newCount = newSubscribed.size
        val deltaCount = newCount - finalCount + initialCount

        if (initialCount == 0) {
            EventReporter.report(FootballEvents.FollowManageStayEvent(true, newCount, changed, deltaCount))
        } else {
            EventReporter.report(FootballEvents.FollowManageStayEvent(false, newCount, changed, deltaCount))
        }

        if (newCount > 0 || deltaCount > 0) {
            EventBus.getDefault().post(FootballTabEvent("180"))
        }
    }

    private fun isActiveSubscription(subscription: Any): Boolean {
        // Entries that are not SubscribeHashtagItem never count as active.
        return (subscription as? SubscribeHashtagItem)?.let { it.isSubscribed() || it.isPendingSubscribe() } ?: false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubsribeManagerLocalInited(event: SubscribeEvents.SubscribeLocalInitEvent?) {
        // Only handles status 0, and only while the fragment is added.
        if (event != null && event.status == 0 && isAdded) {

            val list = SubscribeManager.getInstance().subscribeList
            val matchForecastList = list.filter {
                (it as? SubscribeHashtagItem)?.let {
                    // Ids of zero or less are excluded.
                    it.id > 0L && (it.isSubscribed() || it.isPendingSubscribe())
                } ?: false
            }

            val ids = matchForecastList.map { (it as SubscribeHashtagItem).id }

            subscribeMap.values.forEach { teams ->
                teams.forEach { model ->
                    model.id?.toLongOrNull()?.let { id ->
                        if (ids.contains(id)) {
                            // Only ever sets the flag to true, and subscribedIds is not updated,
                            // so the Done button state does not change here.
                            model.hasSubscribe = true
                        }
                    }
                }
            }

            // Redraws the whole grid because any visible team may have changed.
            subscribeAdapter?.notifyDataSetChanged()
        }

    }
}
