package com.ss.android.application.app.feedback.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * Feedback and FAQ. FeedbackManager opens its pages in the browser on demand, so nothing needs
 * setting up when the app starts.
 */
class FeedBackMoudleInit : IModuleInitAdapter {
    override val name: String get() = "feedback"

    override fun init() {
    }
}
