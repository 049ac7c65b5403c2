package com.ss.android.framework.statistic

/**
 * Whether the app's statistics features are on; they are in this build.
 */
object StatisticConfig {
    @JvmStatic
    fun isEnabled(): Boolean = true
}
