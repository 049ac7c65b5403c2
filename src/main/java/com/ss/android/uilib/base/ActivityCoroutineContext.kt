package com.ss.android.uilib.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine context that lives as long as an activity: its job is cancelled when the activity
 * is destroyed, or at once if it already is.
 */
object ActivityCoroutineContext {
    @JvmStatic
    fun of(owner: LifecycleOwner): CoroutineContext {
        val job: Job = SupervisorJob()
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            job.cancel()
            return job
        }
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    job.cancel()
                }
            }
        }
        // The lifecycle takes observers on the main thread only.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            owner.lifecycle.addObserver(observer)
        } else {
            android.os.Handler(android.os.Looper.getMainLooper()).post { owner.lifecycle.addObserver(observer) }
        }
        return job
    }

    /**
     * The context of [activity]: tied to its lifecycle when it has one (AndroidX activities),
     * otherwise a job of its own that nothing cancels.
     */
    operator fun invoke(activity: android.app.Activity): CoroutineContext =
        if (activity is LifecycleOwner) of(activity) else SupervisorJob()

    /** The context of the activity behind [context] (none: a job of its own), as a constructor-like call. */
    operator fun invoke(context: android.content.Context?): CoroutineContext =
        context?.let { get(it) } ?: SupervisorJob()

    /** The context of the activity behind [context], or a job of its own when there is none. */
    @JvmStatic
    fun get(context: android.content.Context): CoroutineContext =
        com.ss.android.buzz.ActivityUtils.getActivity(context)?.let { invoke(it) } ?: SupervisorJob()
}
