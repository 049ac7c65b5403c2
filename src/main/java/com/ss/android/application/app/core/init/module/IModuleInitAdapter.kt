package com.ss.android.application.app.core.init.module

/**
 * A feature module that sets itself up when the app starts.
 */
interface IModuleInitAdapter {
    val name: String

    fun init()
}
