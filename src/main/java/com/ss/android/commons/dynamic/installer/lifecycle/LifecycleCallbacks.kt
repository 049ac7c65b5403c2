/*
 * Fans Android activity lifecycle events out to a shared list kept by InstallerBootstrap, so
 * several listeners share one registration on the Application. Every override has the same shape:
 * it forwards its arguments unchanged to each listed callback.
 */
package com.ss.android.commons.dynamic.installer.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registered on the Application by InstallerBootstrap.init: passes every activity event on to the
 * callbacks added through InstallerBootstrap.addActivityCallbacks.
 */
internal class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * This is a getter, so each event reads InstallerBootstrap's current list; callbacks added
     * after registration still get later events.
     */
    private val callbacks get() = InstallerBootstrap.activityCallbacks

    /**
     * Callbacks run in list order with the same arguments; one that throws stops the rest for that
     * event.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callbacks.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        callbacks.forEach { it.onActivityStarted(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        callbacks.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        callbacks.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        callbacks.forEach { it.onActivityStopped(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        callbacks.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        callbacks.forEach { it.onActivityDestroyed(activity) }
    }
}
