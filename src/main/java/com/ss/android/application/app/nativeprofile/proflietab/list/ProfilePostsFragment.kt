/*
 * Posts tab of a profile, built on ProfileFeedFragment. initViews picks the empty-state text and
 * icon once, according to whether the profile is your own. refresh scrolls to the top and reloads
 * unless a load is already running. loadMore does nothing, so the list holds only what loadData
 * returns.
 */
package com.ss.android.application.app.nativeprofile.proflietab.list

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.nativeprofile.ProfileFeedFragment
import com.ss.android.application.article.subscribe.view.ProfileEmptyLayout
import com.ss.android.application.article.subscribe.view.ProfileListPage
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView

class ProfilePostsFragment : ProfileFeedFragment(), ProfileListPage {
    private var emptyIcon: SSImageView? = null
    private var emptyText: TextView? = null

    override fun initViews(v: View?) {
        super.initViews(v)
        emptyIcon = v?.findViewById(R.id.empty_icon)
        emptyText = v?.findViewById(R.id.empty_text_view)
        updateEmptyView()
    }


    /**
     * mEmptyView must be a ProfileEmptyLayout or the casts throw. The choice is made once in
     * initViews, so mIsSelf must already be set when views are created.
     */
    private fun updateEmptyView() {
        if (mIsSelf) {
            (mEmptyView as ProfileEmptyLayout).setText(R.string.profile_post_empty_text)
            (mEmptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_post_empty_view)
        } else {
            (mEmptyView as ProfileEmptyLayout).setText(R.string.profile_other_post_empty_text)
            (mEmptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_other_post_empty_view)
        }
    }

    override fun showEmptyView() {
        mEmptyView.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        mEmptyView.visibility = View.GONE
    }

    /**
     * A call during a load is dropped. The flags are set before loadData so the load can read
     * them; for example, refresh(true) marks both refreshing and forced.
     */
    override fun refresh(forceRefresh: Boolean) {
        if (!mIsLoading) {
            mRecyclerView.scrollToPosition(0)
            mIsRefreshing = true
            mForceRefresh = forceRefresh
            loadData()
        }
    }

    fun setUserId(id: String) {
        mUserId = id
    }

    /**
     * Paging is turned off for this tab.
     */
    override fun loadMore() {}

    override fun getLayoutId(): Int {
        return R.layout.profile_posts_fragment
    }

    private var cachedViews: HashMap<Any, Any>? = null

    /**
     * The local view cache is cleared after the base class tears down its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    @JvmName("clearCachedViews")
    fun clearCachedViews() {
        run { cachedViews?.clear() }
    }
}
