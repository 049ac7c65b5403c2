/*
 * Following list for a profile, reusing ArticleSubscribeFragment's list while supplying its own
 * header layout and empty-state icon and text. setProfileUserId writes the base class's mUserId
 * directly.
 */
package com.ss.android.application.app.nativeprofile.proflietab.list

import android.os.Bundle
import android.view.View
import com.ss.android.application.article.subscribe.ArticleSubscribeFragment
import com.ss.android.article.master.R

class ProfileFollowingFragment : ArticleSubscribeFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun hideEmptyLayout() {
        mEmptyLayout.visibility = View.GONE
    }

    /**
     * Icon and text are set on every show, so the empty layout always carries this fragment's
     * content.
     */
    override fun showEmptyLayout() {
        mEmptyLayout.visibility = View.VISIBLE
        mEmptyLayout.setIcon(R.drawable.vector_following_empty_icon)
        mEmptyLayout.setText(R.string.profile_following_empty_text)
    }

    fun setProfileUserId(userId: Long) {
        mUserId = userId
    }

    override fun getHeaderLayoutId(): Int {
        return R.layout.profile_following_header_layout
    }

    private var cachedViews: HashMap<Any, Any>? = null

    @JvmName("clearCachedViews")
    fun clearCachedViews() {
        run { cachedViews?.clear() }
    }

    /**
     * The local view cache is cleared after the base class tears down its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
