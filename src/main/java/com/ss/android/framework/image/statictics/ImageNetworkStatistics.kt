package com.ss.android.framework.image.statictics

import android.content.Context
import com.ss.android.framework.imageloader.base.statistics.NetworkStatistics

/**
 * The app's receiver of the image loader's network statistics.
 */
class ImageNetworkStatistics private constructor(val context: Context) : NetworkStatistics {
    companion object {
        @JvmStatic
        fun create(context: Context): ImageNetworkStatistics = ImageNetworkStatistics(context.applicationContext)
    }
}
