package com.ss.android.application.app.mine.locale.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The language and region settings under "Me". Their screens are not part of the build yet, so
 * there is nothing to set up for them now.
 */
class LocalModuleInit : IModuleInitAdapter {
    override val name: String get() = "locale"

    override fun init() {
    }
}
