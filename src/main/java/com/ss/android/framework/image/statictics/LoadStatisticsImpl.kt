package com.ss.android.framework.image.statictics

import com.ss.android.framework.imageloader.base.statistics.LoadStatistics

/**
 * The app's image load statistics. Holds only what the registry needs now: the image loader that
 * reports to it is not part of the build yet.
 */
class LoadStatisticsImpl : LoadStatistics
