/*
 * Runs a feed of content about the current place, taken from PoiManager. A PoiChangeListener
 * clears the old cells and refreshes when a new place arrives. A refresh either asks PoiManager
 * for a place or loads the feed. Each query carries the current place and a session impression id
 * from SessionImpressionManager, and each response stores it back. When neither a location nor a
 * place is known, one placeholder cell replaces the list in place of a query.
 */
package com.ss.android.application.article.nearby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.feed.FeedItem
import com.ss.android.application.article.feed.context.helper.ListHeaderFactory
import com.ss.android.application.article.feed.holder.callback.FeedCallback
import com.ss.android.application.article.nearby.headerholder.PoiHeaderViewHolder
import com.ss.android.application.article.feed.session.SessionImpressionManager
import com.ss.android.application.article.nearby.location.LocationHelper
import com.ss.android.application.article.nearby.viewmodel.PoiLocationViewModel
import com.ss.android.application.article.nearby.poi.PoiChangeListener
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.article.master.R
import com.ss.android.buzz.PoiItem

/**
 * Nearby Fragment for location based content
 *
 */
class NearbyFragment : FeedContentFragment(), FeedCallback {

    private var nearbyViewModel: PoiLocationViewModel? = null
    /**
     * The same instance is reused so that onRefresh can find it and remove it from both lists.
     */
    private val placeholderItem = CellRef(9527)

    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate registered.
     */
    private var poiListener: PoiChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nearbyViewModel = ViewModelProviders.of(this).get(PoiLocationViewModel::class.java)
        poiListener = object : PoiChangeListener {
            override fun onPoiChanged(newPoi: PoiItem?) {
                // Place changes that arrive while the fragment is detached are dropped.
                if (!isAdded) {
                    return
                }
                // A null place leaves the current cells in place.
                newPoi?.let {
                    // postValue lets this LiveData update be made from whichever thread delivers
                    // the change.
                    nearbyViewModel?.loading?.postValue(true)
                    mUiHandler.post {
                        // The cells are about the old place: the new place's feed replaces them.
                        feedItems.clear()
                        mAdapter?.dataList?.clear()
                        notifyListChanged()
                        onRefresh()
                    }
                }
            }
        }
        // Registration in onCreate is paired with removal in onDestroy.
        PoiManager.addListener(poiListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        PoiManager.removeListener(poiListener)
    }

    /** The list starts with the place header: the list header view holding the place's title and nav icons. */
    override fun onAdapterCreated(adapter: ArticleListAdapter) {
        super.onAdapterCreated(adapter)
        val header = ListHeaderFactory.obtainListHeader(requireContext()) as ViewGroup
        header.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The place layout is inflated straight into the list header container, with attachToRoot
        // set to true.
        LayoutInflater.from(requireContext()).inflate(R.layout.nearby_poi_header, header, true)
        adapter.setHeaderHolder(PoiHeaderViewHolder(ArticleListAdapter.VIEW_TYPE_HEADER, header, this, this))
    }

    override fun onShow() {
        super.onShow()
        mAdapter.notifyEvent(108, true, null)
    }

    override fun prepareQuery(item: FeedItem?) {
        super.prepareQuery(item)
        // The query carries whatever place is current, which may be null.
        item?.poiItem = PoiManager.getCurrentPoi()
        if (item != null) {
            // The stored id is looked up by the item's category and written back by
            // onQueryResponse after the reply.
            item.sessionImprId = SessionImpressionManager.instance.getImpressionTime(item.category)
        }
    }

    override fun onQueryResponse(z: Boolean, item: FeedItem?) {
        super.onQueryResponse(z, item)
        // With a null item, both the category and the id passed here are null.
        SessionImpressionManager.instance.putImpression(item?.category, item?.sessionImprId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint) {
            nearbyViewModel?.loading?.postValue(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is attached, visibility changes leave loading untouched; after that,
        // loading follows visibility.
        if(isAdded) {
            nearbyViewModel?.loading?.postValue(isVisibleToUser)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The placeholder can only appear once mAdapter exists, since showNearbyPlaceholder checks
        // it.
        showNearbyPlaceholder()

    }

    override fun onRefresh() {
        mAdapter?.apply {
            // The placeholder is removed first so that it does not remain above the new cells.
            if (dataList.contains(placeholderItem)) {
                feedItems.remove(placeholderItem)
                dataList.remove(placeholderItem)
                notifyListChanged()
            }
        }

        // no POI yet: request one, else reload the feed
        if (PoiManager.getCurrentPoi() == null) {
            PoiManager.getPoiFromNetwork()
        }
        else {
            loadFeed()
        }
    }

    override fun loadFeed() {
        // A true result means the placeholder is now shown, so no query is sent.
        if (showNearbyPlaceholder()) {
            return
        }
        super.loadFeed()
    }

    override fun onQueryFinished(z: Boolean, item: FeedItem?) {
        super.onQueryFinished(z, item)
        // After every query, the results are replaced by the placeholder if both the location and
        // the place are still unknown.
        showNearbyPlaceholder()
    }

    private fun showNearbyPlaceholder(): Boolean {
        // All three conditions must hold; if the adapter is null, nothing changes and the result
        // is false.
        if (LocationHelper.getLocation() == null && PoiManager.getCurrentPoi() == null && mAdapter != null) {
                // The spinner is stopped because no query will run to end it.
                mSwipeRefreshLayout.isRefreshing = false
                feedItems.clear()
                feedItems.add(placeholderItem)
                mAdapter?.dataList?.clear()
                mAdapter?.dataList?.add(placeholderItem)
                notifyListChanged()
                updateListState()
                return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * PoiManager is read on every call, so the result follows place changes.
     */
    override fun getPoiItem(): PoiItem? {
        return PoiManager.getCurrentPoi()
    }
}
