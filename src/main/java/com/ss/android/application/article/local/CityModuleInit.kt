package com.ss.android.application.article.local

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The local (city) feed. Its pages are not part of the build yet, so there is nothing to set up for
 * them now.
 */
class CityModuleInit : IModuleInitAdapter {
    override val name: String get() = "city"

    override fun init() {
    }
}
