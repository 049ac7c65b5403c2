/*
 * Shows a paged list of subscribe items in a RecyclerView and handles follow and unfollow clicks
 * on them. onActivityCreated wires the adapter, layout manager, presenter and presenter callback,
 * in that order. The callback fills the adapter. Scrolling to the last row asks the presenter for
 * the next page by nextCursor, or for anonymous users by anonymousCursor. A follow click passes a
 * login check and a community action before the presenter is told, and refreshFollowStateById
 * later reconciles the row with SubscribeManager.
 */
package com.ss.android.application.article.subscribe.list

import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.article.feed.FeedTouchListener
import com.ss.android.application.article.subscribe.ArticleSubscribeFragment
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.article.subscribe.presenter.SubscribePresenter
import com.ss.android.application.article.subscribe.viewholder.SubscribeViewHolder
import com.ss.android.application.community.action.CommunityActionHelper
import com.ss.android.application.community.action.CommunityActionListener
import com.ss.android.application.subscribe.SubscribeItem
import com.ss.android.article.master.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class SubscribeListFragment : ArticleSubscribeFragment() {
    private var presenter: SubscribePresenter? = null
    private var presenterCallback: SubscribePresenter.SubscribePresenterCallback? = null
    private var adapter: SubscribeAdapter? = null

    private lateinit var adapterListener: SubscribeAdapter.SubscribeAdapterListener
    private lateinit var layoutManager: LinearLayoutManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapterListener = object : SubscribeAdapter.SubscribeAdapterListener {
            override fun onItemClick(data: Any?) {
                if (data is SubscribeItem) {
                    dispatchItem(data)
                }
            }

            override fun onFollowClick(data: Any?, holder: SubscribeViewHolder) {
                val context = context ?: return
                if (data is SubscribeItem) {
                    // followState 0 means the item is not followed, so clicking it is a follow
                    // request (followed = true); any other state makes it an unfollow.
                    val followed = data.followState == 0
                    // Local state changes at once, before the login check or the action has
                    // succeeded.
                    updateFollowState(followed, data)

                    val action = if (followed) "follow" else "unfollow"
                    // The login flow is told the direction; the follow action only proceeds when
                    // onResult reports success.
                    SpipeData.getInstance().checkLoginWith(context, action, eventParamHelper, object : SpipeData.LoginCallback {
                        override fun onResult(success: Boolean) {
                            if (success) {
                                CommunityActionHelper.performAction("follow", holder.mFollowBtn, context, eventParamHelper, object : CommunityActionListener {
                                    override fun onAction(v: View, from: String) {
                                        // Runs only while the fragment still has a context;
                                        // otherwise the button is left as it is.
                                        this@SubscribeListFragment.context?.resources?.let {
                                            // The button is disabled and its text cleared while
                                            // the spinner shows. refreshFollowStateById re-enables
                                            // it, hides the spinner and redraws the button once
                                            // the final state is known.
                                            v.setEnabled(false)
                                            // The spinner colour depends on direction: the loading
                                            // colour for a follow, c0 for an unfollow.
                                            holder.mCircularProgressView.setColor(if (followed) it.getColor(R.color.follow_btn_loading)
                                            else it.getColor(R.color.c0))
                                            updateFollowButton(holder.mFollowBtn, followed)
                                            ViewUtils.setVisibility(holder.mCircularProgressView, View.VISIBLE)
                                            holder.mFollowBtn.setText("")
                                            presenter?.setFollowed(followed, data)
                                        }
                                    }

                                    override fun onCancel(from: String) {
                                    }
                                })
                            }
                        }
                    })
                }
            }

            override fun onMoreClick() {
                refreshList(true)
            }
        }

        adapter = SubscribeAdapter(mContext)
        adapter!!.setSource(source)
        adapter!!.setListener(adapterListener)
        // The adapter's display mode follows whether this list may load more.
        adapter!!.displayMode = canLoadMore()

        layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setAdapter(adapter)

        presenter = SubscribePresenter(mContext, eventParamHelper, this)
        presenterCallback = object : SubscribePresenter.SubscribePresenterCallback {
            override fun onLoaded(list: MutableList<SubscribeItem>) {
                // When more results are allowed and no load is marked in progress, a
                // description-only SubscribeItem summarising anonymous followers is appended.
                // isLoading is set first, so later callbacks skip this block while it stays true.
                if (canLoadMore() && !isLoading) {
                    isLoading = true

                    val anonymousUser = SubscribeItem()
                    if (isFollowYouMode) {
                        // The count serves as both the plural selector and the format argument:
                        // with 3 it picks the form for 3 and formats 3 into it. The other branch
                        // also passes displayName.
                        anonymousUser.description = resources.getQuantityString(R.plurals.subscribe_anonymous_users_follow_you,
                            anonymousFollowerCount, anonymousFollowerCount)
                    } else {
                        anonymousUser.description =
                                resources.getQuantityString(R.plurals.subscribe_anonymous_users_follow, anonymousFollowerCount, anonymousFollowerCount, displayName)
                    }

                    list.add(anonymousUser)
                }

                // Each callback replaces the adapter's items with the whole list and refreshes
                // every row.
                adapter!!.setItems(list)
                adapter!!.notifyDataSetChanged()

                // The empty or content view is switched only when shouldShowEmpty is set; an empty
                // list shows the empty view.
                if (shouldShowEmpty) {
                    if (list.size == 0) {
                        showEmptyView()
                    } else {
                        showContentView()
                    }
                }
            }

            override fun onError(tr: Throwable) {
                tr.printStackTrace()
            }
        }

        // Starts the first page as soon as the adapter and callback exist.
        loadSubscribers(lazyLoad = false, breakFirst = true)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (!isEndReached) {
                    // findLastVisibleItemPosition is zero-based, so +1 turns it into a count. With
                    // 20 items, last visible position 19 gives 20, which equals itemCount and
                    // triggers the next page.
                    val last: Int = layoutManager.findLastVisibleItemPosition() + 1
                    if (null != adapter && last == adapter!!.itemCount) {
                        // A positive nextCursor takes priority over anonymous paging; when neither
                        // applies, scrolling requests nothing. This is the same choice
                        // loadSubscribers makes.
                        if (nextCursor > 0) {
                            presenter?.loadMore(nextCursor, presenterCallback)
                        } else if (isAnonymousPaging) {
                            presenter?.loadAnonymous(anonymousCursor, presenterCallback)
                        }
                    }
                }
            }
        })

        // Touches on the list go to FeedTouchListener, using the system's scaled touch slop.
        mRecyclerView.setOnTouchListener(FeedTouchListener(ViewConfiguration.get(context).scaledTouchSlop))
    }

    override fun loadSubscribersBoxed(lazyLoad: Boolean, breakFirst: Boolean) {
        loadSubscribers(lazyLoad, breakFirst)
    }

    /**
     * Uses regular paging when nextCursor is positive, otherwise anonymous paging when it is
     * enabled; otherwise no request is made.
     */
    protected fun loadSubscribers(lazyLoad: Boolean, breakFirst: Boolean) {
        if (nextCursor > 0) {
            presenter?.loadMore(nextCursor, presenterCallback)
        } else if (isAnonymousPaging) {
            presenter?.loadAnonymous(anonymousCursor, presenterCallback)
        }
    }

    /**
     * Reads the current follow state for userId from SubscribeManager, tells followStateListener,
     * then updates the matching row. An on-screen row is fixed directly; an off-screen item is
     * changed in the adapter and rebound; with no match, onNoData is called.
     */
    override fun refreshFollowStateById(userId: Long) {
        val isFollowed = SubscribeManager.getInstance()
            .isSubscribed(userId)

        // Notify the follow state listener.
        if (followStateListener != null) {
            followStateListener!!.onFollowStateChanged(isFollowed)
        }

        // Find the item in the current display area, update and return
        val count = mRecyclerView.childCount
        for (i in 0 until count) {
            val view = mRecyclerView.getChildAt(i)
            // Child index and adapter position differ once the list scrolls, so each child's
            // adapter position is looked up.
            val position = mRecyclerView.getChildAdapterPosition(view)
            val item = adapter?.getItem(position)
            if (item != null && item.id == userId) {
                val followBtn = view.findViewById<View>(R.id.follow_btn) as SSTextView
                val loadingView = view.findViewById<CircularProgressView>(R.id.loading_progress_view)
                // Only a row that has a loading view is updated here; otherwise the search goes on
                // and may reach the adapter-wide loop.
                if (loadingView != null) {
                    followBtn.isEnabled = true
                    ViewUtils.setVisibility(loadingView, View.GONE)
                    updateFollowButton(followBtn, isFollowed)
                    // followState 1 means followed and 0 means not followed, matching the check in
                    // onFollowClick.
                    item.followState = if (isFollowed) 1 else 0
                    return
                }
            }
        }

        // If not in the display, update list item and return
        val itemCount = adapter?.itemCount ?: 0
        for (j in 0 until itemCount) {
            val item = adapter?.getItem(j)
            if (item != null && userId == item.id) {
                // The item is off screen, so only its data changes and notifyItemChanged rebinds
                // it when it is shown.
                item.followState = if (isFollowed) 1 else 0
                adapter?.notifyItemChanged(j)
                return
            }
        }

        // Reached only when no adapter item has this id.
        onNoData()
    }

    override fun onNoData() {
    }

    override fun isRequestInFlight(): Boolean {
        // A request counts as in flight only while a presenter exists and reports that it is
        // running.
        return presenter != null && presenter!!.isRunning()
    }

    override fun onDestroy() {
        presenter?.destroy()
        super.onDestroy()
    }

    override fun onBlockUserResult(event: BlockUserResultEvent?) {
        // Ignores null or failed results, and any event that arrives while the fragment is not
        // added.
        if (event == null || !isAdded || !event.isSuccess) {
            return
        }
        // Only a successful block removes the user; an unblock result leaves the list unchanged.
        if (event.isBlock) {
            adapter?.removeUser(event.userId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
