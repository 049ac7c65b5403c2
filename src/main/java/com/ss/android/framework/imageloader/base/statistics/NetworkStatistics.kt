package com.ss.android.framework.imageloader.base.statistics

/**
 * Receives the statistics of the image loader's network requests.
 */
interface NetworkStatistics
