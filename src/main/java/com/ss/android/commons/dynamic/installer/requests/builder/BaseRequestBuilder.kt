/*
 * Collects the settings shared by all request types, and each execute() call turns them into a
 * fresh InstallRequest and starts it. Order matters in execute(): the common fields and weak
 * callback references are set first. configure() then lets the subclass add its own fields. Only
 * after that does start() read silent, wifiOnly and featureName.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.StatusCallback
import com.ss.android.commons.dynamic.installer.model.TaskListener
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

abstract class BaseRequestBuilder {

    private var extraInfos: Map<String, Any?>? = null

    /**
     * This same map instance becomes the request's innerInfos. Requests from repeated execute()
     * calls on one builder therefore share it.
     */
    private val requestInfos: MutableMap<String, Any?> = ConcurrentHashMap()

    private var callback: TaskListener? = null

    private var statusCallback: StatusCallback? = null

    private var executor: Executor = DynamicInstaller.Config.instance().executor()

    fun setExtraInfos(extraInfos: Map<String, Any?>) {
        this.extraInfos = extraInfos
    }

    open fun setCallback(_callback: TaskListener): BaseRequestBuilder {
        this.callback = _callback
        return this
    }

    abstract fun configure(request: InstallRequest)

    fun execute() {
        val request = InstallRequest()
        request.innerInfos = requestInfos
        request.extraInfos = extraInfos
        request.executor = executor

        callback?.let {
            request.componentCallbackRef = WeakReference(it)
        }
        statusCallback?.let {
            request.statusCallbackRef = WeakReference(it)
        }
        configure(request)

        request.start()
    }
}
