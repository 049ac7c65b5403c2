/*
 * Binds a nearby-feed header that shows the current place name as a tappable title above a
 * horizontal list of nav items. Tapping the title opens a Flutter location search route with the
 * current coordinates. A returned "poi" JSON string is parsed into a PoiItem and handed to
 * PoiManager, and then the title is redrawn. When the host fragment's PoiLocationViewModel sets
 * loading to true, the holder refreshes both the title and the nav list. The list comes from
 * PoiCache when it has items for the current Location; otherwise it is fetched off the main thread
 * and cached.
 */
package com.ss.android.application.article.nearby.headerholder

import android.location.Location
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.init.flutter.FlutterBridge
import com.ss.android.application.app.core.init.flutter.FlutterRouteRegistry
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.callback.FeedCallback
import com.ss.android.application.article.feed.holder.base.FeedHolderBase
import com.ss.android.application.article.nearby.header.NearbyHeaderAdapter
import com.ss.android.application.article.nearby.location.LocationHelper
import com.ss.android.application.article.nearby.cache.PoiCache
import com.ss.android.application.article.nearby.model.NavListData
import com.ss.android.application.article.nearby.viewmodel.PoiLocationViewModel
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.article.master.R
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PoiHeaderViewHolder(viewType: Int, view: View, callback: FeedCallback, private val feedHost: ArticleFeedCallback?) :
    FeedHolderBase(viewType, view, callback) {

    private var titleView: SSTextView? = null
    private var listView: RecyclerView? = null
    private var navAdapter: NearbyHeaderAdapter? = null
    private var poiViewModel: PoiLocationViewModel? = null

    /**
     * The loading observer is registered only when feedHost and its hostFragment are non-null.
     * Without them the title keeps its default text, and the list never loads automatically.
     */
    init {
        titleView = itemView.findViewById(R.id.nearby_channel_header_title)
        titleView?.let {
            val icon =
                VectorDrawableCompat.create(
                    it.context.resources,
                    R.drawable.vector_location_tag,
                    null
                )
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to a
            // 16dp square first.
            val iconSize = DimensionUtils.dpToPx(16, it.context).toInt()
            icon?.setBounds(
                0,
                0,
                iconSize,
                iconSize
            )
            it.setCompoundDrawables(icon, null, null, null)
            it.compoundDrawablePadding = DimensionUtils.dpToPx(4, it.context).toInt()
            // This default text stays until refreshTitle runs for the first time.
            val default = it.context.resources.getString(R.string.nearby_poi_title_default)
            it.text = buildTitleText(default)
        }
        listView = itemView.findViewById(R.id.nearby_channel_header_list)
        titleView?.setOnClickListener {
            // LocationHelper.getLocationParams can return an empty map, so the route may open
            // without coordinates.
            val params = HashMap<String, Any>()
            params.putAll(LocationHelper.getLocationParams())
            FlutterBridge.openRouteWithCallback(itemView.context, "/LocationSearchPage", params,
                object : FlutterRouteRegistry.RouteCallback {
                    override fun onResult(result: Map<String, Any?>?) {
                        try {
                            // A null or empty result leaves both the POI and the title unchanged.
                            if (null == result || result.isEmpty()) {
                                return
                            }

                            // If "poi" is missing or is not a String, the cast throws, and the
                            // catch below reports the error instead of crashing.
                            val string = result["poi"] as String
                            val fromJson = GsonProvider.getGson().fromJson<PoiItem>(string, PoiItem::class.java)
                            // The POI is updated before refreshTitle so that the title reads the
                            // newly chosen place.
                            PoiManager.updatePoi(fromJson, true)
                            refreshTitle()
                        } catch (e: Exception) {
                            ErrorReporter.report(e)
                        }
                    }
                })
        }

        navAdapter = NearbyHeaderAdapter(feedHost?.eventParamHelper, feedHost)
        listView?.let {
            it.adapter = navAdapter
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
        }

        feedHost?.hostFragment?.let {
            // The ViewModel is scoped to the host fragment, so anything else using that fragment
            // shares the same loading flag.
            poiViewModel = ViewModelProviders.of(it).get(PoiLocationViewModel::class.java)
            poiViewModel?.loading?.observe(it, Observer {
                // Only true triggers a refresh. refreshTitle sets the flag back to false, and this
                // branch ignores false, so the refresh does not loop.
                if (it == true) {
                    refreshNavData()
                }
            })
        }

    }

    /**
     * The title refresh also runs before the list refresh when no location is available.
     */
    private fun refreshNavData(){
        refreshTitle()
        refreshNavListData(LocationHelper.getLocation())
    }

    private fun refreshTitle(){
        val currentPoi = PoiManager.getCurrentPoi()

        // A POI with an empty name is treated the same as no POI: the flag is reset and "location
        // unavailable" is shown.
        if (currentPoi == null || TextUtils.isEmpty(currentPoi.name)) {
            poiViewModel?.loading?.value = false
            titleView?.let {
                val unAvailable = BaseApplication.getInst().getString(R.string.location_unavailable)
                it.text = buildTitleText(unAvailable)
            }
        } else {
            titleView?.text = buildTitleText(currentPoi.name)
        }
    }

    private fun refreshNavListData(location: Location?){
        navAdapter?.let { adapter ->
            if (null != location && !PoiCache.locationPoiMap.get(location).isNullOrEmpty()) {
                adapter.setItems(PoiCache.locationPoiMap.get(location)!!)
                ViewUtils.setVisibility(listView, View.VISIBLE)
            } else {
                // The scope combines the activity's coroutine context with the main dispatcher, so
                // the UI updates after withContext run on the main thread.
                val mainScope = CoroutineScope(ActivityCoroutineContext.get(itemView.context) + ThreadPool.mainDispatcher)
                mainScope.launch {
                    val data = withContext(ThreadPool.ioDispatcher) {
                        try {
                            // The request uses getLocationParams. In debug builds these
                            // coordinates can differ from the Location used below as the cache
                            // key.
                            val locationParams: Map<String, Any> = LocationHelper.getLocationParams()
                            val dataString = FeedApi.getInstance().getNavList(locationParams)
                            val poiDataResponse = GsonProvider.getGson().fromJson<ApiResponse<NavListData>>(dataString,
                                object : TypeToken<ApiResponse<NavListData>>() {}.type
                            )
                            // A failed response, null data, null items or any exception all
                            // produce an empty or null list, which hides the list below.
                            if (poiDataResponse.isSuccess && poiDataResponse.data != null) {
                                poiDataResponse.data?.items
                            } else {
                                listOf()
                            }
                        } catch (t: Exception) {
                            listOf()
                        }
                    }
                    // This skips the view updates if the scope was cancelled while the request was
                    // in flight.
                    if(!isActive){
                        return@launch
                    }

                    if (data.isNullOrEmpty()){
                        ViewUtils.setVisibility(listView, View.GONE)
                    } else {
                        // Clearing before put keeps at most one location in the cache. When
                        // location is null, the cache is left empty, and the next refresh fetches
                        // again.
                        PoiCache.locationPoiMap.clear()
                        if (null != location) {
                            PoiCache.locationPoiMap.put(location, data)
                        }
                        adapter.setItems(data)
                        ViewUtils.setVisibility(listView, View.VISIBLE)
                    }
                }
            }
        }



    }

    /**
     * Appends a space and the edit label to the title, then colors everything after the title. For
     * example, title "Cafe" (4 chars) and label "Edit" give "Cafe Edit", and the span covers
     * indices 4 to 9, so " Edit" is tinted.
     */
    private fun buildTitleText(title: String): CharSequence {
        val text = title + " " + BaseApplication.getInst().getString(R.string.action_forall_edit);
        val spanText = SpannableString(text)
        val context = BaseApplication.getInst();
        spanText.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.C7_test)), title.length, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText;
    }


}
