/*
 * Builds feature requests. It passes type 1 to TypedRequestBuilder and adds options for execution,
 * cancelling, progress display, background and Wi-Fi-only installs, callbacks and an activity. The
 * setters only store values. configure() copies them onto the request during execute(), after the
 * base fields are set and before start() runs.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

import android.app.Activity
import com.ss.android.commons.dynamic.installer.model.ErrorCallback
import com.ss.android.commons.dynamic.installer.model.ProgressCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import java.lang.ref.WeakReference

class FeatureRequestBuilder internal constructor(featureName: String) : TypedRequestBuilder(featureName, 1) {

    private var autoExecute: Boolean = false

    private var cancelable: Boolean = true

    private var retryCount : Int = 0

    fun setAutoExecute(autoExecute: Boolean) {
        this.autoExecute = autoExecute
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setShowProgress(showProgress: Boolean) {
        this.showProgress = showProgress
    }

    fun setSilent(silent: Boolean) {
        this.silent = silent
    }

    fun setWifiOnly(wifiOnly: Boolean) {
        this.wifiOnly = wifiOnly
    }

    fun withCallback(_callback: TaskListener): FeatureRequestBuilder {
        super.setCallback(_callback)
        return this
    }

    /**
     * Sends the base setter through withCallback, so both paths store the listener the same way.
     * withCallback also returns this builder's own type, which lets feature setters keep chaining.
     */
    override fun setCallback(_callback: TaskListener): BaseRequestBuilder {
        return withCallback(_callback)
    }

    fun setProgressCallback(_callback: ProgressCallback): FeatureRequestBuilder {
        this.progressCallback = _callback
        return this
    }

    /**
     * The activity is held weakly, so neither this builder nor the request keeps it alive.
     */
    fun setActivity(activity: Activity, priority: Int): FeatureRequestBuilder {
        activityRef = WeakReference(activity)
        this.priority = priority
        return this
    }

    override fun configure(request: InstallRequest) {
        // TypedRequestBuilder's configuration runs before the feature-specific fields are written.
        super.configure(request)

        request.autoExecute = autoExecute
        request.cancelable = cancelable
        // Callbacks are wrapped in WeakReferences. The caller must keep its own strong reference,
        // or the request's getters may return null once the callback is collected.
        progressCallback?.let {
            request.callbackRef = WeakReference(it)
        }
        errorCallback?.let {
            request.errorCallbackRef = WeakReference(it)
        }

        request.activityRef = activityRef
        request.priority = priority
        request.showProgress = showProgress
        request.wifiOnly = wifiOnly
        request.silent = silent
        request.retryCount = retryCount
    }

    private var progressCallback: ProgressCallback? = null

    private var errorCallback: ErrorCallback? = null

    private var activityRef: WeakReference<Activity>? = null

    private var priority: Int = 0

    private var showProgress: Boolean = true

    private var silent: Boolean = false

    private var wifiOnly: Boolean = false
}
