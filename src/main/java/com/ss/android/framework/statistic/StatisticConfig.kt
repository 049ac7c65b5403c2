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

    @JvmStatic
    fun isDisabled(): Boolean = !isEnabled()

    /** Whether this is a debug build, where wrong uses are not reported; not in this build. */
    @JvmStatic
    fun isDebug(): Boolean = false

    /** Whether statistics are restricted (outside SDKs such as tracking stay off); not in this build. */
    @JvmStatic
    fun isRestricted(): Boolean = !isEnabled()

    private val knownPlatforms =
        setOf("facebook", "twitter", "google", "line", "mobile", "email", "vk", "kakaotalk")

    /** Whether the VK platform is offered instead of KakaoTalk; not in this build. */
    @JvmStatic
    fun useAlternativePlatforms(): Boolean = false

    /** (true, platform) for a platform the account API knows, else (false, platform). */
    @JvmStatic
    fun checkPlatform(platform: String?): Pair<Boolean, String> =
        Pair(platform != null && platform in knownPlatforms, platform ?: "")

    /** Whether logout goes through the passport SDK; it does not in this build. */
    @JvmStatic
    fun isSdkLogoutEnabled(): Boolean = false

    /** Whether live streaming is offered; off here, as the live module is not in this build. */
    @JvmField
    @Volatile
    var liveEnabled = false

    @JvmStatic
    fun isLiveEnabled(): Boolean = liveEnabled
}
