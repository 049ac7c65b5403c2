/*
 * Supplies empty default bodies for every Application.ActivityLifecycleCallbacks method, so an
 * implementing class overrides only the lifecycle events it needs and inherits no-ops for the
 * rest.
 */
package com.ss.android.commons.dynamic.installer.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 生命周期回调的空实现
 */
internal interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
