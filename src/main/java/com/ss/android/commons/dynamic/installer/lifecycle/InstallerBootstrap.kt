/*
 * On init, registers a lifecycle callback with the Application and then calls the shared
 * DFWorkShop's registerLifecycle. It also keeps a concurrent set of extra activity callbacks that
 * callers add.
 */
package com.ss.android.commons.dynamic.installer.lifecycle

import android.app.Application
import android.content.Context
import com.ss.android.commons.dynamic.installer.execute.DFWorkShop
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 类描述：生命周期接管入口
 *
 */
internal object InstallerBootstrap {

    internal val activityCallbacks = CopyOnWriteArraySet<Application.ActivityLifecycleCallbacks>()

    val workShop = DFWorkShop()

    fun init(context: Context) {
        registerLifecycleCallbacks(context)
        workShop.registerLifecycle()
    }

    /**
     * If applicationContext is not an Application, nothing is registered and no error is raised.
     */
    private fun registerLifecycleCallbacks(context: Context) {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            LifecycleCallbacks()
        )
    }

    fun addActivityCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        activityCallbacks.add(callback)
    }

}
