package com.ss.android.framework.statistic.event

/**
 * Tracks the statistics events of a feed.
 */
open class StatisticEvent4
