package com.ss.android.application.article.detail.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The article detail pages, whose activities go into DetailActivityClasses. None of those
 * activities is part of the build yet, so there is nothing to register now.
 */
class DetailModuleInit : IModuleInitAdapter {
    override val name: String get() = "detail"

    override fun init() {
    }
}
