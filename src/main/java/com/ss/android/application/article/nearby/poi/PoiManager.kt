/*
 * Keeps the app-wide current point of interest and tells registered listeners when it changes. On
 * first use it loads the value saved by PoiStorage, and only if none was saved does it start a
 * background fetch. The fetch reads location parameters, requests a one-item feed and takes the
 * first item of the returned list. It then stores that item in memory, posts the listener
 * notification to the main thread and saves it. updatePoi is the synchronous path: it replaces the
 * value and notifies on the caller's thread.
 */
package com.ss.android.application.article.nearby.poi

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.application.article.nearby.location.LocationHelper
import com.ss.android.application.article.nearby.model.PoiPageData
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

object PoiManager {
    /**
     * Copy-on-write, so listeners can be added or removed, even from inside onPoiChanged, while
     * notifyListeners iterates.
     */
    private val poiChangeListeners = CopyOnWriteArrayList<PoiChangeListener>()
    private var currentPoi: PoiItem? = null

    init {
        currentPoi = PoiStorage.getCurrentPoi()
        if (currentPoi == null) {
            getPoiFromNetwork()
        }
    }

    fun getCurrentPoi(): PoiItem? = currentPoi

    /**
     * Listeners are notified before anything is saved; with save false the change lives only in
     * memory and PoiStorage keeps its older value.
     */
    fun updatePoi(poiItem: PoiItem?, save: Boolean) {
        currentPoi = poiItem
        notifyListeners()
        if (save) {
            PoiStorage.setCurrentPoi(poiItem)
        }
    }

    fun addListener(listener: PoiChangeListener?) {
        listener?.let {
            poiChangeListeners.add(it)
        }
    }

    fun removeListener(listener: PoiChangeListener?) {
        listener?.let {
            poiChangeListeners.remove(it)
        }
    }

    /**
     * A listener passed here stays registered only until this fetch's main-thread notification has
     * run, and is then removed.
     */
    fun getPoiFromNetwork(listener: PoiChangeListener? = null) {
        CoroutineScope(ThreadPool.dispatcher).launch {
            listener?.also {
                addListener(it)
            }
            val poiItem = async {
                try {
                    val locationParams = LocationHelper.getLocationParams()
                    val params = mapOf(
                            "count" to 1,
                            "longitude" to locationParams["longitude"],
                            "latitude" to locationParams["latitude"]
                    )
                    val jsonString = FeedApi.getInstance().fetchFeed(params)
                    val listType = object : TypeToken<ApiResponse<PoiPageData>>() {}.type
                    val response = GsonProvider.getGson().fromJson<ApiResponse<PoiPageData>>(jsonString, listType)
                    // A failed response, an empty or null list, or any exception thrown inside the
                    // block all yield null, which then overwrites currentPoi and the saved value.
                    if (response.isSuccess) {
                        response.data.ugcPoiList?.firstOrNull()
                    } else {
                        null
                    }
                } catch (ex: Exception) {
                    ErrorReporter.report(ex)
                    null
                }
            }.await()
            currentPoi = poiItem
            Handler(Looper.getMainLooper()).post {
                notifyListeners()
                listener?.also {
                    removeListener(it)
                }
            }
            PoiStorage.setCurrentPoi(currentPoi)
        }
    }

    private fun notifyListeners() {
        for (listener in poiChangeListeners) {
            listener.onPoiChanged(currentPoi)
        }
    }
}
