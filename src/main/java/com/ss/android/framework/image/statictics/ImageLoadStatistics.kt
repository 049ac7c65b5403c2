package com.ss.android.framework.image.statictics

import android.content.Context
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics

/**
 * The app's receiver of image load statistics.
 */
class ImageLoadStatistics private constructor(val context: Context) : LoadStatistics {
    companion object {
        @JvmStatic
        fun create(context: Context): ImageLoadStatistics = ImageLoadStatistics(context.applicationContext)
    }
}
