package com.ss.android.buzz.publish.dynamicfeature

/** Told when a dynamic-feature download ends. */
interface DynamicFeatureCallback {
    fun onResult(success: Boolean)
}
