package com.ss.android.framework.statistic.event

import com.ss.android.utils.GsonProvider
import org.json.JSONObject
import rx.Observable

/**
 * A statistics event: its name is getTagName(), its parameters are its fields, each under its
 * serialized name.
 */
abstract class StatisticEvent2 {
    /** Parameters merged in with combineMapV3; they win over fields of the same name. */
    @Transient
    private var extraParams: Map<String, Any?>? = null

    abstract fun getTagName(): String

    /** Emits this event's parameters to each subscriber when it subscribes. */
    val observable: Observable<JSONObject>
        get() = Observable.fromCallable { toParams() }

    open fun toParams(): JSONObject = JSONObject(GsonProvider.getDefaultGson().toJson(this)).apply {
        extraParams?.forEach { (key, value) -> put(key, value) }
    }

    /** Adds the entries of [map] (if any) to this event's parameters. */
    fun combineMapV3(map: Map<String, Any?>?) {
        if (map != null) {
            extraParams = (extraParams ?: emptyMap()) + map
        }
    }

    /** Adds the parameters of each of [params] (null ones are skipped), later ones winning. */
    fun combineEvent(vararg params: StatisticEvent4?) {
        for (param in params) {
            val json = param?.toJson() ?: continue
            combineMapV3(json.keys().asSequence().associateWith { json.opt(it) })
        }
    }
}
