package com.ss.android.application.app.mainpage.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The follow tab of the main page. Its pages are not part of the build yet, so there is nothing to
 * set up for them now.
 */
class FollowModuleInit : IModuleInitAdapter {
    override val name: String get() = "follow"

    override fun init() {
    }
}
