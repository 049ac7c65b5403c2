package com.ss.android.application.article.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection

/**
 * Binds a screen to the video download service; the connection gets the service's binder
 * (VideoDownloadService.VideoDownloadBinder).
 */
object VideoDownloadServiceConnector {
    @JvmStatic
    fun bind(activity: Activity, connection: ServiceConnection): Boolean =
        activity.bindService(Intent(activity, VideoDownloadService::class.java), connection, Context.BIND_AUTO_CREATE)
}
