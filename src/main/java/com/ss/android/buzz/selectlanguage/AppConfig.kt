package com.ss.android.buzz.selectlanguage

import android.app.Application

/**
 * App configuration handed to the browser through BrowserConfig.
 */
open class AppConfig {
    /** The application, kept for the browser's pages. */
    var application: Application? = null
        private set

    /** Called at start (StartupTaskNetwork) with the application. */
    open fun init(application: Application) {
        this.application = application
    }
}
