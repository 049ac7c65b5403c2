package com.ss.android.framework.imageloader.base.statistics

/**
 * Receives the statistics of image loads.
 */
interface LoadStatistics
