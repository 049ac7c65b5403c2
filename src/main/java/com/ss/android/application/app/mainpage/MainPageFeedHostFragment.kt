/*
 * Hosts a FeedContentFragment for category "72" as a child fragment inside a plain FrameLayout
 * made in code. The frame's view id is generated once, saved in the instance state and reused, so
 * that after a restart the child fragment manager can put the restored feed back into a container
 * with the same id. The feed is only made when none exists under its tag. It gets the main page as
 * its listener only if setMainPage was called before the view was created.
 */
package com.ss.android.application.app.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.framework.page.BaseFragment

/**
 * A main-page category whose feed lives in a page of its own (category "72"): it hosts that
 * category's feed, which shows as soon as the host does.
 */
class MainPageFeedHostFragment : BaseFragment() {
    private var mainPage: MainPageBase? = null
    private var rootId = View.NO_ID

    fun setMainPage(mainPage: MainPageBase) {
        this.mainPage = mainPage
    }

    /** The feed the host shows, once made. */
    fun getFeedFragment(): Fragment? = childFragmentManager.findFragmentByTag(FEED_TAG)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        // The id is kept across view recreation within one instance. On first creation it comes
        // from the saved state when present, and is generated otherwise.
        if (rootId == View.NO_ID) rootId = savedInstanceState?.getInt(ROOT_ID_KEY, View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        root.id = rootId
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ROOT_ID_KEY, rootId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A feed restored by the child fragment manager is found here and reused, so a second one
        // is not added.
        if (getFeedFragment() == null) {
            val feed = FeedContentFragment()
            feed.arguments = Bundle().apply { putString("category", "72") }
            (mainPage as? MainPageListener)?.let { feed.setMainPageListener(it) }
            childFragmentManager.beginTransaction().add(view.id, feed, FEED_TAG).commitNow()
            feed.onPageSelected()
        }
    }

    companion object {
        private const val FEED_TAG = "main_page_feed"
        private const val ROOT_ID_KEY = "main_page_feed_root_id"
    }
}
