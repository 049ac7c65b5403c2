/*
 * Holds browser settings in companion state that every caller shares. init stores the given
 * AppConfig, fixes the activity and fragment classes, and installs a provider that builds
 * fragments from fragmentClass. Call init before reading browserFragmentProvider, because the
 * lateinit property throws until it is assigned.
 */
package com.ss.android.buzz.browser2

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.buzz.browser.BuzzBrowserActivity
import com.ss.android.buzz.selectlanguage.AppConfig

/**
 * 浏览器相关配置
 */
class BrowserConfig {
    companion object {
        var enabled = false
        var fragmentClass: Class<*>? = null
            private set
        var activityClass: Class<*>? = null
            private set
        var feedItemParser: FeedDataParser? = null
            private set
        var actionHandler: ActivityActionHandler? = null
            private set
        var appConfig: AppConfig? = AppConfig()
            private set
        lateinit var browserFragmentProvider: BrowserFragmentProvider

        fun init(config: AppConfig) {
            appConfig = config
            activityClass = BuzzBrowserActivity::class.java
            fragmentClass = BrowserFragment::class.java
            browserFragmentProvider = object : BrowserFragmentProvider {
                // Builds the fragment through the no-argument constructor of fragmentClass and
                // then attaches args as its arguments; the !! depends on init having set
                // fragmentClass just above.
                override fun createFragment(args: Bundle): Fragment =
                    (fragmentClass!!.newInstance() as Fragment).apply { arguments = args }
            }
        }
    }
}
