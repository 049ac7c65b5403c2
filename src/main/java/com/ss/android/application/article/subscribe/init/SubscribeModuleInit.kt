package com.ss.android.application.article.subscribe.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The followed sources (SubscribeSourceDetailActivity and its list). They are not part of the build
 * yet, so there is nothing to set up for them now.
 */
class SubscribeModuleInit : IModuleInitAdapter {
    override val name: String get() = "subscribe"

    override fun init() {
    }
}
