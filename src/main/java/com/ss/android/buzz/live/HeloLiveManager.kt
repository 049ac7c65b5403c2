/*
 * Tracks whether the user may start a live stream, and forwards preparation and status queries to
 * a registered LiveEntry. updateAnchorInfoAsync lets callers share one in-flight background
 * request. Within the check period it answers from the stored canStartLive flag. The lock on this
 * object guards the pending Deferred and the last check time.
 */
package com.ss.android.buzz.live

import android.content.Context
import android.os.SystemClock
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.agilelogger.ALog
import com.ss.android.application.app.core.AppSettings
import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader
import com.ss.android.buzz.live.model.HeloApiImpl
import com.ss.android.buzz.live.model.HeloLiveModel
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper
import com.ss.android.framework.AppInit
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object HeloLiveManager {
    private var anchorInfoDeferred: Deferred<Boolean>? = null
    private val heloApi: HeloApiImpl by lazy {
        HeloApiImpl()
    }
    private var lastAnchorCheckTime: Long = -1

    val isLiveEnabled: Boolean
        get() = UGCDynamicFeatureHelper.isLiveReady() &&
                UgcVeModelResDownloader.isModelDownloaded(AppInit.sApplication)

    fun updateCheckPeriod(settings: AppSettings) {
        settings.liveSettings?.run {
            // Falls back to 2 * 60 * 1000 = 120000 ms when the settings carry no period; nothing
            // is written when liveSettings is null.
            HeloLiveModel.checkAnchorInfoPeriod.value = anchorInfoCheckPeriod ?: 2 * 60 * 1000L
        }
    }

    /**
     * 查询主播直播状态
     *
     * @param forceRefresh 强制刷新
     */
    fun updateAnchorInfoAsync(forceRefresh: Boolean): Deferred<Boolean> {
        ALog.i("helo_live", "start query anchor info")
        synchronized(this) {
            if (!forceRefresh) {
                // Concurrent non-forced callers share the pending request instead of starting
                // another.
                anchorInfoDeferred?.let {
                    return it
                }
                val duration = SystemClock.elapsedRealtime() - lastAnchorCheckTime
                // Example: with the last check 30000 ms ago and a 120000 ms period, this returns
                // the stored flag at once, without a network call.
                if (duration < HeloLiveModel.checkAnchorInfoPeriod.value) {
                    return CompletableDeferred(HeloLiveModel.canStartLive.value)
                }
            }
            val async = GlobalScope.async(ThreadPool.backgroundContext()) {
                try {
                    HeloLiveModel.canStartLive.value = heloApi.fetchAnchorInfo().isLive()
                } catch (e: Exception) {
                    ALog.e("helo_live", "query anchor info failed", e)
                } finally {
                    synchronized(this@HeloLiveManager) {
                        anchorInfoDeferred = null
                        lastAnchorCheckTime = SystemClock.elapsedRealtime()
                    }
                }
                HeloLiveModel.canStartLive.value
            }
            // The finally block takes this same lock, so it cannot clear the field before this
            // assignment, even when the fetch finishes first.
            anchorInfoDeferred = async
            return async
        }
    }

    fun prepareLive(context: Context) {
        ComponentRegistry.getOrNull(LiveEntry::class.java)?.prepareLive(context)
    }

    fun getLiveStatus(): Int {
        // Returns 0 when no LiveEntry is registered.
        return ComponentRegistry.getOrNull(LiveEntry::class.java)?.getLiveStatus() ?: 0
    }
}
