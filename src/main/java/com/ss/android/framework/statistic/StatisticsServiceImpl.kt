package com.ss.android.framework.statistic

import com.ss.android.uilib.base.StatisticsService

/**
 * The app's statistics service. Holds only what the registry needs now.
 */
class StatisticsServiceImpl : StatisticsService
