package com.ss.android.application.article.local

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The local (city) feed: registers its city picker with the local module, which the change-city
 * page and the main page's city category ask for.
 */
class CityModuleInit : IModuleInitAdapter {
    override val name: String get() = "city"

    override fun init() {
        LocalModule.getInstance().setCityPickFragmentClass(CityPickFragment::class.java)
    }
}
