package com.ss.android.buzz.selectlanguage

/**
 * App configuration handed to the browser through BrowserConfig.
 */
open class AppConfig
