/*
 * Binds an activity to the video download service once permission 5 is held. A null activity or
 * connection makes it return without acting. Otherwise the service is started and bound at once,
 * or a permission request is made. That request's callback binds on grant, and on denial reports a
 * statistics event and posts a VideoPermissionEvent on the default EventBus.
 */
package com.ss.android.application.article.video.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.videoCore.cache.VideoPermissionEvent
import org.greenrobot.eventbus.EventBus

object VideoServiceBinder {

    fun bindVideoService(activity: Activity?, connection: ServiceConnection?) {
        if (activity == null || connection == null) {
            return
        }
        bindVideoServiceIfAllowed(activity, connection)
    }

    private fun bindVideoServiceIfAllowed(
        activity: Activity?,
        connection: ServiceConnection?
    ) {
        if (activity == null || connection == null) {
            return
        }
        val appContext = activity.applicationContext
        // Binding waits on permission 5. When it is missing, binding is deferred to
        // ServiceBindPermissionCallback.onGranted, and a denial means no bind ever
        // happens.
        if (!AppPermissionHelper.isGranted(5)) {
            AppPermissionHelper.requestPermission(
                activity,
                ServiceBindPermissionCallback(activity, connection, appContext),
                5
            )
        } else {
            // startService keeps the service running apart from this binding, and BIND_AUTO_CREATE
            // creates it if needed; the caller learns of success only through the connection's
            // onServiceConnected.
            val intent = Intent(activity, VideoDownloadService::class.java)
            try {
                activity.startService(intent)
                activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (_: IllegalStateException) {
                /*
                    The reason of exception:
                    - Unable to start service Intent: not allowed to start service
                */
            }

        }
    }

    /**
     * Holds the activity and connection until the permission result arrives, so the bind can
     * happen then.
     */
    class ServiceBindPermissionCallback(
        val activity: Activity, val connection: ServiceConnection, val appContext: Context
    ) :
        PermissionCallback {

        /**
         * A denial never binds; the statistics event records a failed result, the current network
         * type and a permission-deny reason.
         */
        override fun onDenied(permission: MutableList<String>) {
            val eventParamHelper =
                EventParamHelper(javaClass.name)
            EventReporter.report(appContext,
                BuzzEvents.BuzzStatisticEvent(eventParamHelper).apply {
                    combineMapV3(
                        hashMapOf<String, Any>(
                            "result" to "fail",
                            "network" to NetworkUtils.getNetworkAccessType(appContext),
                            "fail_result" to "permission_deny"
                        )
                    )
                })
            // Other components learn of the denial through this event, since the connection itself
            // is never called.
            EventBus.getDefault().post(VideoPermissionEvent("permission_deny"))
        }

        override fun onGranted() {
            val intent = Intent(activity, VideoDownloadService::class.java)
            try {
                activity.startService(intent)
                activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (_: IllegalStateException) {
                /*
                    The reason of exception:
                    - Unable to start service Intent: not allowed to start service
                */

            }
        }

    }


}
