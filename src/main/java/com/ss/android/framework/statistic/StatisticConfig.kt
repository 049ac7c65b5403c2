package com.ss.android.framework.statistic

/**
 * Build-wide switch for the optional features that are turned on in this build; settings read it
 * for their defaults.
 */
object StatisticConfig {
  @JvmField
  @Volatile
  var enabled = true

  @JvmStatic
  fun isEnabled(): Boolean = enabled
}
