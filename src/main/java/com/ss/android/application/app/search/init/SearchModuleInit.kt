package com.ss.android.application.app.search.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * Search, which the main page opens through SearchRoutes. The search screens are not part of the
 * build yet, so there is no activity to register now.
 */
class SearchModuleInit : IModuleInitAdapter {
    override val name: String get() = "search"

    override fun init() {
    }
}
