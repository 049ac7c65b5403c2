package com.ss.android.application.app.mainpage.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.article.pagenewark.AppConfig

/**
 * The main page with the bottom tabs: registers BottomTabMainActivity as the home activity, the one
 * other screens go back to.
 */
class BottomTabMainModuleInit : IModuleInitAdapter {
    override val name: String get() = "bottom_tab_main"

    override fun init() {
        AppConfig.homeActivity = BottomTabMainActivity::class.java
    }
}
