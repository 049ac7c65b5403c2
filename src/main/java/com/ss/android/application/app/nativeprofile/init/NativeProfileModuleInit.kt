package com.ss.android.application.app.nativeprofile.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The user profile pages (NativeProfileActivity and its tabs). The code names no start work for
 * them: the route //milevik/profile comes from the manifest.
 */
class NativeProfileModuleInit : IModuleInitAdapter {
    override val name: String get() = "native_profile"

    override fun init() {
    }
}
