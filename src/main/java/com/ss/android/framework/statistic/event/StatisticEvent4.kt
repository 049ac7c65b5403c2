package com.ss.android.framework.statistic.event

import com.ss.android.utils.GsonProvider
import org.json.JSONObject
import rx.Observable

/**
 * Tracks the statistics events of a feed.
 */
open class StatisticEvent4 {
    /** Parameters merged in with combineJsonObject; they win over fields of the same name. */
    @Transient
    private var extraParams: JSONObject? = null

    /** Adds the entries of [json] (if any) to these parameters. */
    open fun combineJsonObject(json: JSONObject?) {
        if (json == null) return
        val extra = extraParams ?: JSONObject().also { extraParams = it }
        for (key in json.keys()) {
            extra.put(key, json.opt(key))
        }
    }

    /** Adds the entries of the JSON object [json] (if it is one). */
    open fun combineJsonObject(json: String?) {
        if (!json.isNullOrEmpty()) {
            combineJsonObject(runCatching { JSONObject(json) }.getOrNull())
        }
    }

    /** Adds the parameters of [params] (if any). */
    open fun combineEvent(params: StatisticEvent4?) {
        combineJsonObject(params?.toJson())
    }

    /**
     * Adds [params]: with [withPrefix] each name gets the prefix "article_" (names that have it
     * already are kept).
     */
    open fun mergeArticleParamsToViewWithPrefix(params: StatisticEvent4?, withPrefix: Boolean) {
        val json = params?.toJson() ?: return
        val merged = JSONObject()
        for (key in json.keys()) {
            merged.put(if (withPrefix && !key.startsWith("article_")) "article_$key" else key, json.opt(key))
        }
        combineJsonObject(merged)
    }

    /** These parameters as JSON: the fields under their serialized names, then the merged ones. */
    open fun toJson(): JSONObject = JSONObject(GsonProvider.getDefaultGson().toJson(this)).apply {
        extraParams?.let { extra -> extra.keys().forEach { put(it, extra.opt(it)) } }
    }

    /** Emits these parameters as JSON, read when subscribed to, then completes. */
    open fun getObservable(): Observable<JSONObject> = Observable.fromCallable { toJson() }
}
