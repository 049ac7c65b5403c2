package com.ss.android.application.article.history.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The reading history (HistoryFragment). It is not part of the build yet, so there is nothing to set
 * up for it now.
 */
class HistoryModuleInit : IModuleInitAdapter {
    override val name: String get() = "history"

    override fun init() {
    }
}
