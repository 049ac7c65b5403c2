package com.ss.android.framework.statistic.params

import android.os.Bundle
import java.io.Serializable

/**
 * The parameters that travel with a page's statistics events: a child helper starts with a copy of
 * its parent's parameters, so what a page adds does not reach the page that opened it.
 */
open class EventParamHelper @JvmOverloads constructor(parent: EventParamHelper? = null, val name: String = "") {

    constructor(name: String) : this(null, name)

    private val params = LinkedHashMap<String, Any?>()

    init {
        parent?.let { params.putAll(it.params) }
    }

    fun put(key: String, value: Any?): EventParamHelper {
        params[key] = value
        return this
    }

    fun putParam(key: String, value: Any?) = put(key, value)

    fun addParam(key: String, value: Any?) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun putLong(key: String, value: Long) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun addIntParam(key: String, value: Int) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /** Copies this helper's value of [key] into [map], or [defaultValue] when it has none. */
    fun putParam(map: MutableMap<String, Any?>, key: String, defaultValue: Any?) {
        map[key] = params[key] ?: defaultValue
    }

    fun remove(key: String) {
        params.remove(key)
    }

    fun getParam(key: String): Any? = params[key]

    /** This helper's value of [key], or [defaultValue] when it has none. */
    fun getParam(key: String, defaultValue: Any): Any = params[key] ?: defaultValue

    fun getString(key: String): String? = params[key]?.toString()

    fun getString(key: String, defaultValue: String): String = getString(key) ?: defaultValue

    fun getStringParam(key: String): String? = getString(key)

    fun getValue(key: String): String? = getString(key)

    fun getOrDefault(key: String, defaultValue: String): String = getString(key) ?: defaultValue

    fun hasParam(key: String): Boolean = params.containsKey(key)

    fun getParamOrDefault(key: String, defaultValue: String): String = getString(key) ?: defaultValue

    fun getInt(key: String, defaultValue: Int = 0): Int = (params[key] as? Number)?.toInt()
        ?: params[key]?.toString()?.toIntOrNull() ?: defaultValue

    fun getParams(): Map<String, Any?> = params

    /** Writes every parameter into [bundle], or into a new Bundle when it is null, and returns it. */
    fun toBundle(bundle: Bundle?): Bundle {
        val out = bundle ?: Bundle()
        for ((key, value) in params) {
            when (value) {
                null -> out.putString(key, null)
                is String -> out.putString(key, value)
                is Int -> out.putInt(key, value)
                is Long -> out.putLong(key, value)
                is Boolean -> out.putBoolean(key, value)
                is Double -> out.putDouble(key, value)
                is Float -> out.putFloat(key, value)
                is Serializable -> out.putSerializable(key, value)
                else -> out.putString(key, value.toString())
            }
        }
        return out
    }

    fun writeTo(bundle: Bundle?): Bundle = toBundle(bundle)

    /** Takes every value of bundle (a page's launch extras) as a parameter. */
    fun readBundle(bundle: Bundle?) {
        bundle?.keySet()?.forEach { put(it, bundle.get(it)) }
    }

    /** The same as readBundle. */
    fun readFromBundle(bundle: Bundle?) = readBundle(bundle)

    /** The same as put, for callers that name it so. */
    fun setParam(key: String, value: Any?) {
        put(key, value)
    }

    fun build(bundle: Bundle?): Bundle = toBundle(bundle)

    fun writeToBundle(bundle: Bundle?): Bundle = toBundle(bundle)

    companion object {
        /** Keys that every event carries besides its own parameters. */
        @JvmStatic
        var commonParams: List<String> = emptyList()
            private set

        @JvmStatic
        fun setCommonParams(keys: List<String>) {
            commonParams = keys
        }
    }
}
