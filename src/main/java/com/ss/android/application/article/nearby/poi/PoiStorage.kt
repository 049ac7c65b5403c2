/*
 * Saves the current point of interest as JSON in a private preferences file and keeps an in-memory
 * copy, which getCurrentPoi returns without reading the file.
 */
package com.ss.android.application.article.nearby.poi

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.prefs.PrefsUtils

object PoiStorage {
    private var currentPoi: PoiItem? = null

    init {
        var sp = BaseApplication.getInstance().getSharedPreferences("tb_poi", Context.MODE_PRIVATE)
        try {
            // A missing key leaves currentPoi null; malformed JSON is reported and also leaves it
            // null.
            val jsonString = sp.getString("current_poi", null)
            jsonString?.also {
                currentPoi = GsonProvider.getGson().fromJson(it, PoiItem::class.java)
            }
        } catch (ex: Exception) {
            ErrorReporter.report(ex)
        }
    }

    /**
     * Shares the object lock with setCurrentPoi, so reads see the latest assigned value.
     */
    @Synchronized
    fun getCurrentPoi(): PoiItem? {
        return currentPoi
    }

    @Synchronized
    fun setCurrentPoi(poiItem: PoiItem?) {
        currentPoi = poiItem
        try {
            val editor = BaseApplication.getInstance().getSharedPreferences("tb_poi", Context.MODE_PRIVATE).edit()
            // Passing null to putString removes the key, so the next load finds nothing and starts
            // with null.
            if (currentPoi == null) {
                editor.putString("current_poi", null)
            } else {
                editor.putString("current_poi", GsonProvider.getGson().toJson(currentPoi))
            }
            PrefsUtils.apply(editor)
        } catch (ex: Exception) {
            ErrorReporter.report(ex)
        }
    }
}
