/*
 * Feed fragment for a hashtag or forum tab. It reads a forum id and category type from its
 * arguments and copies them onto every outgoing feed request. A placeholder view covers the list
 * while it is empty. onPrepareRequest shows loading and disables the refresh layout. onDataResult
 * then either passes the error tips to the placeholder or reports success and re-enables refresh.
 * The placeholder's retry button restarts loading through reload.
 */
package com.ss.android.application.app.opinions.hashtag

import android.os.Bundle
import android.util.Pair
import android.view.View
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.article.master.R

class HashtagPostFragment : BaseFeedFragment() {

    private var placeholderView: DetailPlaceHolderView? = null
    private var forumId = 0L
    private var categoryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoLoad = true
        val arguments = arguments
        if (arguments != null) {
            // Missing keys fall back to 0, which is the category_type the adapter's 520 and 521
            // tabs end up with, because they never put that key.
            forumId = arguments.getLong("forum_id", 0)
            categoryType = arguments.getInt("category_type", 0)
            eventParamHelper.put("category_name", categoryItem.category)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        placeholderView = view.findViewById(R.id.hashtag_post_loading_placeholder)
        placeholderView?.setRetryClickListener(View.OnClickListener {
            refreshLayout?.isEnabled = false
            placeholderView?.showLoading()
            reload()
        })
    }

    override fun getStatParams(): android.util.Pair<String, String>? {
        return android.util.Pair<String, String>("channel_hashtag", categoryItem.category)
    }

    override fun getLayoutResId(): Int {
        return R.layout.hashtag_detail_post_fragment
    }

    override fun onPrepareRequest(feedItem: FeedItem?) {
        super.onPrepareRequest(feedItem)

        feedItem?.let { it.categoryType = categoryType }
        feedItem?.let { it.forumId = forumId.toString() }

        // Only an empty list gets the blocking loading state, so once items exist, later requests
        // leave the current list visible.
        if (items.isNullOrEmpty()) {
            refreshLayout?.isEnabled = false
            placeholderView?.showLoading()
        }
    }

    override fun onDataResult(hasData: Boolean, feedItem: FeedItem?) {
        super.onDataResult(hasData, feedItem)
        if (items.isNullOrEmpty()) {
            placeholderView?.onLoadFinished(false, feedItem?.errorTips)
        } else {
            refreshLayout?.isEnabled = true
            placeholderView?.onLoadFinished(true)
        }
    }

    override fun getPageType(): Int {
        return 18
    }

    override fun onListReady() {

    }
}
