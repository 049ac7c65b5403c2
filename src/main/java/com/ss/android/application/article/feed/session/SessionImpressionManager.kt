/*
 * Keeps an in-memory map from item id to impression time, loaded once from shared preferences when
 * the lazily created singleton is first used. Callers record times with putImpression and read
 * them with getImpressionTime. Nothing reaches storage until save writes the whole map as JSON
 * under the same file and key the constructor reads. clear empties both the map and the stored
 * entry. The map is a plain HashMap with no locking of its own.
 */
package com.ss.android.application.article.feed.session

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.prefs.PrefsUtils

/**
 * Keeps the impression time of each item, persisted in shared preferences.
 */
class SessionImpressionManager private constructor() {

    companion object {
        @JvmStatic
        val instance: SessionImpressionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SessionImpressionManager()
        }
    }

    private val impressions: HashMap<String, Long> = hashMapOf()

    init {
        val prefs = BaseApplication.getInstance().getSharedPreferences("tb_session_impression", Context.MODE_PRIVATE)
        // If the stored JSON cannot be parsed, the error is reported and the map starts empty
        // instead of failing construction; a missing key also leaves it empty.
        try {
            val impressionStr = prefs.getString("session_impression_map", null)
            if (impressionStr != null) {
                impressions.putAll(
                    GsonProvider.get().fromJson<Map<String, Long>>(
                        impressionStr,
                        object : TypeToken<HashMap<String, Long>>() {}.type
                    )
                )
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    fun getImpressionTime(id: String?): Long {
        // An id that was never put, or a null id, yields 0.
        return impressions[id] ?: 0
    }

    fun putImpression(id: String?, impressionTime: Long?): Boolean {
        if (id == null || impressionTime == null) {
            return false
        }
        // A later put for the same id overwrites the earlier time, and the change stays in memory
        // only until save is called.
        impressions[id] = impressionTime
        return true
    }


    fun save() {
        try {
            val prefs = BaseApplication.getInstance().getSharedPreferences("tb_session_impression", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // The whole map is written each time, replacing the previous JSON string.
            editor.putString("session_impression_map", GsonProvider.get().toJson(impressions))
            PrefsUtils.apply(editor)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

    }

    fun clear() {
        impressions.clear()
        try {
            val prefs = BaseApplication.getInstance().getSharedPreferences("tb_session_impression", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // Writing null for a key removes it, so the next load finds no stored map.
            editor.putString("session_impression_map", null)
            PrefsUtils.apply(editor)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

    }

}
