package com.ss.android.application.article.subscribe

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.article.subscribe.list.SubscribeAdapter
import com.ss.android.application.article.subscribe.presenter.SubscribePresenter
import com.ss.android.application.article.subscribe.view.ProfileEmptyLayout
import com.ss.android.application.article.subscribe.viewholder.SubscribeViewHolder
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.application.subscribe.SubscribeItem
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base of the lists of accounts with follow buttons (a user's subscriptions...): it reads its
 * arguments (user_id, source, display_name, follow_you_mode, anonymous_count), holds the list's
 * paging state (the server's cursor), shows the list, its empty view or its loading view, keeps a
 * row's button in step with SubscribeManager, and hears the blocks of users. Unless a subclass
 * fills the list itself (loadSubscribersBoxed, refreshFollowStateById), the list is the user's
 * followings, a page at a time, with follow buttons; a subclass may put a header above it
 * (getHeaderLayoutId) and show its own empty layout (mEmptyLayout).
 */
abstract class ArticleSubscribeFragment : Fragment(), SubscribeView, SubscribeEvents.SubscribeListener {
    lateinit var mContext: Context
    lateinit var mRecyclerView: RecyclerView
    var eventParamHelper = EventParamHelper("subscribe_list")

    /** The user whose list this is. */
    var mUserId: Long = 0
    /** Where the list was opened from, for the events. */
    var source: String? = null
    /** The name of the list's user, as the anonymous followers' row says it. */
    var displayName: String? = null
    /** Whether the list's user is the user of the app (the row says "follow you"). */
    var isFollowYouMode = false
    /** How many followers without an account the list's user has. */
    var anonymousFollowerCount = 0
    /** Set once the anonymous followers' row is in the list. */
    var isLoading = false
    /** Whether a page's result switches between the list and the empty view. */
    var shouldShowEmpty = true
    /** The cursor of the next page; 0 when there is none. The first page starts at the newest. */
    var nextCursor: Long = FIRST_CURSOR
    var isEndReached = false
    /** Whether the anonymous followers are paged (from anonymousCursor) once the accounts are done. */
    var isAnonymousPaging = false
    var anonymousCursor: Long = 0
    /** Hears the follow state of a row that changed. */
    var followStateListener: FollowStateListener? = null

    /** The empty view a subclass fills (showEmptyLayout). */
    lateinit var mEmptyLayout: ProfileEmptyLayout
    private var emptyView: View? = null
    private var loadingView: View? = null
    /** The rows and their pages, when no subclass fills the list. */
    private var rows: SubscribeAdapter? = null
    private var rowsPresenter: SubscribePresenter? = null

    /** Hears that the user followed (true) or unfollowed an account of the list. */
    interface FollowStateListener {
        fun onFollowStateChanged(followed: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
        arguments?.let {
            mUserId = it.getLong(ARG_USER_ID, mUserId)
            source = it.getString(ARG_SOURCE, source)
            displayName = it.getString(ARG_DISPLAY_NAME, displayName)
            isFollowYouMode = it.getBoolean(ARG_FOLLOW_YOU_MODE, isFollowYouMode)
            anonymousFollowerCount = it.getInt(ARG_ANONYMOUS_COUNT, anonymousFollowerCount)
        }
        eventParamHelper.put("source", source)
        SubscribeManager.getInstance().addListener(this)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.article_subscribe_fragment, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.subscribe_empty_view)
        loadingView = view.findViewById(R.id.subscribe_loading_view)
        mEmptyLayout = view.findViewById(R.id.subscribe_empty_layout)
        if (getHeaderLayoutId() != 0) {
            inflater.inflate(getHeaderLayoutId(), view.findViewById(R.id.subscribe_header_container), true)
        }
        return view
    }

    override fun onDestroy() {
        rowsPresenter?.destroy()
        EventBus.getDefault().unregister(this)
        SubscribeManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /** Whether the list ends with the row of the anonymous followers (there are some). */
    fun canLoadMore(): Boolean = anonymousFollowerCount > 0

    fun showEmptyView() {
        showEmptyLayout()
        mRecyclerView.visibility = View.GONE
    }

    fun showContentView() {
        hideEmptyLayout()
        mRecyclerView.visibility = View.VISIBLE
    }

    open fun showEmptyLayout() {
        emptyView?.visibility = View.VISIBLE
    }

    open fun hideEmptyLayout() {
        emptyView?.visibility = View.GONE
    }

    /** The layout shown above the list; 0 for none. */
    open fun getHeaderLayoutId(): Int = 0

    /** A row was tapped: the account's profile opens. */
    fun dispatchItem(item: SubscribeItem) {
        NativeProfileNavigator.getInstance().openProfile(mContext, item.id, item.name, item.avatarUrl,
            "subscribe_list", source ?: "", eventParamHelper)
    }

    /** A follow (followed true) or unfollow of item starts: the follow event will name the account. */
    fun updateFollowState(followed: Boolean, item: SubscribeItem) {
        eventParamHelper.put("to_user_id", item.id)
        eventParamHelper.put("follow_type", if (followed) "follow" else "unfollow")
    }

    /** The button says whether the account is followed. */
    fun updateFollowButton(button: SSTextView, followed: Boolean) {
        button.setText(if (followed) R.string.subscribe_following else R.string.subscribe_follow)
        button.isSelected = followed
    }

    /** The list loads again from its first page (reload), or goes on from where it is. */
    fun refreshList(reload: Boolean) {
        if (reload) {
            nextCursor = FIRST_CURSOR
            isEndReached = false
            isLoading = false
        }
        loadSubscribersBoxed(false, reload)
    }

    /** Loads the next page of the user's followings into the rows (set up at the first page). */
    open fun loadSubscribersBoxed(lazyLoad: Boolean, breakFirst: Boolean) {
        val presenter = rowsPresenter ?: SubscribePresenter(mContext, eventParamHelper, this).also { rowsPresenter = it }
        val adapter = rows ?: SubscribeAdapter(mContext).also {
            rows = it
            it.setSource(source)
            it.setListener(object : SubscribeAdapter.SubscribeAdapterListener {
                override fun onItemClick(data: Any?) {
                    (data as? SubscribeItem)?.let { item -> dispatchItem(item) }
                }

                override fun onFollowClick(data: Any?, holder: SubscribeViewHolder) {
                    val item = data as? SubscribeItem ?: return
                    val followed = item.followState == 0
                    updateFollowState(followed, item)
                    SpipeData.getInstance().checkLoginWith(mContext, if (followed) "follow" else "unfollow", eventParamHelper,
                        object : SpipeData.LoginCallback {
                            override fun onResult(success: Boolean) {
                                if (success) presenter.setFollowed(followed, item)
                            }
                        })
                }

                override fun onMoreClick() {
                }
            })
        }
        if (mRecyclerView.adapter !== adapter) {
            mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            mRecyclerView.adapter = adapter
        }
        if (nextCursor > 0) {
            presenter.loadMore(nextCursor, object : SubscribePresenter.SubscribePresenterCallback {
                override fun onLoaded(list: MutableList<SubscribeItem>) {
                    adapter.setItems(list)
                    adapter.notifyDataSetChanged()
                    setHasItems(list.isNotEmpty())
                }

                override fun onError(tr: Throwable) {
                }
            })
        }
    }

    /** The follow state of account userId changed: its row shows it. */
    open fun refreshFollowStateById(userId: Long) {
        val adapter = rows ?: return
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i)
            if (item?.id == userId) {
                item.followState = if (SubscribeManager.getInstance().isSubscribed(userId)) 1 else 0
                adapter.notifyItemChanged(i)
                return
            }
        }
        onNoData()
    }

    /** No row is the account whose state changed. */
    open fun onNoData() {
    }

    open fun isRequestInFlight(): Boolean = false

    /** The user blocked (or unblocked) a user. */
    open fun onBlockUserResult(event: BlockUserResultEvent?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: BlockUserResultEvent?) {
        onBlockUserResult(event)
    }

    override fun onSubscriptionChanged(id: Long, subscriptionStatus: Boolean) {
        if (view != null) {
            refreshFollowStateById(id)
        }
    }

    override fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /** The account's row stays, showing its new state. */
    override fun removeUser(userId: Long) {
        if (view != null) {
            refreshFollowStateById(userId)
        }
    }

    override fun setHasItems(hasItems: Boolean) {
        if (hasItems) showContentView() else showEmptyView()
    }

    override fun updateFollowerCount(userId: Long, relation: Int) {
        if (view != null) {
            refreshFollowStateById(userId)
        }
    }

    override fun getUserId(): Long = mUserId

    override fun setNextCursor(cursor: Long, hasMore: Boolean) {
        nextCursor = if (hasMore) cursor else 0
        isEndReached = !hasMore && !isAnonymousPaging
    }

    companion object {
        const val ARG_USER_ID = "user_id"
        const val ARG_SOURCE = "source"
        const val ARG_DISPLAY_NAME = "display_name"
        const val ARG_FOLLOW_YOU_MODE = "follow_you_mode"
        const val ARG_ANONYMOUS_COUNT = "anonymous_count"
        /** The cursor of the first page: everything is older than it. */
        const val FIRST_CURSOR = Long.MAX_VALUE
    }
}
