package com.ss.android.application.article.favor.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The favorites list. Its pages are not part of the build yet, so there is nothing to set up for
 * them now.
 */
class FavorModuleInit : IModuleInitAdapter {
    override val name: String get() = "favor"

    override fun init() {
    }
}
