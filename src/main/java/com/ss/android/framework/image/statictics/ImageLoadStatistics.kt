package com.ss.android.framework.image.statictics

import android.content.Context
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics

/** Gives the image loader the app's receiver of load statistics: the one the registry lists. */
object ImageLoadStatistics {
    @JvmStatic
    fun create(context: Context): LoadStatistics = ComponentRegistry.getOrThrow(LoadStatistics::class.java)
}
