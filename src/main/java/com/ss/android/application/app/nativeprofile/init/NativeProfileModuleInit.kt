package com.ss.android.application.app.nativeprofile.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The user profile pages (NativeProfileActivity and its tabs). They are not part of the build yet,
 * so there is nothing to set up for them now.
 */
class NativeProfileModuleInit : IModuleInitAdapter {
    override val name: String get() = "native_profile"

    override fun init() {
    }
}
